/*
 * Runs a Swing application that simulates a daily soil water balance over one year from a chosen
 * start date, for up to nine consecutive years, and shows the results as a line graph and as a
 * scrollable table of monthly totals. At startup the frame builds its menus and a Balance panel.
 * That panel's constructor reads rainfall series, potential evapotranspiration series, crop
 * coefficients, irrigation strategies and default choices from a config.txt resource before it
 * builds any controls. Input listeners write shared fields and, once the text inputs validate,
 * request a repaint. Each repaint of the graph or the table calls calcWaterBalance once per year,
 * and that call overwrites shared day arrays and total arrays, so the painter must read them
 * before the next call. The panels are static so the frame's background color action can recolor
 * them, and page setup, printing, saving a JPEG of the panel and opening the documentation all go
 * through JNLP services.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Holds the static widgets that both the frame's menu actions and the Balance panel touch, and
 * starts the program.
 */
public class WaterBalance {
 
  /**
   * Background shared by every panel and year checkbox; the color action replaces it, reapplies it
   * everywhere and uses it to seed the chooser each time the dialog opens.
   */
  static Color    currentColor= new Color(225,225,225);
  /**
   * These panels are assigned only in the Balance constructor, so they stay null until mainPanel
   * has been built.
   */
  static JPanel   labelPanel, datePanel, rightPanel, leftPanel;
  static JPanel   yearPanel, topPanel, bottomPanel, mainPanel;
  static JPanel   pC, pC2, choiceGraphPanel, graphPanel;
  /**
   * One checkbox per simulated year: index i stands for year yearOne+i, and only checked years are
   * computed and drawn in the graph.
   */
  static JCheckBox[] chBoxYear = new JCheckBox[9];
  /**
   * The table field receives the TableCanvas built in the Balance constructor, and the color
   * action recolors it with the other panels.
   */
  static JPanel   table, table1;
  /**
   * Vertical offset into the 12 table rows (9 years, then mean, min and max); with range 0..6 and
   * six rows visible, value 6 shows rows 7 through 12.
   */
  static JScrollBar scrollbar;
  static int      oldTableIdx;

  /**
   * Building the frame is enough, because its constructor lays out the window and makes it
   * visible.
   */
  public static void main(String args[]) {
    new forPrinting();
  }

  /**
   * The application window: a fixed 565x560 frame with File, Preferences and Help menus, whose
   * content is the Balance panel.
   */
  static class forPrinting extends JFrame {

    /**
     * Filled from the print service's default page each time Page Setup or Print screen runs.
     */
    private PageFormat mPageFormat;

    public forPrinting() {
      super("Water Balance");
      createUI();
      setVisible(true);
    }

    protected void createUI() {
       // The size must be set before center() runs, because center reads getSize() to compute the
       // offset.
       setSize(565, 560);
       setResizable(false);
       center();

      // add the menubar
      JMenuBar menubar = new JMenuBar();
      JMenu    menu    = new JMenu("File", true);
      menu.add(new FilePageSetupAction());
      menu.add(new screenPrintAction());
      menu.add(new screenSaveAction());
      JMenu menu2 = new JMenu("Preferences", true);
      menu2.add(new bgColorAction());
      JMenu menu3 = new JMenu("Help", true);
      menu3.add(new docAction());
      menu3.add(new dialogAction());
      menu.addSeparator();
      menu.add(new FileQuitAction());
      menubar.add(menu);
      menubar.add(menu2);
      menubar.add(menu3);

      setJMenuBar(menubar);

      // The Balance constructor parses the configuration and creates every static panel, so it
      // must finish before any menu action can reach those panels.
      mainPanel = new Balance();
      getContentPane().add(mainPanel);

      // Closing the window ends the whole JVM rather than only disposing the frame.
      addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
    }
    // Centers the window on the screen
    protected void center() {
        // Worked example: a 1280x1024 screen and a 565x560 frame give x = 715/2 = 357 and y =
        // 464/2 = 232 with integer division. A frame larger than the screen gives negative
        // coordinates.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frame  = getSize();

        int x = ((screen.width - frame.width) / 2);
        int y = ((screen.height - frame.height) / 2);

        setLocation(x, y);
    }


    /**
     * Opens the JNLP page format dialog, starting from the service's default page.
     */
    class FilePageSetupAction extends AbstractAction {

      public FilePageSetupAction() {
        super("Page Setup...");
      }
      public void actionPerformed(ActionEvent event) {
        PrintService printService;
        try {
            // Outside a JNLP launch the lookup throws UnavailableServiceException, which leaves
            // printService null so the action does nothing.
            printService = (PrintService)
                                ServiceManager.lookup("javax.jnlp.PrintService");
        } catch(UnavailableServiceException ue) {
            printService = null;
        }
        if (printService != null) {
            try {
               mPageFormat = printService.getDefaultPage();
               printService.showPageFormatDialog(mPageFormat);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
        }
     }

    }
    
    /**
     * Prints the frame's whole content pane through the JNLP print service, wrapped in a
     * ComponentPrintable.
     */
    class screenPrintAction extends AbstractAction {

      public screenPrintAction() {
        super("Print screen");
      }
       public void actionPerformed(ActionEvent event) {
        PrintService printService = null;

        try {
            printService = (PrintService)
                                ServiceManager.lookup("javax.jnlp.PrintService");
        } catch(UnavailableServiceException ue) {
            printService = null;
        }
        if (printService != null) {
            try {
               // The default page is fetched again here, so any earlier Page Setup choice is
               // replaced before printing.
               mPageFormat = printService.getDefaultPage();
               printService.print(new ComponentPrintable(getContentPane()));
            } catch (Exception ex) {
               ex.printStackTrace();
            }
        }
      }

    }
    /**
     * Saves a JPEG snapshot of the Balance panel to a file the user picks through the JNLP save
     * dialog.
     */
    class screenSaveAction extends AbstractAction {

      public screenSaveAction() {
        super("Save screen");
      }
       public void actionPerformed(ActionEvent event) {
        FileSaveService fileSave = null;
        try {
            fileSave = (FileSaveService)
                                ServiceManager.lookup("javax.jnlp.FileSaveService");

        } catch(UnavailableServiceException ue) {
           fileSave = null;
        }
        if (fileSave != null) {
            try {
                // The dialog is given 1000 zero bytes as the initial file contents, with no path
                // hint, extension filter or suggested name.
                FileContents fileContents = fileSave.saveFileDialog(null, null,
                                        new ByteArrayInputStream(new byte[1000]), null);
                // The encoded JPEG has to fit within 80000 bytes, the maximum length this sets on
                // the chosen file.
                fileContents.setMaxLength(80000);

                java.awt.Dimension size = mainPanel.getSize();

                // The image has the panel's current on-screen size, so a panel that is not laid
                // out yet would give a zero-sized image.
                BufferedImage bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = bi.createGraphics();
                // The image is filled with the panel background first, so areas that no child
                // paints keep the panel color instead of black.
                g.setPaint(mainPanel.getBackground());
                g.fillRect(0, 0, size.width, size.height);
                g.setPaint(mainPanel.getForeground());
                // Paints the live component tree into the image's graphics rather than onto the
                // screen.
                mainPanel.paint(g);
                // Passing true asks the file contents to be overwritten rather than appended to.
                OutputStream os = fileContents.getOutputStream(true);
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
                encoder.encode(bi);
                os.close();
            } catch (Exception ex) {
               ex.printStackTrace();
            }
        }
      } 
    }
  
    /**
     * Asks the JNLP basic service to show the documentation PDF in the user's browser.
     */
    class docAction extends AbstractAction {

      public docAction() {
        super("Documentation");
      }
       public void actionPerformed(ActionEvent event) {
        URL url = null;
        // If building the URL fails, url stays null and the empty catch hides the failure.
        try {
            url = new URL("http://docs.example/software/WaterBalance/document.pdf");
        } catch (Exception e){};
        // When the basic service is not available, the lookup exception is caught and ignored, so
        // nothing opens.
        try {
             BasicService bs =
                    (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
             bs.showDocument(url);
         } catch (UnavailableServiceException e) {

          } 
      } 
    }
    /**
     * Shows a fixed information box with the program name, credits and contact text over the
     * content pane.
     */
    class dialogAction extends AbstractAction {

      public dialogAction() {
        super("About...");
      }
       public void actionPerformed(ActionEvent event) {
      	JOptionPane.showMessageDialog(getContentPane(), 
      	       "WaterBalance\n"
	       +"    Version 2005.05.04\n"
	       +"    Copyright \u00A9 2002\n"
	       +"    Example Agricultural Station\n"
	       +"    Example University\n"
	       +"    Sampletown, Example State\n"

	       +"\nAuthors:\n"
	       +"    A. B. Sample and C. D. Example\n"
	       +"Programmers:\n"
               +"    A. B. Sample, E. F. Placeholder, and C. D. Example\n"
	       
	       +"\nContact:\n"
	       +"    A. B. Sample, Professor\n"
	       +"    Department of Plant and Soil Sciences\n"
	       +"    Example University\n"
	       +"    Sampletown, ES 00000\n"
	       +"    E-mail: contact@mail.example", 
	       "About WaterBalance",	    
	       JOptionPane.INFORMATION_MESSAGE
	       );
      } 
    }
  
    /**
     * Serves both as the menu item and as the listener for the dialog's OK and Cancel buttons,
     * telling the two apart inside actionPerformed. It implements Runnable so the modal dialog can
     * be shown on a worker thread.
     */
    class bgColorAction
        extends AbstractAction implements Runnable {
      /**
       * Created once, in the constructor, and reused for every later opening.
       */
      protected ColorSelectDialog dialog;
      /**
       * Set while the dialog is shown; it stops a second worker thread from starting and makes
       * dismissDialog a no-op when nothing is shown.
       */
      protected boolean showingDialog;
      /**
       * Set to true on Cancel or on closing the window and to false on OK; nothing shown reads it
       * back.
       */
      public boolean canceled;

      public bgColorAction() {
        super("Change background color");
        // The dialog exists before the menu item is first used, so showDialog can assume it is
        // non-null.
        createDialog();
      }

      protected void createDialog() {
        if (dialog == null) {
          // The dialog's owner is a fresh, never-shown Frame, not the application window, so the
          // dialog is not tied to the main frame.
          Frame owner = (new Frame("Dummy"));
          dialog = new ColorSelectDialog(owner, this);
          dialog.addWindowListener(new WindowAdapter() {
              // Closing the dialog with the window control counts as Cancel and resets
              // showingDialog, so the next menu click can open the dialog again.
              public void windowClosing(WindowEvent e) {
                canceled = true;
                dismissDialog();
              }
            });
        }
      }

      protected void showDialog() {
        if (!showingDialog) {
          // A modal setVisible(true) blocks until the dialog is hidden, so run() does it on this
          // worker thread and the caller returns at once.
          Thread worker = new Thread(this);
          showingDialog = true;
          worker.start();
        }
      }

      protected void dismissDialog() {
        if (showingDialog) {
          // Hiding the modal dialog is what lets the worker blocked in run() return.
          dialog.setVisible(false);
          showingDialog = false;
        }
      }

      public void run() {
        // Seeds the chooser with the current background, so each opening starts from the color in
        // use.
        dialog.setValue(currentColor);
        canceled = false;
        dialog.setVisible(true);
      }

      /**
       * For the menu item, showDialog opens the dialog, and then the cast to JButton fails because
       * the source is a menu item; the empty catch ends the call there. For the OK or Cancel
       * button, showDialog does nothing because the dialog is already shown, and the code below
       * applies the result and hides the dialog.
       */
      public void actionPerformed(ActionEvent event) {
        try {
          showDialog();
          // The OK button's action command is its label text, padded with spaces exactly as in the
          // ColorSelectDialog constructor, so the label and this comparison must change together.
          String command = ((JButton)event.getSource()).getActionCommand();
          if (command == "    OK    ") {
            currentColor = dialog.getValue();
            canceled = false;
          } else {
            canceled = true;
          }
          // Every static panel and each year checkbox must be listed here to follow the new color;
          // any new panel needs the same two calls.
          labelPanel.setBackground(currentColor);
          labelPanel.repaint(); 
          mainPanel.setBackground(currentColor);
          mainPanel.repaint(); 
	  datePanel.setBackground(currentColor);
          datePanel.repaint();
          topPanel.setBackground(currentColor);
          topPanel.repaint();
          bottomPanel.setBackground(currentColor);
          bottomPanel.repaint();
          leftPanel.setBackground(currentColor); 
          leftPanel.repaint();
          rightPanel.setBackground(currentColor); 
          rightPanel.repaint();
          yearPanel.setBackground(currentColor);
          yearPanel.repaint();           
          choiceGraphPanel.setBackground(currentColor);          
          choiceGraphPanel.repaint();
          graphPanel.setBackground(currentColor);
          graphPanel.repaint();
          pC.setBackground(currentColor);
          pC.repaint();
          pC2.setBackground(currentColor);
          pC2.repaint();
          table.setBackground(currentColor);
          table.repaint();
          for(int i=0;i<9;i++) chBoxYear[i].setBackground(currentColor);
          for(int i=0;i<9;i++) chBoxYear[i].repaint();
          dismissDialog();
        } catch(Exception e) {}
      }
    }

    /**
     * A modal dialog holding a JColorChooser, with OK and Cancel buttons that both report to the
     * listener passed in.
     */
    class ColorSelectDialog
        extends JDialog {
      protected JColorChooser chooser;
      protected JButton okButton;
      protected JButton cancelButton;

      public ColorSelectDialog(Frame owner, ActionListener listener) {
        // The true argument makes the dialog modal, which is why bgColorAction shows it from a
        // separate thread.
        super(owner, "Choose a  background color...", true);
        JPanel main = new JPanel();
        main.setLayout(new BorderLayout());
        main.setBorder(BorderFactory.createEtchedBorder());
        chooser = new JColorChooser();
        main.add(chooser, BorderLayout.CENTER);
        okButton = new JButton("    OK    ");
        okButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        cancelButton = new JButton("Cancel");
        cancelButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        // Both buttons share one listener, which reads the action command to tell them apart.
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        main.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(main);
        // pack() sizes the dialog to the chooser and the button row.
        pack();
      }

      public void setValue(Color color) {
        chooser.setColor(color);
      }

      public Color getValue() {
        return chooser.getColor();
      }
    }

    /**
     * Exits the JVM directly, the same as closing the window.
     */
    class FileQuitAction extends AbstractAction {
      public FileQuitAction() {
        super("Exit");
      }
      public void actionPerformed(ActionEvent event) {
        System.exit(0);
      }
    }
  }
  /**
   * Holds the model inputs, per-day simulation arrays and monthly totals, builds every control,
   * and contains the two painters that rerun the simulation on each repaint.
   */
  static class Balance extends JPanel implements Printable {

    /**
     * Capacity s in millimetres, replaced from the text field once validated as non-negative; a
     * value of 0 sends all of each day's rain and irrigation to drainage.
     */
    double soilWaterHoldingCap = 100.; // mm
    /**
     * Starting available water on the selected date; performed() keeps it between 0 and the
     * capacity.
     */
    double knownAvailWater     = 50.;  // mm
    /**
     * Passed to calcWaterBalance as the constant a that shapes how ET falls as the soil dries.
     */
    double soilETFactorA       = 30.;
    /**
     * Twelve coefficients indexed by calendar month, 0 for January, filled first from the
     * configuration and then from the month text fields.
     */
    double[] cropCoef          = new double[12];

  /*  soilETFactorA: Horton's constant which controls the rate of change
 *                 of soil water affecting ET
*/  

    int yearOne;      
 
    /**
     * Upper bound of the graph's y axis, rebuilt on every paint from the largest plotted value or
     * from the capacity.
     */
    double ymax;

    /**
     * Each entry carries a name and a data series indexed by days counted from 1 January of
     * yearOne, so the series must span all nine years.
     */
    Rainfall[] rainData;          // our rainfall data
    /**
     * Same layout as rainData; the selected entry's data becomes potET.
     */
    PET[]      petData;
    /**
     * Strategies in configuration file order; the combo box index selects one of them directly.
     */
    Irrigation[] irrigation;

    /**
     * The default source names from the configuration, selected in the combo boxes by exact text
     * match.
     */
    String currentRainfall;
    String currentPET;
    String currentIrrigation; 
 
    /**
     * Slots 0..366, because the simulation writes end-of-day values one slot past the last day, at
     * most 366.
     */
    private static final int MAXPOINTS = 367;

    /**
     * Slot i is day i counted from the first of the selected start month. aW and drainage hold
     * end-of-day values at i+1; r, irr, pET and eT hold that day's values at i.
     */
    double[] aW = new double[MAXPOINTS];   // available water 
    double[] drainage = new double[MAXPOINTS];  // soil water drainage
    double[] pET = new double[MAXPOINTS];  // potential ET   
    double[] eT  = new double[MAXPOINTS];  // soil evapotranspiration
    double[] r = new double[MAXPOINTS]; // rainfall
    double[] irr = new double[MAXPOINTS]; // irrigation
    /**
     * Indexes into rainData, irrigation and petData, matching the combo box positions.
     */
    int  selectedRainfall, selectedIrrigation, selectedPET;
    /**
     * selectedMonth is 0..11 and selectedDay is the 0-based day within that month; selectedGraph
     * and selectedTable pick the switch cases in the two painters.
     */
    int  selectedMonth = 0, selectedDay = 0, selectedGraph = 0,
         selectedTable = 0;
    double[] totals = new double[4];
    /**
     * Column j counts months from the selected start month, so column 0 is the start month and not
     * January.
     */
    double[][] totalRain = new double[13][17], totalET = new double[13][17],
	      totalPET = new double[13][17], totalDrainage = new double[13][17],
	      totalIrrigation = new double[13][17], stats = new double[13][17];
    /* Rows 0..8 hold the 9 years, row 9 the mean, row 10 the minimum and
       row 11 the maximum over those years; column 12 holds the annual total. */
    int[]  row = new int[10];
    /**
     * Non-leap lengths; the simulation adds one day to February in leap years, but the
     * day-of-month list does not.
     */
    private static final int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
    /**
     * Days from 1 January to the first of each month; row 1 is for leap years, for example March
     * gives 59 in row 0 and 60 in row 1.
     */
    private static final int[][] daysBeforeMonth =
	    {{0,31,59,90,120,151,181,212,243,273,304,334},
	     {0,31,60,91,121,152,182,213,244,274,305,335} }; // up to end of month
    private static final String[] months =
   	  {"Jan","Feb","Mar","Apr","May","Jun",
	   "Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * The data arrays of the currently chosen sources, set by initVars and replaced by the combo
     * box listeners.
     */
    private double[] rainfall;
    private double[] potET;

    String message1;

    /**
     * Red message under the date inputs, shown by performed() on bad input and hidden by
     * updateMessage().
     */
    JLabel lMessage1   = new JLabel("",JLabel.LEFT);

    JComboBox choiceRainfall, choiceIrrigation, choicePET,
	      choiceMonth, choiceDayOfMonth, choiceGraph, choiceTable;
    JLabel lSoilWaterHoldingCap, lRainfall, lIrrigation, lPET,
	      lKnownAvailWater, lKnownDate, lSite, lDummy, lCrop,
	      lJan, lFeb, lMar, lApr, lMay, lJune,
	      lJuly, lAug, lSept, lOct, lNov, lDec;
    /**
     * A 14x14 grid of labels and strings; the constructor fills the first 13 rows with "0".
     */
    JLabel[][] lString = new JLabel[14][14];
    String[][] mthStr = new String[14][14];
    JTextField   tfSoilWaterHoldingCap, tfKnownAvailWater,
		 tfJan, tfFeb, tfMar, tfApr,
		 tfMay, tfJune, tfJuly, tfAug,
		 tfSept, tfOct, tfNov, tfDec;

    /**
     * The painter that reruns the simulation for each checked year and plots the chosen series.
     */
    GraphCanvas   graph;

    /**
     * Refreshed at the start of every graph paint and used to right-align month labels.
     */
    FontMetrics fm;

    // constructor
    public Balance() {
      try {
   
      // config.txt is loaded from the class path, the same place the classes come from.
      ClassLoader classLoader = getClass().getClassLoader();
      InputStream inputStream = classLoader.getResourceAsStream("config.txt");
      // Parsing must finish before the combo boxes below read rainData, petData and irrigation.
      parse(inputStream);
      try { if(null != inputStream) inputStream.close(); } catch(Exception ex){}

      } catch(FileNotFoundException e) {
        System.err.println("File not found.");
      } catch(IOException e) {
        System.err.println("Cannot access file.");
      }
      setLayout(new BorderLayout());
      setBackground(currentColor);

      // Arguments are orientation, value 0, visible amount 0, minimum 0 and maximum 6, giving
      // scroll values 0 through 6.
      scrollbar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 6);
      choiceRainfall = new JComboBox();     
      for(int i=0;i<rainData.length;i++) choiceRainfall.addItem(rainData[i].name);
      // A default name that matches no item leaves the first entry selected, because selecting an
      // unknown item on a non-editable combo box is ignored.
      choiceRainfall.setSelectedItem(currentRainfall);
      selectedRainfall = choiceRainfall.getSelectedIndex();
      System.out.println("Rainfall source is ["+
           currentRainfall+"] with selectedRainfall = "+selectedRainfall);
      choiceIrrigation = new JComboBox();
      for(int i=0;i<irrigation.length;i++) choiceIrrigation.addItem(irrigation[i].name);
      choiceIrrigation.setSelectedItem(currentIrrigation);
      selectedIrrigation = choiceIrrigation.getSelectedIndex();
      choicePET = new JComboBox();
      for(int i=0;i<petData.length;i++) choicePET.addItem(petData[i].name);
      choicePET.setSelectedItem(currentPET);
      selectedPET = choicePET.getSelectedIndex();
      lJan = new JLabel("     Jan"); lFeb  = new JLabel("     Feb");
      lMar = new JLabel("     Mar");
      lApr = new JLabel("     Apr"); lMay = new JLabel("     May");
      lJune = new JLabel("     June");
      lJuly = new JLabel("     July"); lAug  = new JLabel("     Aug");
      lSept = new JLabel("     Sept");
      lOct = new JLabel("     Oct"); lNov = new JLabel("     Nov");
      lDec = new JLabel("     Dec");

	    // Must follow the index lookups above, since it reads selectedRainfall and selectedPET.
	    initVars();
      lSoilWaterHoldingCap = new JLabel(" Water Holding Capacity(mm)");
      lRainfall            = new JLabel(" Rainfall Source");
      lIrrigation          = new JLabel(" Irrigation Strategy");
      lPET                 = new JLabel(" Pot. Evapotranspiration Source");
      lKnownAvailWater     = new JLabel(" Available Water was");
      lKnownDate           = new JLabel("mm  on");
      lMessage1.setForeground(Color.red);
      lMessage1.setFont(new Font("Serif",Font.PLAIN,12));
      lSite                = new JLabel("Site Characteristics");
      lDummy               = new JLabel("              ");
      lCrop                = new JLabel("Crop Coefficients");

      // The int cast drops any fraction, so a capacity of 100.0 shows as "100".
      tfSoilWaterHoldingCap = new JTextField(
                   String.valueOf((int)soilWaterHoldingCap) );
      tfKnownAvailWater = new JTextField(
                   String.valueOf((int)knownAvailWater),5);
      // Each month field shows the coefficient at the matching calendar index, 0 for January
      // through 11 for December.
      tfJan             = new JTextField(
                   Tools.formatDouble(cropCoef[0],2,3) );
      tfFeb             = new JTextField(
                   Tools.formatDouble(cropCoef[1],2,3) );
      tfMar             = new JTextField(
                   Tools.formatDouble(cropCoef[2],2,3) );
      tfApr             = new JTextField(
                   Tools.formatDouble(cropCoef[3],2,3) );
      tfMay             = new JTextField(
                   Tools.formatDouble(cropCoef[4],2,3) );
      tfJune            = new JTextField(
                   Tools.formatDouble(cropCoef[5],2,3) );
      tfJuly            = new JTextField(
                   Tools.formatDouble(cropCoef[6],2,3) );
      tfAug             = new JTextField(
                   Tools.formatDouble(cropCoef[7],2,3) );
      tfSept             = new JTextField(
                   Tools.formatDouble(cropCoef[8],2,3) );
      tfOct             = new JTextField(
                   Tools.formatDouble(cropCoef[9],2,3) );
      tfNov             = new JTextField(
                   Tools.formatDouble(cropCoef[10],2,3) );
      tfDec             = new JTextField(
                   Tools.formatDouble(cropCoef[11],2,3) );

      choiceMonth = new JComboBox();
      choiceMonth.addItem("January");       choiceMonth.addItem("February");
      choiceMonth.addItem("March");         choiceMonth.addItem("April");
      choiceMonth.addItem("May");           choiceMonth.addItem("June");
      choiceMonth.addItem("July");          choiceMonth.addItem("August");
      choiceMonth.addItem("September");     choiceMonth.addItem("October");
      choiceMonth.addItem("November");      choiceMonth.addItem("December");
      choiceMonth.setSelectedIndex(0);
      choiceDayOfMonth = new JComboBox();
      // The day list is first built for January, 31 entries, because selectedMonth starts at 0;
      // the Month listener rebuilds it later.
      for(int i = 0; i < daysOfMonth[selectedMonth]; i++)
	    choiceDayOfMonth.addItem(""+(i+1));
      choiceDayOfMonth.setSelectedIndex(0);

      // The order of these items is the case number in GraphCanvas.paint, so adding or reordering
      // entries must match that switch.
      choiceGraph = new JComboBox();
      choiceGraph. addItem("Available Water (mm)");
      choiceGraph. addItem("Daily Drainage (mm)");
      choiceGraph. addItem("Cumulative Drainage (mm)");
      choiceGraph. addItem("Daily Rainfall (mm)");
      choiceGraph. addItem("Cumulative Rainfall (mm)");
      choiceGraph. addItem("Daily Irrigation (mm)");
      choiceGraph. addItem("Cumulative Irrigation (mm)");
      choiceGraph. addItem("Daily Rainfall + Irrigation (mm)");
      choiceGraph. addItem("Cumulative Rainfall + Irrigation (mm)");
      choiceGraph. addItem("Daily Potential Evapotranspiration (mm)");
      choiceGraph. addItem("Cumulative Potential Evapotranspiration (mm)");
      choiceGraph. addItem("Daily Evapotranspiration (mm)");
      choiceGraph. addItem("Cumulative Evapotranspiration (mm)");
      choiceGraph.setSelectedIndex(selectedGraph);
      choiceGraph.setFont(new Font("Serif",Font.BOLD,13));

      // The order of these items is the case number in TableCanvas.paint.
      choiceTable = new JComboBox();
      choiceTable. addItem("Monthly Rainfall (mm)");
      choiceTable. addItem("Monthly Irrigation (mm)");
      choiceTable. addItem("Monthly Rainfall + Irrigation (mm)");
      choiceTable. addItem("Monthly Potential Evapotranspiration (mm)");
      choiceTable. addItem("Monthly Evapotranspiration (mm)");
      choiceTable. addItem("Monthly Drainage (mm)");
      choiceTable.setSelectedIndex(selectedTable);
      oldTableIdx = selectedTable;  
      choiceTable.setBackground(new Color(204,204,204));      
      choiceTable.setFont(new Font("Serif",Font.BOLD,13));      
           
      // Each checkbox's listener is named after its year; that name matches no branch in
      // itemStateChanged, so a toggle only revalidates the inputs and repaints.
      for (int i=0; i<9; i++) {
        chBoxYear[i] = new JCheckBox(""+(yearOne+i),false);
	chBoxYear[i].addItemListener(new forEvent(""+(yearOne+i)));
      }
      // At first only year yearOne is drawn.
      chBoxYear[0].setSelected(true);
      // Each checkbox's foreground is also the line color for that year in the graph.
      chBoxYear[0].setForeground(Color.red);
      chBoxYear[1].setForeground(Color.blue);
      chBoxYear[2].setForeground(Color.gray);
      chBoxYear[3].setForeground(new Color(224,33,224));
      chBoxYear[4].setForeground(new Color(164,14,244));
      chBoxYear[5].setForeground(new Color(14,194,153));
      chBoxYear[6].setForeground(new Color(110,133,230));
      chBoxYear[7].setForeground(new Color(181,7,31));
      chBoxYear[8].setForeground(Color.black);
      
      graph = new GraphCanvas();
      table = new TableCanvas();
      graph.repaint();
      table.setLayout(new GridLayout(13,14));
      table.setPreferredSize(new Dimension(520,125)); 
      for (int i=0; i<14; i++) {
        lString[i]  = new JLabel[14];
        mthStr[i]  = new String[14];
      }
      // Fills rows 0..12 with "0" labels in small blue Serif type.
      for (int i=0; i<13; i++) 
          for (int j=0; j<14; j++) {
             mthStr[i][j] = new String("0");
             lString[i][j] = new JLabel(mthStr[i][j]);
	     lString[i][j].setFont(new Font("Serif",Font.PLAIN,10));
	     lString[i][j].setForeground(Color.blue);
          } 
     //init JPanels
      labelPanel = new JPanel();
      // A null layout means each child below is placed by the explicit setBounds pixel coordinates
      // that follow it.
      labelPanel.setLayout(null);
      labelPanel.setPreferredSize(new Dimension(360,100));
      labelPanel.setBackground(currentColor);

      labelPanel.add(lSite);
      lSite.setBounds(5,5,160,15);
      lSite.setForeground(Color.blue);
      lSite.setFont(new Font("Serif",Font.BOLD,12));      
      labelPanel.add(lDummy);
      lDummy.setBounds(165,5,180,15);
      labelPanel.add(lSoilWaterHoldingCap);
      lSoilWaterHoldingCap.setBounds(5,20,160,20);
      lSoilWaterHoldingCap.setForeground(Color.blue);
      lSoilWaterHoldingCap.setFont(new Font("Serif",Font.PLAIN,12));      
      labelPanel.add(tfSoilWaterHoldingCap);
      tfSoilWaterHoldingCap.setBounds(165,20,183,20);
      labelPanel.add(lRainfall);
      lRainfall.setBounds(5,40,160,20);
      lRainfall.setForeground(Color.blue);
      lRainfall.setFont(new Font("Serif",Font.PLAIN,12));      
      labelPanel.add(choiceRainfall);
      choiceRainfall.setBackground(Color.white);
      choiceRainfall.setBounds(165,40,183,20);
      choiceRainfall.setFont(new Font("Serif",Font.PLAIN,14));
      labelPanel.add(lPET);
      lPET.setBounds(5,60,160,20);
      lPET.setForeground(Color.blue);
      lPET.setFont(new Font("Serif",Font.PLAIN,12));      
      labelPanel.add(choicePET);
      choicePET.setBounds(165,60,183,20);
      choicePET.setBackground(Color.white);
      choicePET.setFont(new Font("Serif",Font.PLAIN,14));
      labelPanel.add(lIrrigation);
      lIrrigation.setBounds(5,80,160,20);
      lIrrigation.setForeground(Color.blue);
      lIrrigation.setFont(new Font("Serif",Font.PLAIN,12));      
      labelPanel.add(choiceIrrigation);
      choiceIrrigation.setBounds(165,80,183,20);
      choiceIrrigation.setBackground(Color.white);
      choiceIrrigation.setFont(new Font("Serif",Font.PLAIN,13));

      // Start-date row: known water amount, then month and day of month, all at fixed pixel
      // positions.
      datePanel = new JPanel();
      datePanel.setLayout(null);
      datePanel.setPreferredSize(new Dimension(360,40));
      datePanel.setBackground(currentColor);
      datePanel.add(lKnownAvailWater);
      lKnownAvailWater.setBounds(5,5,110,20);
      lKnownAvailWater.setForeground(Color.blue);
      lKnownAvailWater.setFont(new Font("Serif",Font.BOLD,12));      
      datePanel.add(tfKnownAvailWater);
      tfKnownAvailWater.setBounds(125,5,30,20);
      datePanel.add(lKnownDate);
      lKnownDate.setBounds(160,5,40,20);
      lKnownDate.setForeground(Color.blue);
      lKnownDate.setFont(new Font("Serif",Font.BOLD,12));      
      datePanel.add(choiceMonth);
      choiceMonth.setBounds(205,5,95,20);
      choiceMonth.setBackground(Color.white);
      choiceMonth.setFont(new Font("Serif",Font.PLAIN,14));
      datePanel.add(choiceDayOfMonth);
      choiceDayOfMonth.setBounds(300,5,48,20);
      choiceDayOfMonth.setBackground(Color.white);
      choiceDayOfMonth.setFont(new Font("Serif",Font.PLAIN,14));

      // Stacks the site inputs, the start date and the error message vertically on the left of the
      // top area.
      leftPanel = new JPanel();
      leftPanel.setLayout(new BorderLayout());
      leftPanel.setPreferredSize(new Dimension(360,140));
      leftPanel.setBackground(currentColor);
      leftPanel.add(labelPanel, BorderLayout.NORTH);
      leftPanel.add(datePanel, BorderLayout.CENTER);
      leftPanel.add(lMessage1, BorderLayout.SOUTH);

      // Two columns of month fields: January to June at x 0 and 40, July to December at x 95 and
      // 135, on 18-pixel rows starting at y 20.
      rightPanel = new JPanel();
      rightPanel.setLayout(null);
      rightPanel.setPreferredSize(new Dimension(180,130));
      rightPanel.setBackground(currentColor);
      rightPanel.add(lCrop);
      lCrop.setBounds(55,5,100,15);
      lCrop.setForeground(Color.blue);
      lCrop.setFont(new Font("Serif",Font.BOLD,12));      
      rightPanel.add(lJan);
      lJan.setBounds(0,20,40,18);
      lJan.setForeground(Color.blue);
      lJan.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lFeb);
      lFeb.setBounds(0,38,40,18);
      lFeb.setForeground(Color.blue);
      lFeb.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lMar);
      lMar.setBounds(0,56,40,18);
      lMar.setForeground(Color.blue);
      lMar.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lApr);
      lApr.setBounds(0,74,40,18);
      lApr.setForeground(Color.blue);
      lApr.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lMay);
      lMay.setBounds(0,92,40,18);
      lMay.setForeground(Color.blue);
      lMay.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lJune);
      lJune.setBounds(0,110,40,18);
      lJune.setForeground(Color.blue);
      lJune.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(tfJan);
      tfJan.setBounds(40,20,40,18);
      rightPanel.add(tfFeb);
      tfFeb.setBounds(40,38,40,18);
      rightPanel.add(tfMar);
      tfMar.setBounds(40,56,40,18);
      rightPanel.add(tfApr);
      tfApr.setBounds(40,74,40,18);
      rightPanel.add(tfMay);
      tfMay.setBounds(40,92,40,18);      
      rightPanel.add(tfJune);
      tfJune.setBounds(40,110,40,18);
      rightPanel.add(lJuly);
      lJuly.setBounds(95,20,40,18);
      lJuly.setForeground(Color.blue);
      lJuly.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lAug);
      lAug.setBounds(95,38,40,18);
      lAug.setForeground(Color.blue);
      lAug.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lSept);
      lSept.setBounds(95,56,40,18);
      lSept.setForeground(Color.blue);
      lSept.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lOct);
      lOct.setBounds(95,74,40,18);
      lOct.setForeground(Color.blue);
      lOct.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lNov);
      lNov.setBounds(95,92,40,18);
      lNov.setForeground(Color.blue);
      lNov.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(lDec);
      lDec.setBounds(95,110,40,18);
      lDec.setForeground(Color.blue);
      lDec.setFont(new Font("Serif",Font.PLAIN,12));
      rightPanel.add(tfJuly);
      tfJuly.setBounds(135,20,40,18);
      rightPanel.add(tfAug);
      tfAug.setBounds(135,38,40,18);      
      rightPanel.add(tfSept);
      tfSept.setBounds(135,56,40,18);
      rightPanel.add(tfOct);
      tfOct.setBounds(135,74,40,18);
      rightPanel.add(tfNov);
      tfNov.setBounds(135,92,40,18);      
      rightPanel.add(tfDec);
      tfDec.setBounds(135,110,40,18);

      topPanel = new JPanel();
      topPanel.setLayout(new BorderLayout());
      topPanel.setBackground(currentColor);
      topPanel.add(leftPanel, BorderLayout.WEST);
      topPanel.add(rightPanel, BorderLayout.EAST);

      // One checkbox per grid row, nine rows.
      yearPanel = new JPanel();
      yearPanel.setLayout(new GridLayout(9,1));      
      yearPanel.setBackground(currentColor); 	  
      for (int i=0; i<9; i++) {
        yearPanel.add(chBoxYear[i]);
      }
      for(int i=0;i<9;i++){ 	  
        chBoxYear[i].setBackground(currentColor);
	chBoxYear[i].setFont(new Font("Serif",Font.BOLD,13));
      }
   
      // Holds only the graph selector, at fixed bounds.
      pC = new JPanel();
      pC.setLayout(null);
      pC.setPreferredSize(new Dimension(360,20));
      pC.setBackground(currentColor);
      pC.add(choiceGraph);
      choiceGraph.setBounds(5,0,300,20);
      choiceGraph.setBackground(Color.white);
      choiceGraph.setFont(new Font("Serif",Font.PLAIN,13));
      
      // Holds only the table selector, placed below the graph.
      pC2 = new JPanel();
      pC2.setLayout(null);
      pC2.setPreferredSize(new Dimension(360,20));
      pC2.setBackground(currentColor); 
      pC2.add(choiceTable);
      choiceTable.setBackground(Color.white);
      choiceTable.setBounds(5,0,300,20); 
      choiceTable.setFont(new Font("Serif",Font.PLAIN,13));

      choiceGraphPanel  = new JPanel();
      choiceGraphPanel.setLayout(new BorderLayout()); 
      choiceGraphPanel.setBackground(currentColor); 
      choiceGraphPanel.add(pC, BorderLayout.NORTH);    
      choiceGraphPanel.add(graph, BorderLayout.SOUTH); 

      graphPanel = new JPanel();
      graphPanel.setLayout(new BorderLayout()); 
      graphPanel.setBackground(currentColor); 
  
      graphPanel.add(choiceGraphPanel, BorderLayout.CENTER);          
      graphPanel.add(yearPanel, BorderLayout.EAST);
      graphPanel.add(pC2, BorderLayout.SOUTH);
 
      // The table sits next to the scrollbar that picks which six of its rows are shown.
      bottomPanel = new JPanel();
      bottomPanel.setLayout(new BorderLayout()); 
      bottomPanel.setBackground(currentColor);      
      bottomPanel.add(table, BorderLayout.CENTER);      
      bottomPanel.add(scrollbar, BorderLayout.EAST);

      // Final layout: inputs on top, graph area in the centre, table at the bottom.
      add(topPanel,    BorderLayout.NORTH);
      add(graphPanel, BorderLayout.CENTER);
      add(bottomPanel, BorderLayout.SOUTH);
 
    //Events addActionListener
      tfSoilWaterHoldingCap.addActionListener(new forEvent("SoilWaterHoldingCap"));
      tfKnownAvailWater.addActionListener(new forEvent("KnownAvailWater"));
      tfJan.addActionListener(new forEvent("Jan"));
      tfFeb.addActionListener(new forEvent("Feb"));
      tfMar.addActionListener(new forEvent("Mar"));
      tfApr.addActionListener(new forEvent("Apr"));
      tfMay.addActionListener(new forEvent("May"));
      tfJune.addActionListener(new forEvent("June"));
      tfJuly.addActionListener(new forEvent("July"));
      tfAug.addActionListener(new forEvent("Aug"));
      tfSept.addActionListener(new forEvent("Sept"));
      tfOct.addActionListener(new forEvent("Oct"));
      tfNov.addActionListener(new forEvent("Nov"));
      tfDec.addActionListener(new forEvent("Dec"));

    //Events addFocusListener
      tfSoilWaterHoldingCap.addFocusListener(new forEvent("SoilWaterHoldingCap") );
      tfKnownAvailWater.addFocusListener(new forEvent("KnownAvailWater") );
      tfJan.addFocusListener(new forEvent("Jan") );
      tfFeb.addFocusListener(new forEvent("Feb") );
      tfMar.addFocusListener(new forEvent("Mar") );
      tfApr.addFocusListener(new forEvent("Apr") );
      tfMay.addFocusListener(new forEvent("May") );
      tfJune.addFocusListener(new forEvent("June") );
      tfJuly.addFocusListener(new forEvent("July") );
      tfAug.addFocusListener(new forEvent("Aug") );
      tfSept.addFocusListener(new forEvent("Sept") );
      tfOct.addFocusListener(new forEvent("Oct") );
      tfNov.addFocusListener(new forEvent("Nov") );
      tfDec.addFocusListener(new forEvent("Dec") );

      choiceRainfall.addItemListener(
                              new forEvent("Rainfall"));
      choiceIrrigation.addItemListener(
                              new forEvent("Irrigation"));
      choicePET.addItemListener(
                              new forEvent("PET"));
      choiceMonth.addItemListener(
                              new forEvent("Month"));
      choiceDayOfMonth.addItemListener(
                              new forEvent("Day"));      

      choiceGraph.addItemListener(
                              new forEvent("SelectedGraph"));
      choiceTable.addItemListener(
                              new forEvent("SelectedTable"));
     // Scrolling only repaints; the table reads the scrollbar value while painting.
     scrollbar.addAdjustmentListener(
                              new forEvent("VscrollBar"));	 			      			  			      		      				  				
      repaint(); // update canvas

    }

    /**
     * Carries a message for an input outside its allowed range; performed() shows the message in
     * the red label.
     */
    class IllegalValueException extends Exception {
      public IllegalValueException(){}
      public IllegalValueException(String s){super(s);}
    }

    /**
     * One listener class for every control; the name given at construction chooses what
     * itemStateChanged updates before the shared validation and repaint.
     */
    class forEvent
      implements AdjustmentListener, ActionListener, FocusListener, ItemListener {

      /**
       * Scratch fields reused by performed() while it parses each text field.
       */
      int iTemp;
      double  dTemp;
      String  sTemp;
      String  name;
      Rectangle rectMonth;

      public forEvent(String str) { name = str; }

      /**
       * Only the listener named for the scrollbar reacts; scrolling needs no recomputation of the
       * inputs.
       */
      public void adjustmentValueChanged(AdjustmentEvent e) {       
          if(name.equals("VscrollBar"))  repaint();                                          
      }

      /**
       * A combo box change fires a deselect and then a select event, so this method runs twice per
       * change; both runs read the current index.
       */
      public void itemStateChanged(ItemEvent e) {
          if ( name.equals("Rainfall") ) {
	    selectedRainfall = choiceRainfall.getSelectedIndex();
	    // The chosen source's series replaces the rainfall array used by the next simulation.
	    rainfall = rainData[selectedRainfall].data;
           }
	  else if( name.equals("Irrigation") ) {
	    selectedIrrigation = choiceIrrigation.getSelectedIndex();
	  }
	  else if( name.equals("PET") ) {
	    selectedPET = choicePET.getSelectedIndex();
	    potET = petData[selectedPET].data;
	  }
	  else if( name.equals("Month") ) {
	    selectedMonth = choiceMonth.getSelectedIndex();
	    int day = selectedDay; // the Day listener resets it while the list is refilled
	    // Rebuilding the list fires Day events that overwrite selectedDay, so the value saved just
	    // above is restored afterwards.
	    choiceDayOfMonth.removeAllItems();
	    for(int i=0;i<daysOfMonth[selectedMonth];i++)
	      choiceDayOfMonth.addItem(""+(i+1));
	    selectedDay = day;

	    // Clamps to the new month's last day: switching from 31 January (index 30) to April gives
	    // index 29, the 30th. February always clamps to 28 days here.
	    if(selectedDay >= daysOfMonth[selectedMonth] )
	      selectedDay=daysOfMonth[selectedMonth]-1;
	    choiceDayOfMonth.setSelectedIndex(selectedDay);
	  }
	  else if(name.equals("Day")) {
	    selectedDay = choiceDayOfMonth.getSelectedIndex();
	  }
	  else if(name.equals("SelectedGraph")) {
	    selectedGraph = choiceGraph.getSelectedIndex();
	  }
	  else if( name.equals("SelectedTable") ) {
	    selectedTable = choiceTable.getSelectedIndex();
	  }
          // Runs even for names with no branch above, such as the year checkboxes.
          performed();
      }

      public void actionPerformed(ActionEvent e) { performed(); }
      /**
       * Leaving a field applies its edit just as Enter does; gaining focus does nothing.
       */
      public void focusLost(FocusEvent e)        { performed(); }
      public void focusGained(FocusEvent e)      {      }

      /**
       * Re-reads and validates all fourteen text fields in a fixed order on every event, not only
       * the field that changed. The first bad value stops the pass: fields before it are already
       * committed, and later ones keep their previous values. On success the message is cleared
       * and the panel is repainted, which reruns the simulation in both painters.
       */
      private void performed() {
	String cropMessage = new String("Crop coefficient cannot be less than zero.");
        try {

          sTemp = new String( tfSoilWaterHoldingCap.getText() );
	  // Text that is not a number throws NumberFormatException here, which the catch below reports
	  // as a number format error.
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException("Water holding capacity cannot be less than zero.");
	  // The capacity is committed before available water is read, so the next bound check uses the
	  // new capacity.
	  soilWaterHoldingCap = dTemp;

          sTemp = new String( tfKnownAvailWater.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException("Available water cannot be less than zero.");
	  // For example, with a capacity of 100 an entry of 120 is rejected and knownAvailWater keeps
	  // its old value.
	  if( dTemp>soilWaterHoldingCap ) throw new IllegalValueException(
	                                    "Available water cannot exceed water holding capacity");
	  knownAvailWater = dTemp;

          // The twelve month fields map to cropCoef indexes 0 (January) through 11 (December).
          sTemp = new String( tfJan.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[0] = dTemp;

          sTemp = new String( tfFeb.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[1] = dTemp;

          sTemp = new String( tfMar.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[2] = dTemp;

          sTemp = new String( tfApr.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[3] = dTemp;

          sTemp = new String( tfMay.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[4] = dTemp;

          sTemp = new String( tfJune.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[5] = dTemp;

          sTemp = new String( tfJuly.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[6] = dTemp;

          sTemp = new String( tfAug.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[7] = dTemp;

          sTemp = new String( tfSept.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[8] = dTemp;

          sTemp = new String( tfOct.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[9] = dTemp;

          sTemp = new String( tfNov.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[10] = dTemp;

          sTemp = new String( tfDec.getText() );
	  dTemp = new Double(sTemp).doubleValue();
	  if( dTemp<0 ) throw new IllegalValueException(cropMessage);
	  cropCoef[11] = dTemp;

          updateMessage();
          repaint();
        } catch( Exception exc) {
           // Range errors show their own message; any other exception is reported as a number
           // format error.
           if(exc instanceof IllegalValueException) {
	     lMessage1.setText("    Illegal Value: "+exc.getMessage());
	     lMessage1.setVisible(true);
	   } else {
             lMessage1.setText("     Error in number format");
	     lMessage1.setVisible(true);
	   }
        }
      }
    }

  /**
   * Simulates one year, day by day, from the selected start date for twelve months. It writes the
   * shared day arrays, where r, pET, eT and irr are indexed by day and aW and drainage by day+1,
   * and it writes the monthly totals in row year-yearOne. The starting water comes from the
   * knownAvailWater field, not from a parameter. Callers must read the arrays before calling
   * again, since each call overwrites them.
   */
  public void calcWaterBalance(double rainfall[], double potET[],     
      int selectedIrrigation, int year, int yearOne,double s,double cropCoef[],double a){
  double  e;  // for Horton's ET model     
  double  b, knownA, wtemp; 
  int     nDays, yearIdx, monthIdx, seasonIdx, dayIdx, 
          start, dayOfMonth, dayOfYear,seasonIdx0;
/*      a: Horton's constant which controls the rate of change
 *         of soil water affecting ET
 */
        e = Math.exp(-a);
	// knownA is the running available water, carried from one day to the next.
	knownA = knownAvailWater;        
	start = 0;
        // Day slots start at the day-of-month index, so slot 0 is the first of the start month
        // even when the run starts later in that month.
        dayIdx=selectedDay; //date
	// Row 0 is yearOne; the nine years use rows 0..8.
	yearIdx = year - yearOne;           
        // Clears columns 0..12 of this year's row; getMeanMinMax later writes the annual total
        // into column 12.
        for(int j = 0; j<13; j++) {
          totalRain[yearIdx][j] = 0.0;
          totalET[yearIdx][j] = 0.0;
          totalPET[yearIdx][j] = 0.0;
          totalDrainage[yearIdx][j] = 0.0;
	  totalIrrigation[yearIdx][j] = 0.0; 
        }
	// dayOfYear is days from year start up to month start
       if(isLeapYear(year)) dayOfYear = daysBeforeMonth[1][selectedMonth];
       else dayOfYear = daysBeforeMonth[0][selectedMonth];
       // seasonIdx0 is an offset such that dayIdx+seasonIdx0 is the 0-based day of the calendar
       // year. Starting on 10 April in a non-leap year gives 90 + 9 = 99.
       seasonIdx0 = dayOfYear;
       // Adds the length of every year from yearOne up to the one being run, so that
       // dayIdx+dayOfYear indexes into the multi-year series. For example, a run for yearOne+2
       // starting in April adds two year lengths to 90 or 91.
       for (int j = yearOne; j < year; j++) {
	 nDays = 365;
	 if (isLeapYear(j)) nDays = 366;
	 dayOfYear = dayOfYear + nDays;
       } 
       // The slot of the start day holds the known starting water, with no drainage.
       aW[dayIdx]= knownA; // our starting avail water
       drainage[dayIdx] = 0.0;  
       // seasonIdx counts months from the start month and is also the totals column.
       for( seasonIdx=0; seasonIdx<12; seasonIdx++) {
         monthIdx = seasonIdx + selectedMonth;
	 while(monthIdx > 11) {
            monthIdx = monthIdx - 12;
	    // Resets the calendar offset when the months wrap into January of the next year, so 1
	    // January gives irrigate day 0 again. This happens at most once, and never when the start
	    // month is January.
	    if( monthIdx==0 ) seasonIdx0 = -dayIdx;
         }	      
	 nDays = daysOfMonth[monthIdx];
	 // February follows the leap status of the year it actually falls in. Starting in March,
	 // February is reached at seasonIdx 11, and (11+2)/12 = 1 selects the following year.
	 if( monthIdx==1 && isLeapYear(year + (seasonIdx + selectedMonth)/12) ) nDays++;
         // Only the start month begins partway through; every later month is run in full.
         if(monthIdx==selectedMonth)
	        start = selectedDay;
         else
	        start = 0;
	 for( dayOfMonth = start; dayOfMonth < nDays; dayOfMonth++ ) { 
            // Reads this day's values from the multi-year series at offset dayOfYear.
            pET[dayIdx] = potET[dayIdx + dayOfYear];
            r[dayIdx] = rainfall[dayIdx + dayOfYear];
            if( s > 0) {
	       // b and wtemp scale ET by how full the soil is: the factor is 0 when knownA is 0 and 1
	       // when knownA equals s. With a = 30, s = 100 and knownA = 5, b = exp(-1.5) = 0.223 and
	       // wtemp = 0.777/1.223 = 0.635.
	       b = Math.exp(-a*(knownA/s));
               wtemp = (1-b)/(1-2*e+b); // water content reduction
	       // Actual ET is potential ET times the month's crop coefficient times the water factor.
	       // For example, a pET of 5 mm, a coefficient of 1.0 and a factor of 0.635 give 3.18 mm.
	       eT[dayIdx]  = pET[dayIdx] * cropCoef[monthIdx] * wtemp;
	       // Irrigation is decided from the water at the start of the day and from the calendar
	       // day index.
	       irr[dayIdx] = irrigate(selectedIrrigation, dayIdx+seasonIdx0, knownA, s); 
	       knownA = knownA + r[dayIdx] - eT[dayIdx] + irr[dayIdx];
	       // Clamping changes only the stored water; eT[dayIdx] keeps the value computed above.
	       if( knownA < 0 ) knownA = 0.;
	       // Water above capacity drains the same day. For example, with s = 100 and knownA = 112,
	       // aW becomes 100 and drainage 12.
	       if( knownA > s) {             // drainage could occur
                  aW[dayIdx + 1] = s;
		  drainage[dayIdx + 1] = knownA - s;
		  knownA = s;                
	       } else {
	          aW[dayIdx + 1] = knownA;
		  drainage[dayIdx + 1] = 0.0;
	       }
	     }	else /*site s=0*/ {
	       irr[dayIdx] = irrigate(selectedIrrigation, dayIdx+seasonIdx0, knownA, s); 
               aW[dayIdx + 1] = 0.0;
	       drainage[dayIdx + 1] = r[dayIdx] + irr[dayIdx];
            }
           // Day totals accumulate into the column of the season month; drainage is read from the
           // end-of-day slot.
           totalRain[yearIdx][seasonIdx] += r[dayIdx];
           totalET[yearIdx][seasonIdx] += eT[dayIdx];
           totalPET[yearIdx][seasonIdx] += pET[dayIdx];
           totalDrainage[yearIdx][seasonIdx] += drainage[dayIdx + 1];
	   totalIrrigation[yearIdx][seasonIdx] += irr[dayIdx];
	   dayIdx++;
          }
        }
  }

  /**
 * irrigate - calculate the irrigation amount.
 *
 * @param selectedIrrigation - irrigation strategy.
 * @param day - day index.
 * @param aWToday - available water today.
 * @param wC - water holding capacity of the soil.
 */
 
  public double irrigate(int selectedIrrigation, int day, double aWToday, double wC) {
    // Returns one day's irrigation in mm for the chosen strategy. The day is compared directly
    // with the strategy's begin and end values.
    double amount = 0;
    int startDay = irrigation[selectedIrrigation].beginDay;
    int endDay = irrigation[selectedIrrigation].endDay;

    // irrigate
    if( startDay <= endDay ) { 
      // A normal window, where begin is not after end. For example, with begin 100, a period of 7
      // and day 156, (156-100) % 7 == 0, so the periodic amount is applied; on day 150 the
      // remainder is 1 and nothing is applied.
      if(      day<startDay || day>endDay            ) amount = 0;
      else if( "PERIODIC".equals(irrigation[selectedIrrigation].type) ) {
        if( (day-startDay)%irrigation[selectedIrrigation].period==0 ) amount = irrigation[selectedIrrigation].amount;
        else                                  amount = 0;
      } else {
        // Demand strategies irrigate only once water falls to a quarter of capacity or below,
        // refilling to capacity divided by efficiency. For example, a capacity of 100, water of 20
        // and efficiency 0.8 give 80 / 0.8 = 100 mm.
        if(      wC==0                             ) amount = 0;
        else if( aWToday/wC<=0.25 ) amount = (wC - aWToday)/irrigation[selectedIrrigation].efficiency;
        else                                       amount = 0;
      }
    } else {
      // A window that wraps around the new year, where begin is after end. For example, with begin
      // 300 and end 60, days 61 through 299 get nothing.
      if(      day>endDay && day<startDay ) amount = 0;
      else if( "PERIODIC".equals(irrigation[selectedIrrigation].type ) ) {
        if( day>=startDay ) {
          if( (day-startDay)%irrigation[selectedIrrigation].period==0 ) amount = irrigation[selectedIrrigation].amount;
          else                              amount = 0;
        } else {
          // Days early in the year count their period from the previous year's begin day, taken as
          // 365 days earlier. With begin 300 and a period of 10, day 25 gives (25+365-300) % 10 ==
          // 0, so it irrigates.
          if( (day+365-startDay)%irrigation[selectedIrrigation].period==0 ) amount = irrigation[selectedIrrigation].amount;
          else                                       amount = 0;
        }
      } else {
        if(       wC==0                            ) amount = 0;
        else if (aWToday/wC<=0.25 ) amount = (wC - aWToday)/irrigation[selectedIrrigation].efficiency;
        else                                       amount = 0;
      }
    }

    return amount;
  }
  
  
  /**
   * Clears and hides the red message after a fully valid pass.
   */
  void updateMessage() {
    message1 = new String(" ");
    lMessage1.setText("   ");
    lMessage1.setVisible(false);
  }

    // initVariables
    private void initVars() {
     // Points the simulation at the series of the currently selected sources.
     rainfall = rainData[selectedRainfall].data;
     potET = petData[selectedPET].data;
    }

  /**
   * Reads the configuration line by line. A line names a section (Rainfall, PET, Default
   * Selections, Crop Coefficients or Irrigation Options), whose body sits between a "<" line and a
   * ">" line, and the file ends at a line reading End. Any other line is skipped as an unknown
   * keyword. Progress and the parsed values are printed to standard output.
   */
  private void parse(InputStream file) throws IOException {

    String startKeyword;
    BufferedReader in = new BufferedReader(new InputStreamReader(file));
    startKeyword = in.readLine().trim();


    while( !"End".equals(startKeyword) ) {

      if( "Rainfall".equals(startKeyword) ) {
         System.out.println("Parsing rainfall");
         parseRainfall(in);
        for(int i=0;i<rainData.length;i++) {
          System.out.println(rainData[i].strNumberOfDays()+
                                     " for station# "+i);
        }
	System.out.println("End parsing rainfall !\n");
      } else if( "PET".equals(startKeyword) ) {
         System.out.println("Parsing PET...");
         parsePET(in);
        for(int i=0;i<petData.length;i++) {
          System.out.println(petData[i].strNumberOfDays()+
                                     " for station# "+i);
        }
	System.out.println("End parsing pet!\n");
      } else if( "Default Selections".equals(startKeyword) ) {
         System.out.println("Parsing default...");
	 parseDefault(in);
	 System.out.println("rainfall = "+currentRainfall );
	 System.out.println("pet = "+currentPET);
	 System.out.println("irrigation = "+currentIrrigation);
	 System.out.println("End parsing default !\n");
      } else if( "Crop Coefficients".equals(startKeyword) ) {
         System.out.println("Parsing Crop Coefficients...");
         parseCropCoefficients(in);
         for(int i=0;i<cropCoef.length;i++) {
          System.out.println( Tools.formatDouble(cropCoef[i],3,5) );
        }
	System.out.println("End parsing CropCoefficients !\n");
      } else if( "Irrigation Options".equals(startKeyword) ) {
         System.out.println("Parsing Irrigations...");
         parseIrrigations(in);
         for(int i=0;i<irrigation.length;i++) {
          System.out.println( irrigation[i].toString() );
        }
	System.out.println("End parsing Irrigations !\n");
      }
      // After a section, the next trimmed line is read as the next keyword.
      startKeyword = in.readLine().trim();
    }
  }



   /**
    * Reads "key = value" lines until ">"; blank lines are skipped, and unknown keys are reported
    * and otherwise ignored.
    */
   private void parseDefault(BufferedReader in) throws IOException {
     String   errorMessage = "An error occured while parsing default: ";
     StringTokenizer st;
     // A missing "<" is only reported; that line is consumed either way.
     if( !"<".equals(in.readLine().trim()) )
       System.out.println(errorMessage + "opening!");
     String s = in.readLine().trim();
     while( !">".equals(s) ) {
       if( (new StringTokenizer(s)).countTokens()>0 ) {
         st = new StringTokenizer(s);
	 String key = st.nextToken();
         if(        "rainfall".equals(key) ) { //rainfall
	   // The token after the key is skipped without checking that it is "=".
	   st.nextToken(); //=
	   // Tokens after the "=" are re-joined with single spaces, so a multi-word name matches its
	   // combo box entry exactly.
	   String str = st.nextToken();
	   while( st.hasMoreTokens() ) str += " "+st.nextToken();
	   currentRainfall = str;
         } else if( "pet".equals(key) ) { //pet
	  st.nextToken(); //=
	   String str = st.nextToken();
	   while( st.hasMoreTokens() ) str += " "+st.nextToken();
	   currentPET = str;
         } else if( "irrigation".equals(key) ) { //irrigation
	  st.nextToken(); //=
	   String str = st.nextToken();
	   while( st.hasMoreTokens() ) str += " "+st.nextToken();
	   currentIrrigation = str;
	 } else if( "firstYear".equals(key) ) { //firstYear
	  st.nextToken(); //=
	  // A non-numeric year throws NumberFormatException, which is not one of the IOExceptions
	  // caught in the constructor.
	  yearOne = Integer.valueOf(st.nextToken()).intValue();
         } else
           System.out.println(errorMessage + "Unknown keyword ["+s+"]");
       }
       s = in.readLine().trim();
     }
   }

   /**
    * Reads PET entries: a "name = ..." line, then on the next line "data = {", then numbers spread
    * over any lines until a line whose first token is "}". Each entry is appended in file order.
    */
   private void parsePET(BufferedReader in) throws IOException {
     String   name = null;
     String   errorMessage = "An error occured while parsing PET: ";
     Vector   data = new Vector();
     StringTokenizer st;
     double[] vPET = null;

     if( !"<".equals(in.readLine().trim()) )
         System.out.println(errorMessage + "opening!");
      String s = in.readLine().trim();
     while( !">".equals(s) ) {
       if( (new StringTokenizer(s)).countTokens()>0 ) {
         st = new StringTokenizer(s);
         if( "name".equals(st.nextToken()) ) {
            if( "=".equals(st.nextToken()) ) {
              String str = st.nextToken();
              while( st.hasMoreTokens() ) str += " "+st.nextToken();
              name = str;
            } else {
              System.out.println(errorMessage + "name! ");
            }
          } else {
           System.out.println(errorMessage + "name! ");
         }

         // The data header is whatever line follows the name line, with no blank lines allowed
         // between them.
         st = new StringTokenizer(in.readLine());

	if( "data".equals(st.nextToken()) ) {
          if( "=".equals( st.nextToken() ) ) {
            if( "{".equals( st.nextToken() ) ) {
	      Vector v = new Vector();
	      String temp = in.readLine();//data...
	      // The closing brace must be the first token on its line; anything after it on that line
	      // is ignored.
	      while( !"}".equals( (new StringTokenizer(temp)).nextToken() ) ) {
                st = new StringTokenizer(temp);
                while( st.hasMoreTokens() ) {
		  v.addElement( st.nextToken() );
		}
                temp = in.readLine();
	      }
              // Values keep file order, so index 0 is the first day of yearOne.
              vPET = new double[v.size()];
	      for(int i=0; i<vPET.length; i++) {
	        vPET[i] = Double.valueOf((String)v.elementAt(i)).doubleValue();
	      }
	    } else {
               System.out.println(errorMessage + "data!");
            }
          }
        } else {
           System.out.println(errorMessage + "data!");
        }
	 data.addElement( new PET(name, vPET) );
       }

       s = in.readLine().trim();
     }

     // Array order is file order, which is also the order of the combo box items.
     petData = new PET[data.size()];
     for(int i=0; i<petData.length; i++)
         petData[i] = (PET)data.elementAt(i);
   }
   
    /**
     * Same entry format and flow as parsePET, producing the rainfall stations.
     */
    private void parseRainfall(BufferedReader in) throws IOException {
     String   name = null;
     String   errorMessage = "An error occured while parsing rainfall: ";
     Vector   data = new Vector();
     StringTokenizer st;
     double[] rFall = null;

     if( !"<".equals(in.readLine().trim()) )
         System.out.println(errorMessage + "opening!");
     String s = in.readLine().trim();
     while( !">".equals(s) ) {
       if( (new StringTokenizer(s)).countTokens()>0 ) {
         st = new StringTokenizer(s);
         if( "name".equals(st.nextToken()) ) {
            if( "=".equals(st.nextToken()) ) {
              String str = st.nextToken();
              while( st.hasMoreTokens() ) str += " "+st.nextToken();
              name = str;
            } else {
              System.out.println(errorMessage + "name! ");
            }
          } else {
           System.out.println(errorMessage + "name! ");
         }

         st = new StringTokenizer(in.readLine());

  	if( "data".equals(st.nextToken()) ) {
          if( "=".equals( st.nextToken() ) ) {
            if( "{".equals( st.nextToken() ) ) {
	      Vector v = new Vector();
	      String temp = in.readLine();//data...
	      while( !"}".equals( (new StringTokenizer(temp)).nextToken() ) ) {
                st = new StringTokenizer(temp);
                while( st.hasMoreTokens() ) {
		  v.addElement( st.nextToken() );
		}
                temp = in.readLine();
	      }
              rFall = new double[v.size()];
	      for(int i=0; i<rFall.length; i++) {
	        rFall[i] = Double.valueOf((String)v.elementAt(i)).doubleValue();
	      }
	    } else {
               System.out.println(errorMessage + "data!");
            }
          }
        } else {
           System.out.println(errorMessage + "data!");
        }

	 data.addElement( new Rainfall(name, rFall) );
       }

       s = in.readLine().trim();
     }

     rainData = new Rainfall[data.size()];
     for(int i=0; i<rainData.length; i++)
         rainData[i] = (Rainfall)data.elementAt(i);
   }
   

   /**
    * Reads one "data = {" block of numbers into cropCoef in order from index 0, so values are
    * listed January first. A shorter list leaves the remaining months at their previous values.
    * The messages tagged 1 and 2 tell apart a bad opening and a line that does not start with
    * data.
    */
   private void parseCropCoefficients(BufferedReader in) throws IOException {
     String   errorMessage = "An error occured while parsing crop coefficients: ";
     StringTokenizer st;

     if( !"<".equals(in.readLine().trim()) )
         System.out.println(errorMessage + "opening 1!");
      String s=in.readLine().trim();// data
     while( !">".equals(s) ) {
       if( (new StringTokenizer(s)).countTokens()>0 ) {
         st = new StringTokenizer(s);

	if( "data".equals(st.nextToken()) ) {
          if( "=".equals( st.nextToken() ) ) {
            if( "{".equals( st.nextToken() ) ) {
	      Vector v = new Vector();
	      String temp = in.readLine();//data...
	      while( !"}".equals( (new StringTokenizer(temp)).nextToken() ) ) {
                st = new StringTokenizer(temp);
                while( st.hasMoreTokens() ) {
		  v.addElement( st.nextToken() );
		}
                temp = in.readLine();
	      }
	      for(int i=0; i<v.size(); i++) {
	         cropCoef[i] = Double.valueOf((String)v.elementAt(i)).doubleValue();
	      }
	    } else {
               System.out.println(errorMessage + "data 1!");
            }
          }
        } else {
           System.out.println(errorMessage + "data 2!");
        }
       }

       s = in.readLine().trim();
     }
   }

   /**
    * Reads entries made of a name line, then a "data TYPE ..." line with no "=". The type is "all"
    * followed by an amount; PERIODIC followed by amount, period, begin and end; or DEMAND followed
    * by efficiency, a second amount, begin and end. For example, "data PERIODIC 25 7 120 240"
    * gives 25 mm every 7 days from day 120 to day 240.
    */
   private void parseIrrigations(BufferedReader in) throws IOException {
     String   name = null;
     String   errorMessage = "An error occured while parsing irrigations: ";
     Vector   data = new Vector();
     StringTokenizer st;

     if( !"<".equals(in.readLine().trim()) )
         System.out.println(errorMessage + "opening!");
      String s = in.readLine().trim();
     while( !">".equals(s) ) {
       if( (new StringTokenizer(s)).countTokens()>0 ) {
         st = new StringTokenizer(s);
         if( "name".equals(st.nextToken()) ) {
            if( "=".equals(st.nextToken()) ) {
              String str = st.nextToken();
              while( st.hasMoreTokens() ) str += " "+st.nextToken();
              name = str;
            } else {
              System.out.println(errorMessage + "name! ");
            }
          } else {
           System.out.println(errorMessage + "name! ");
         }

         st = new StringTokenizer(in.readLine());

	 if( "data".equals(st.nextToken()) ) {
	   String type = st.nextToken();
	   double amount;
	   int    period;
	   int    beginDay;
	   int    endDay;
	   // "all" is stored as a periodic strategy with a 365-day period over days 1 to 365.
	   if(        "all".equals(type) ) {
	     amount  = Double.valueOf(st.nextToken()).doubleValue();
	     period  = 365;
	     beginDay= 1;
	     endDay  = 365;
	     data.addElement( new Irrigation(name, "PERIODIC",
	                                              amount, period, beginDay, endDay ) );
 	   } else if ( "PERIODIC".equals(type) ) {
	     amount  = Double.valueOf(st.nextToken()).doubleValue();
	     period  =  Integer.parseInt(st.nextToken());
	     beginDay=  Integer.parseInt(st.nextToken()); 
	     endDay  =  Integer.parseInt(st.nextToken());
	     data.addElement( new Irrigation(name, "PERIODIC",
	                               amount, period, beginDay, endDay ) );
	   } else if ( "DEMAND".equals(type) ) {
	     double   efficiency = Double.valueOf(st.nextToken()).doubleValue();
	     double   minAmount  = Double.valueOf(st.nextToken()).doubleValue();
	     beginDay=  Integer.parseInt(st.nextToken()); 
	     endDay  =  Integer.parseInt(st.nextToken());
	     data.addElement( new Irrigation(name, "DEMAND",
	                        efficiency, minAmount, beginDay, endDay ) );
	   } else {
            // An unknown type adds no entry, so the later entries move down one index in the combo
            // box.
            System.out.println(errorMessage + "unknown type!");
           }
	} else {
           System.out.println(errorMessage + "data!");
        }
       }

       s = in.readLine().trim();
     }

     // Order is file order, matching the combo box positions used by irrigate.
     irrigation = new Irrigation[data.size()];
     for(int i=0; i<irrigation.length; i++)
         irrigation[i] = (Irrigation)data.elementAt(i);
   }

   /**
    * Draws the frame and month ticks for the year starting at the selected month, reruns the
    * simulation for each checked year, scales the y axis and plots each year's series.
    */
   class GraphCanvas extends JPanel {

    public GraphCanvas() {
      setPreferredSize(new Dimension(400,175));
    }       

    public void paint(Graphics g) {
                                                                       
      // Font metrics are refreshed on each paint, because the month labels are right-aligned with
      // them.
      fm = getFontMetrics(getFont());
      // The x axis always spans 0 to 365 day slots, whatever the start date.
      double xmax = 365,xmin = 0, ymin = 0;
      int    i, j, start;
      int[]  x = new int[MAXPOINTS];
      int    yInterval, xInterval;
      double[] xx = new double[MAXPOINTS], yy = new double[MAXPOINTS];
      // years[i][j] is the plotted value of day slot i for year j.
      double[][] years = new double[MAXPOINTS][9]; 
      int numPoints = 366, nAxisYInterval = 6, tickLeng = 8,
          dashOn = 12, dashOff = 12, nXInterval;
      
      g.setColor(Color.red);

      Rectangle rectGraph = new Rectangle(50, 5, 400, 150);
      Tools.drawBorder( rectGraph, 2, g);   
      
      // xx[0] is reused as the running end day of each month from the start month. Starting in
      // April, the ticks fall at 30, 61, 92 and so on, each label being drawn just left of its
      // month's end tick.
      xx[0] = 0.;
      for(i = 0; i < 12; i++) {
        int a = i + selectedMonth;
	while(a > 11) a = a - 12;
	xx[0] += daysOfMonth[a];
        // x[0] then serves as the tick's pixel column, for tick marks on both the bottom and top
        // edges.
        Tools.scaleX(xx,0,365,1,x,rectGraph.width, rectGraph.x,0,0);
        g.drawLine(x[0],rectGraph.y+rectGraph.height,x[0],rectGraph.y+rectGraph.height-tickLeng);
        g.drawLine(x[0],rectGraph.y,x[0],rectGraph.y+tickLeng);
	g.drawString(months[a],
			x[0]-5-fm.stringWidth(months[a]),
			rectGraph.y+rectGraph.height+14);
      }
      // x values for the days from the start day on
      for (i = selectedDay; i < MAXPOINTS; i++)  
	      xx[i] = i;

	// ymax collects the largest plotted value over all checked years.
	ymax = 0.;
	for (j = 0; j < 9; j++) {    // years
    	 if( chBoxYear[j].isSelected() ) {
	     // The simulation must run immediately before each year's values are copied, because the
	     // next year's run overwrites the shared arrays.
	     calcWaterBalance(rainfall, potET, selectedIrrigation, j+yearOne, yearOne, 
	     soilWaterHoldingCap, cropCoef, soilETFactorA);
          // The case number is the index in choiceGraph.
          switch(selectedGraph) {
          case 0: // available water
	        // Slots before the start day are pinned to the start slot's x and value, so the line
	        // begins at the start point. ymax is not tracked here, because this graph is scaled
	        // from the capacity.
	        for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = aW[selectedDay];}
		  for (i = selectedDay ; i < 366 ; i++) {  
		        years[i][j] = aW[i]; }
                 break;
          case 1: // drainage
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;
		  }
		for (i = selectedDay ; i < 366 ; i++) {   
                  years[i][j] = drainage[i];
		  if( years[i][j] > ymax ) ymax = years[i][j];
		}
                 break;
          case 2: // cumulative drainage
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;
		  }
                // Cumulative sums need years[i-1], so when the run starts at slot 0 the loop
                // begins at 1 with years[0] = 0. For example, daily drainage of 0, 2, 0 and 3
                // gives 0, 2, 2 and 5.
                years[0][j] = 0.;
                // When the start is later, years[start-1] is already 0 from the loop above, so the
                // sum still begins at zero.
                if(selectedDay>0) start = selectedDay;
                else     start = 1;
                for (i = start; i < 366; i++) {  // day 366 is extra for possible leap year
                  years[i][j] = drainage[i] + years[i - 1][j];
		  if( years[i][j] > ymax ) ymax = years[i][j];
		  }
                 break;
          case 3: // daily rainfall
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;
		  }
                for (i = selectedDay; i < 366; i++) {  
                  years[i][j] = r[i];
		  if( years[i][j] > ymax ) ymax = years[i][j];
		  }
                 break;
          case 4: // cumulative rainfall
               for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;
		  }
		  years[0][j] = 0.;
		  if(selectedDay>0) start = selectedDay;
                  else              start = 1;
                  for (i = start; i < 366; i++) {  
                    years[i][j] = r[i] + years[i - 1][j];
		    if( years[i][j] > ymax ) ymax = years[i][j];
		  }
                 break;
	case 5: // daily irrigation
               for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;
		  }
                for (i = selectedDay; i < 366; i++) {  
                  years[i][j] = irr[i];
		  if( years[i][j] > ymax ) ymax = years[i][j];
                }
		 break;
         case 6: // cumulative irrigation
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;}
                years[0][j] = 0.;
                if(selectedDay>0) start = selectedDay;
                else     start = 1;
                for (i = start; i < 366; i++) {
                  years[i][j] = irr[i] + years[i - 1][j];
                  if( years[i][j] > ymax ) ymax = years[i][j];
		} 
                 break;
         case 7: // daily rainfall + irrigation 
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;}
		  for (i = selectedDay; i < 366; i++) {  
                       years[i][j] = r[i] + irr[i];
		       if( years[i][j] > ymax ) ymax = years[i][j];
		}
		 break;
         case 8: // cumulative rainfall + irrigation
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;}
                years[0][j] = 0.;
                if(selectedDay>0) start = selectedDay;
                else     start = 1;
                for (i = start; i < 366; i++) {  
                       years[i][j] = r[i] + irr[i]
			          + years[i - 1][j];
		       if( years[i][j] > ymax ) ymax = years[i][j];
		}
          	break;       
         case 9: // daily pet
                for(i = 0; i < selectedDay; i++) { 
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          // Before the start day, daily PET is drawn flat at the start day's value rather than
	          // at zero, and so is daily ET in case 11.
	          years[i][j] = pET[selectedDay];}
                for (i = selectedDay; i < 366; i++) {  
                       years[i][j] = pET[i];
		       if( years[i][j] > ymax ) ymax = years[i][j];
                }  
		 break;
         case 10:// cumulative pet
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
                  years[i][j] = 0.;}
                years[0][j] = 0.;
                if(selectedDay>0) start = selectedDay;
                else     start = 1;
                for (i = start; i < 366; i++) {  
                       years[i][j] = pET[i] + years[i - 1][j];
		  if( years[i][j] > ymax ) ymax = years[i][j];
                }
		 break;
         case 11: // daily et
                for(i = 0; i < selectedDay; i++) { 
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = eT[selectedDay];}
                for (i = selectedDay; i < 366; i++) {  
                       years[i][j] = eT[i];
		       if( years[i][j] > ymax ) ymax = years[i][j];
                }
		 break;
         case 12: // cumulative et 
                for(i = 0; i < selectedDay; i++) {
		  xx[i] = xx[selectedDay];  // for the non-selected days
	          years[i][j] = 0.;}
                years[0][j] = 0.;
                if(selectedDay>0) start = selectedDay;
                else     start = 1;
                for (i = start; i < 366; i++) {  
        	       years[i][j] = eT[i] + years[i - 1][j];
		       if( years[i][j] > ymax ) ymax = years[i][j];
                }
        	break;
	  default:
         	// An unknown graph index falls back to a y range of 10.
         	ymax = 10.;
                break;	 
        }                    
      }//~if
     }//~for j
        
      // The available water graph is scaled to the capacity rounded up to 25, so 110 becomes 125.
      // Other graphs round their maximum up to 25 below 100 (37 becomes 50) and up to 50 from 100
      // (130 becomes 150).
      if( selectedGraph==0 ) ymax = 25. * Math.ceil(soilWaterHoldingCap/25.); // adjust
      else {
          if( ymax<100 ) ymax = 25.*Math.ceil(ymax/25.);
	  else          ymax = 50.*Math.ceil(ymax/50.);
	}        

         // A series of all zeros still gets a y range of 10.
         if(ymax<10) ymax = 10.;
         nXInterval = nAxisYInterval - 1;
         xInterval = 0; 
         yInterval = 5;
	 Tools.drawHorizontalDashedLine(ymin, ymin, ymax,
	                  dashOn, dashOff, rectGraph, g);
        
        Tools.drawTicMarksOnY(ymin, ymax,dashOn, dashOff, nXInterval, xInterval, yInterval-1, tickLeng, fm, rectGraph, g);

        // Each checked year is plotted in its checkbox's foreground color.
        for (j = 0; j < 9; j++) {
         if( chBoxYear[j].isSelected() ) {           
          for (i = 0; i < numPoints; i++)  yy[i] = years[i][j];
	  g.setColor(chBoxYear[j].getForeground());
          Tools.plotXY(numPoints-1, xx,yy,xmin,xmax,
                     ymin,ymax,0,0,dashOn,dashOff,
		     rectGraph, g);
          }
        }      
    }
  }
  
   /**
    * Reruns the simulation for all nine years, whatever the checkboxes say, and then draws six
    * rows of the chosen monthly totals, plus annual totals, starting at the scrollbar's offset.
    */
   class TableCanvas extends JPanel {

    public TableCanvas() {      
      setPreferredSize(new Dimension(550,80)); 
      this.setLayout(null);     
     }
     public void paint(Graphics g) {
        int indY = 0;
	int  temp2;
        double[][] monthlyTotals = new double[13][17];

	// monthlyTotals refers to the shared totals array itself. getMeanMinMax runs after every year,
	// and only the last run, after year 8, sees all nine rows.
	for (int j = 0; j < 9; j++) {  
                   calcWaterBalance(rainfall, potET, selectedIrrigation, j+yearOne, yearOne, 
	            soilWaterHoldingCap, cropCoef, soilETFactorA);
               	 switch(selectedTable) {
                case 0: //Rainfall Table             
		    monthlyTotals = totalRain;
		    getMeanMinMax(monthlyTotals,9);
		    break;
                case 1: //Irrigation Table
		    monthlyTotals = totalIrrigation;
		    getMeanMinMax(monthlyTotals,9);
                    break;
		case 2: // Rainfall+Irrigation Table
		    // The combined table is built into stats one year row at a time.
		    for (temp2 = 0; temp2 < 12; temp2++) {       
                        stats[j][temp2] = totalRain[j][temp2] + totalIrrigation[j][temp2];          
		    }
		    monthlyTotals = stats;
		    getMeanMinMax(monthlyTotals,9);
		    break;
		case 3: //Potential Evapotranspiration Table
                    monthlyTotals = totalPET;
		    getMeanMinMax(monthlyTotals,9);
                    break;
		case 4: //Evapotranspiration Table
                    monthlyTotals = totalET;
		    getMeanMinMax(monthlyTotals,9);
		    break;
		case 5: //Drainage Table
                    monthlyTotals = totalDrainage;
		    getMeanMinMax(monthlyTotals,9);
                    break;
		default:
                    monthlyTotals = totalRain;
		    break;
               }               
        }//~for j
//draw month label
	g.setColor(Color.blue);
        // Column headers start at the selected month and are 38 pixels apart, matching the total
        // columns.
        for( int i=0; i<12; i++ ) {
            indY = i + selectedMonth;
	    while(indY > 11) {
              indY = indY - 12; 
            }
	    g.drawString(months[indY],
          	   5+38*(i+1),
		   10); 
       }
       g.drawString("Total", 495,10);
       g.setFont(new Font("Serif",Font.PLAIN,14));
       g.setColor(Color.black);
       for(int l=1; l<7; l++){  
         // temp2 is the table row number, 1 to 12: rows 1 to 9 are years, 10 the mean, 11 the
         // minimum and 12 the maximum. For example, a scroll value of 4 at l = 6 gives 10, the
         // Mean row.
         temp2 = l+scrollbar.getValue();   
         if(temp2<10)
            g.drawString(String.valueOf(l-1+yearOne+scrollbar.getValue()),
                   5, 
                   10+18*l);
         else if(temp2==10)
           g.drawString("Mean",
                   5, 
                   10+18*l); 
         else if(temp2==11)
            g.drawString("Min.",
                   5, 
                   10+18*l);
         else if(temp2==12)
            g.drawString("Max.",
                   5, 
                   10+18*l);  
       for(int i=0;i<12; i++) {
            // Row temp2-1 of the totals array holds the values for this printed row, with months
            // in start-month order.
            g.drawString(Tools.formatDouble(monthlyTotals[temp2-1][i],0,4),
	    		5+38*(i+1), 
	    		10+18*l);
          }
        // Column 12 is the annual total written by getMeanMinMax.
        g.drawString(Tools.formatDouble(monthlyTotals[temp2-1][12],0,4),
             499, 
             10+18*l);//draw annual total  
       }   
      }

   }
        /**
         * First writes each year row's sum of columns 0..11 into column 12. Then, for each column
         * 0..12, it stores the mean, minimum and maximum over rows 0..n-1 in rows n, n+1 and n+2.
         * For example, n = 3 with column values 10, 20 and 30 gives 20, 10 and 30. With n = 9 this
         * fills rows 9 to 11 of the 13.
         */
        public void getMeanMinMax(double monthlyTotals[][],int n){
	  double Max,Min,Mean;
	  for (int ii = 0; ii<n; ii++) {
                     // Min is used here only as the running sum of the year's months.
                     Min = 0.;
                     for (int jj = 0; jj < 12; jj++) {
		          Min += monthlyTotals[ii][jj];
                     }
                     monthlyTotals[ii][12] = Min;
                   }
               for (int jj=0; jj<13; jj++) {
                       Mean = 0.;
                       // Max starts at 0 and Min at 100000, so only values between those bounds
                       // are found as the extremes.
                       Max = 0.;
                       Min = 100000.;
                       for (int ii = 0; ii<n; ii++) {
                          Mean += monthlyTotals[ii][jj];
                          if (monthlyTotals[ii][jj]>Max)                            Max = monthlyTotals[ii][jj];
                          if (monthlyTotals[ii][jj]<Min)                            Min = monthlyTotals[ii][jj];
                       }
                       monthlyTotals[n][jj] = Mean/n;
                       monthlyTotals[n+1][jj] = Min;
                       monthlyTotals[n+2][jj] = Max;
                 }
	}
       
   /**
    * Gregorian rule: years divisible by 4 are leap years, except those divisible by 100 unless
    * they are also divisible by 400.
    */
   public static boolean isLeapYear(int year) {
     if( ( (year % 4 == 0) && (year % 100 != 0) ) ||
   	 ( (year % 400) == 0 )) return true;
     else return false;
   }
   
 
    /**
     * Prints the panel as a single page by painting it onto the page graphics; any page index
     * other than 0 reports that no such page exists.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
       if (pageIndex != 0)   return Printable.NO_SUCH_PAGE;
       this.paintComponent(g);
       return Printable.PAGE_EXISTS;
      }

  }
}
