/*
 * Starts the whole WaterBalance window once for the class, with a dynamic proxy installed as the
 * JNLP service manager, then clicks menu items on the Swing event thread and checks what reached
 * the proxy or the screen. The proxy answers every service lookup with itself and records in host,
 * per method name, the first argument of the latest call. A test therefore clears host, clicks,
 * and reads back what the window handed over. Dialogs opened by a click are found by polling with
 * waitFor while the event thread shows them.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/* The menu items of the Water Balance window; the Web Start host's part is
   played by a ServiceManagerStub that records what the window hands it. */
public class MenuJobsTest {

  /**
   * Picked from Frame.getFrames after main has run; it is shared by every test and disposed once
   * at the end.
   */
  static WaterBalance.forPrinting frame;
  /**
   * The JPEG target: getOutputStream on the proxy writes here, and the save test reads the file
   * back.
   */
  static File saved;
  /**
   * Maps a method name to the first argument of its latest call, or null for calls without
   * arguments; getDefaultPage stores the page it returned instead.
   */
  static final Map<String, Object> host = new HashMap<String, Object>();

  @BeforeClass
  public static void start() throws Exception {
    saved = File.createTempFile("screen", ".jpg");
    // One handler serves all five interfaces, because lookup and saveFileDialog return the proxy
    // itself, which then also acts as PrintService, FileSaveService, BasicService or FileContents.
    Object stub = Proxy.newProxyInstance(MenuJobsTest.class.getClassLoader(),
        new Class<?>[] {ServiceManagerStub.class, PrintService.class,
                        FileSaveService.class, BasicService.class, FileContents.class},
        (proxy, method, args) -> {
          String name = method.getName();
          host.put(name, args == null ? null : args[0]);
          switch (name) {
            case "lookup": case "saveFileDialog": return proxy;
            // Keeping the returned page lets a test check with assertSame that this very object
            // went on to showPageFormatDialog.
            case "getDefaultPage": PageFormat page = new PageFormat();
                                   host.put(name, page); return page;
            // Returning the argument leaves the page unchanged, as a dialog closed without edits
            // would.
            case "showPageFormatDialog": return args[0];
            case "setMaxLength": return args[0];
            case "getOutputStream": return new FileOutputStream(saved);
            // TRUE reports success for the remaining calls.
            default: return Boolean.TRUE; // print, showDocument
          }
        });
    // Installed before the window starts, so any lookup the window makes reaches the proxy.
    ServiceManager.setServiceManagerStub((ServiceManagerStub) stub);
    // main runs on the event thread, and invokeAndWait returns only once it has finished.
    SwingUtilities.invokeAndWait(() -> WaterBalance.main(new String[0]));
    for (Frame f : Frame.getFrames())
      if (f instanceof WaterBalance.forPrinting) frame = (WaterBalance.forPrinting) f;
  }

  @AfterClass
  public static void close() {
    frame.dispose();
    saved.delete();
  }

  static JMenuItem item(int menu, String text) {
    javax.swing.JMenu m = frame.getJMenuBar().getMenu(menu);
    // JMenu.getItem returns null for separators, hence the null check before the texts are
    // compared.
    for (int i = 0; i < m.getItemCount(); i++)
      if (m.getItem(i) != null && text.equals(m.getItem(i).getText())) return m.getItem(i);
    throw new AssertionError("no menu item " + text);
  }

  static void click(JMenuItem item) throws Exception {
    // invokeAndWait returns after the item's action listeners have run on the event thread.
    SwingUtilities.invokeAndWait(item::doClick);
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 100 times, 100 ms apart (about ten seconds), then asserts once more so that a
    // timeout fails the test.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void startOpensTheWaterBalanceWindow() {
    assertEquals("Water Balance", frame.getTitle());
    assertTrue(frame.isShowing());
    assertTrue(WaterBalance.mainPanel instanceof WaterBalance.Balance);
    assertEquals("Sampletown",
                 ((WaterBalance.Balance) WaterBalance.mainPanel).choiceRainfall.getSelectedItem());
  }

  @Test
  public void pageSetupShowsTheHostsDialogWithTheDefaultPage() throws Exception {
    host.clear();
    click(item(0, "Page Setup..."));
    // host was cleared first, so a non-null entry shows that this click asked for the default
    // page.
    assertNotNull(host.get("getDefaultPage"));
    assertSame(host.get("getDefaultPage"), host.get("showPageFormatDialog"));
  }

  @Test
  public void printScreenHandsOverOnePage() throws Exception {
    host.clear();
    click(item(0, "Print screen"));
    Printable printable = (Printable) host.get("print");
    BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    PageFormat page = new PageFormat();
    // Page 0 is drawn, with the window's current colour 2 pixels right and 40 down from the
    // imageable corner; page 1 does not exist, so the job is exactly one page.
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
    assertEquals(WaterBalance.currentColor.getRGB(),
                 img.getRGB((int) page.getImageableX() + 2, (int) page.getImageableY() + 40));
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));
  }

  @Test
  public void saveScreenWritesAJpegOfThePanel() throws Exception {
    click(item(0, "Save screen"));
    // Recorded as a Long because setMaxLength takes a long.
    assertEquals(80000L, host.get("setMaxLength"));
    // The JPEG written through the proxy's stream has the panel's exact width and height.
    BufferedImage img = ImageIO.read(saved);
    assertEquals(WaterBalance.mainPanel.getWidth(), img.getWidth());
    assertEquals(WaterBalance.mainPanel.getHeight(), img.getHeight());
  }

  @Test
  public void documentationHandsTheUrlToTheHost() throws Exception {
    click(item(2, "Documentation"));
    assertEquals(new URL("http://docs.example/software/WaterBalance/document.pdf"),
                 host.get("showDocument"));
  }

  @Test
  public void aboutShowsTheVersion() throws Exception {
    // invokeLater rather than invokeAndWait keeps the test thread free to look for the dialog
    // while the click may still be running.
    SwingUtilities.invokeLater(item(2, "About...")::doClick);
    JDialog[] about = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog
            && "About WaterBalance".equals(((JDialog) w).getTitle())) about[0] = (JDialog) w;
      return about[0] != null;
    });
    // The dialog's first content component is the JOptionPane holding the message.
    JOptionPane pane = (JOptionPane) about[0].getContentPane().getComponent(0);
    assertTrue(((String) pane.getMessage()).contains("Version 2005.05.04"));
    SwingUtilities.invokeAndWait(about[0]::dispose);
  }

  @Test
  public void backgroundColorDialogOpensAgainAfterItsCloseBox() throws Exception {
    // The item's Action keeps the dialog and the canceled flag, so both rounds below work on one
    // dialog object.
    JMenuItem menuItem = item(1, "Change background color");
    WaterBalance.forPrinting.bgColorAction action =
        (WaterBalance.forPrinting.bgColorAction) menuItem.getAction();
    click(menuItem);
    waitFor(action.dialog::isShowing);
    // Sending WINDOW_CLOSING acts like pressing the dialog's close box.
    SwingUtilities.invokeAndWait(() -> action.dialog.dispatchEvent(
        new WindowEvent(action.dialog, WindowEvent.WINDOW_CLOSING)));
    waitFor(() -> !action.dialog.isShowing());
    // Closing this way marks the action canceled, and the next click must still bring the dialog
    // up.
    assertTrue(action.canceled);

    click(menuItem);
    waitFor(action.dialog::isShowing);
    SwingUtilities.invokeAndWait(() -> {
      // Choosing orange and pressing OK must recolour the main panel, the label panel and the year
      // check boxes.
      action.dialog.setValue(Color.orange);
      action.dialog.okButton.doClick();
    });
    waitFor(() -> !action.dialog.isShowing());
    assertEquals(Color.orange, WaterBalance.mainPanel.getBackground());
    assertEquals(Color.orange, WaterBalance.labelPanel.getBackground());
    assertEquals(Color.orange, WaterBalance.chBoxYear[8].getBackground());
  }
}
