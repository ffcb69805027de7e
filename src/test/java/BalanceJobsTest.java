/*
 * Drives a fresh WaterBalance.Balance panel through its own Swing controls and checks what its
 * listeners and painting leave in its fields. Text fields are fed through enter, which fires their
 * action listeners, while choices and check boxes are set directly. The graph or the shared
 * WaterBalance.table is then painted off screen, and only after that are the balance arrays and
 * monthly totals read. The painted images are also compared pixel by pixel, or searched for one
 * colour, to show that a control changed what is drawn.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/* The jobs of the Water Balance panel, driven through its own controls. */
public class BalanceJobsTest {

  /**
   * Rebuilt before every test, so values entered in one test do not reach this field in the next.
   */
  private WaterBalance.Balance b;

  @Before
  public void make() {
    b = new WaterBalance.Balance();
  }

  /**
   * postActionEvent runs the field's action listeners as pressing Enter would, so the panel parses
   * and checks the text at once.
   */
  private void enter(JTextField field, String text) {
    field.setText(text);
    field.postActionEvent();
  }

  /**
   * Paints onto a white 560 by 180 RGB image; these tests read the panel's balance arrays and
   * totals only after such a paint.
   */
  private BufferedImage paint(javax.swing.JComponent c) {
    BufferedImage img = new BufferedImage(560, 180, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    c.paint(g);
    g.dispose();
    return img;
  }

  /**
   * Adds a[from] up to but excluding a[to]; yearTotal uses columns 0 to 11, the twelve months of
   * one row.
   */
  private double sum(double[] a, int from, int to) {
    double s = 0;
    for (int i = from; i < to; i++) s += a[i];
    return s;
  }

  private double yearTotal(double[][] totals, int year) {
    return sum(totals[year], 0, 12);
  }

  /**
   * Needs an exact RGB match on some pixel; it is used with a year check box's foreground colour
   * to tell whether that year was drawn.
   */
  private boolean hasColor(BufferedImage img, Color c) {
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) == c.getRGB()) return true;
    return false;
  }

  @Test
  public void startParsesConfigAndSelectsDefaults() {
    assertEquals(2, b.choiceRainfall.getItemCount());
    assertEquals("Sampletown", b.choiceRainfall.getSelectedItem());
    assertEquals(2, b.choicePET.getItemCount());
    assertEquals("Sampletown Penman", b.choicePET.getSelectedItem());
    assertEquals(3, b.choiceIrrigation.getItemCount());
    assertEquals("None", b.choiceIrrigation.getSelectedItem());
    assertEquals(1995, b.yearOne);
    // Check box 8 reads 2003, which is yearOne plus 8.
    assertEquals("2003", WaterBalance.chBoxYear[8].getText());
    // 3653 daily values fit ten years from 1995 with three leap days (1996, 2000, 2004).
    assertEquals(3653, b.rainData[1].data.length);
    assertEquals(3653, b.petData[1].data.length);
    assertEquals("1.10", b.tfJuly.getText());
    assertEquals("DEMAND", b.irrigation[2].type);
    assertEquals(0.8, b.irrigation[2].efficiency, 0);
  }

  @Test
  public void waterHoldingCapacityBoundsAvailableWater() {
    enter(b.tfKnownAvailWater, "30");
    enter(b.tfSoilWaterHoldingCap, "40");
    assertEquals(40, b.soilWaterHoldingCap, 0);
    paint(b.graph);
    double max = 0;
    // aW is read at indices 0 to 365, hence the inclusive bound.
    for (int d = 0; d <= 365; d++) max = Math.max(max, b.aW[d]);
    assertEquals(40, max, 0);
    assertFalse(b.lMessage1.isVisible());
  }

  @Test
  public void knownAvailableWaterStartsTheSeasonOnItsDate() {
    enter(b.tfKnownAvailWater, "20");
    b.choiceMonth.setSelectedIndex(3);
    b.choiceDayOfMonth.setSelectedIndex(5);
    assertEquals(3, b.selectedMonth);
    assertEquals(5, b.selectedDay);
    paint(b.graph);
    // Month index 3 with day index 5 puts the entered 20 at aW[5], while pET[0] lines up with
    // data[90], since January to March 1995 take 31 + 28 + 31 = 90 days.
    assertEquals(20, b.aW[5], 0);
    assertEquals(b.petData[0].data[90 + 5], b.pET[5], 0);
    // With the season starting in April, column 10 is its eleventh month, and 365 + 31 = 396 is
    // the first day of that February.
    assertEquals(sum(b.petData[0].data, 396, 425), b.totalPET[0][10], 1e-9); // 29 days of February 1996
  }

  @Test
  public void rainfallSourceFeedsTheBalance() {
    b.choiceRainfall.setSelectedIndex(1);
    assertEquals(1, b.selectedRainfall);
    paint(WaterBalance.table);
    assertEquals(sum(b.rainData[1].data, 0, 365), yearTotal(b.totalRain, 0), 1e-6);
  }

  @Test
  public void petSourceFeedsTheBalance() {
    b.choicePET.setSelectedIndex(1);
    assertEquals(1, b.selectedPET);
    paint(WaterBalance.table);
    assertEquals(sum(b.petData[1].data, 0, 365), yearTotal(b.totalPET, 0), 1e-6);
  }

  @Test
  public void irrigationStrategyIrrigates() {
    paint(WaterBalance.table);
    assertEquals(0, yearTotal(b.totalIrrigation, 0), 0);
    b.choiceIrrigation.setSelectedIndex(1); // 25 mm every 10 days, days 120 to 270
    paint(WaterBalance.table);
    // Every 10 days from 120 through 270 means days 120, 130, …, 270, which is sixteen
    // applications of 25 mm.
    assertEquals(16 * 25, yearTotal(b.totalIrrigation, 0), 0);
  }

  @Test
  public void cropCoefficientsScaleEvapotranspiration() {
    JTextField[] fields = {b.tfJan, b.tfFeb, b.tfMar, b.tfApr, b.tfMay, b.tfJune,
                           b.tfJuly, b.tfAug, b.tfSept, b.tfOct, b.tfNov, b.tfDec};
    for (int m = 0; m < 12; m++) {
      // Each field must reject a negative value and an unparsable one, and is then set to 0, so
      // that only March's coefficient is non-zero below.
      enter(fields[m], "-1");
      assertEquals("field " + m, "    Illegal Value: Crop coefficient cannot be less than zero.",
                   b.lMessage1.getText());
      enter(fields[m], "x");
      assertEquals("field " + m, "     Error in number format", b.lMessage1.getText());
      enter(fields[m], "0");
    }
    // A valid entry hides the message label again.
    assertFalse(b.lMessage1.isVisible());
    enter(b.tfMar, "0.5");
    assertEquals(0.5, b.cropCoef[2], 0);
    paint(WaterBalance.table);
    // ET is positive only in the one month whose coefficient is non-zero.
    for (int m = 0; m < 12; m++)
      assertEquals(m == 2, b.totalET[0][m] > 0);
  }

  @Test
  public void eachErrorMessageOfTheSiteFields() {
    enter(b.tfSoilWaterHoldingCap, "-5");
    assertEquals("    Illegal Value: Water holding capacity cannot be less than zero.",
                 b.lMessage1.getText());
    assertTrue(b.lMessage1.isVisible());
    enter(b.tfSoilWaterHoldingCap, "100");
    assertFalse(b.lMessage1.isVisible());
    enter(b.tfKnownAvailWater, "-1");
    assertEquals("    Illegal Value: Available water cannot be less than zero.",
                 b.lMessage1.getText());
    enter(b.tfKnownAvailWater, "101");
    assertEquals("    Illegal Value: Available water cannot exceed water holding capacity",
                 b.lMessage1.getText());
    enter(b.tfKnownAvailWater, "lots");
    assertEquals("     Error in number format", b.lMessage1.getText());
    // None of the three rejected entries changed the stored value of 50.
    assertEquals(50, b.knownAvailWater, 0);
  }

  @Test
  public void graphChoiceAndYearCheckBoxes() {
    Color year1996 = WaterBalance.chBoxYear[1].getForeground();
    BufferedImage one = paint(b.graph);
    // The 1996 colour is absent until its check box is selected.
    assertFalse(hasColor(one, year1996));
    WaterBalance.chBoxYear[1].setSelected(true);
    assertTrue(hasColor(paint(b.graph), year1996));
    b.choiceGraph.setSelectedIndex(3);
    assertEquals(3, b.selectedGraph);
    // This is unselected again because chBoxYear is static and outlives this panel.
    WaterBalance.chBoxYear[1].setSelected(false);
    BufferedImage rain = paint(b.graph);
    // With graph choice 3, r is filled from the first rainfall source, day for day.
    for (int d = 0; d < 365; d++) assertEquals(b.rainData[0].data[d], b.r[d], 0);
    assertFalse(Arrays.equals(pixels(one), pixels(rain)));
  }

  @Test
  public void tableChoiceAndScrollBar() {
    int[] rainTop = pixels(paint(WaterBalance.table));
    WaterBalance.scrollbar.setValue(6);
    int[] rainBottom = pixels(paint(WaterBalance.table));
    // Moving the scroll bar to 6 changes what the table draws.
    assertFalse(Arrays.equals(rainTop, rainBottom));
    b.choiceTable.setSelectedIndex(5);
    assertEquals(5, b.selectedTable);
    assertFalse(Arrays.equals(rainBottom, pixels(paint(WaterBalance.table))));
    double max = 0;
    // Rows 0 to 8 hold the nine years from 1995, and row 11 is the maximum row that getMeanMinMax
    // fills, so its column 12 equals the largest annual total.
    for (int y = 0; y < 9; y++) max = Math.max(max, b.totalDrainage[y][12]);
    assertEquals(max, b.totalDrainage[11][12], 0);
  }

  /**
   * Flattens all pixels row by row so that two images can be compared with Arrays.equals.
   */
  private int[] pixels(BufferedImage img) {
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }
}
