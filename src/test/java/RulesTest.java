/*
 * Calls Balance's calculation methods and Tools.formatDouble directly, and checks the numbers they
 * return or write into the panel's arrays. The helper balance runs one 1995 season from the first
 * rainfall and PET sources, so the day arrays aW, r, irr, eT and drainage can be checked against
 * each other. Irrigation rules and table statistics are checked with small hand-made inputs.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/* The rules the jobs rest on: the daily balance, irrigation, table statistics
   and number formatting. */
public class RulesTest {

  private WaterBalance.Balance b;

  @Before
  public void make() {
    b = new WaterBalance.Balance();
  }

  /**
   * Start and end year are both 1995, so exactly one season is calculated; irrigation is an index
   * into b.irrigation.
   */
  private void balance(int irrigation, double capacity) {
    b.calcWaterBalance(b.rainData[0].data, b.petData[0].data, irrigation, 1995, 1995,
                       capacity, b.cropCoef, b.soilETFactorA);
  }

  @Test
  public void calcWaterBalanceKeepsTheBalanceWithinTheCapacity() {
    balance(2, 60); // irrigation on demand
    double rain = 0, irrigation = 0, drained = 0;
    for (int d = 0; d < 365; d++) {
      double water = b.aW[d] + b.r[d] + b.irr[d] - b.eT[d];
      // Next day's water plus drainage equals today's water plus rain and irrigation minus ET,
      // floored at zero; whatever exceeds the capacity drains.
      assertEquals(Math.max(0, water), b.aW[d + 1] + b.drainage[d + 1], 1e-9);
      assertTrue(b.aW[d + 1] >= 0 && b.aW[d + 1] <= 60);
      rain += b.r[d];
      irrigation += b.irr[d];
      drained += b.drainage[d + 1];
    }
    assertTrue(irrigation > 0 && drained > 0);
    // The monthly totals must add up to the daily sums, so nothing is lost between months.
    double[] monthly = {0, 0};
    for (int m = 0; m < 12; m++) {
      monthly[0] += b.totalRain[0][m];
      monthly[1] += b.totalIrrigation[0][m];
    }
    assertEquals(rain, monthly[0], 1e-9);
    assertEquals(irrigation, monthly[1], 1e-9);
  }

  @Test
  public void calcWaterBalanceWithoutCapacityDrainsRainAndIrrigation() {
    // With no capacity nothing is held, so each day's rain and irrigation drains in full.
    balance(1, 0);
    for (int d = 0; d < 365; d++) {
      assertEquals(0, b.aW[d + 1], 0);
      assertEquals(b.r[d] + b.irr[d], b.drainage[d + 1], 0);
    }
  }

  @Test
  public void seasonStartingInAprilReadsTheDaysOfTheYearItSpans() {
    b.choiceMonth.setSelectedIndex(3);
    b.irrigation = new Irrigation[] {new Irrigation("January", "PERIODIC", 5.0, 10, 0, 30)};
    balance(0, 100);
    assertEquals(b.rainData[0].data[90], b.r[0], 0);
    // 90 + 275 = 365, the first day of 1996, so a season starting in April reads data past the end
    // of 1995.
    assertEquals(b.rainData[0].data[365], b.r[275], 0); // 1 January 1996
    // Days of the year 0, 10, 20 and 30 fall on season days 275, 285, 295 and 305.
    for (int d = 0; d < 365; d++)
      assertEquals("day " + d, d == 275 || d == 285 || d == 295 || d == 305 ? 5 : 0, b.irr[d], 0);
  }

  @Test
  public void irrigateWithinItsDays() {
    b.irrigation = new Irrigation[] {
      new Irrigation("periodic", "PERIODIC", 25.0, 10, 120, 270),
      new Irrigation("demand", "DEMAND", 0.8, 10.0, 120, 270),
      new Irrigation("daily", "PERIODIC", 2.0, 1, 120, 270)};
    assertEquals(25, b.irrigate(0, 120, 50, 100), 0);
    assertEquals(25, b.irrigate(0, 270, 50, 100), 0);
    // Periodic applications count from the start day: 120 and 270 are 15 intervals apart, 121 is
    // off the cycle and 271 is past the end.
    assertEquals(0, b.irrigate(0, 121, 50, 100), 0);
    assertEquals(0, b.irrigate(0, 271, 50, 100), 0);
    assertEquals(2, b.irrigate(2, 121, 50, 100), 0);
    assertEquals(100, b.irrigate(1, 150, 20, 100), 1e-9);
    // On demand the deficit is divided by the efficiency: (100 − 25) / 0.8 = 93.75 and (100 − 20)
    // / 0.8 = 100; at 30 nothing is given.
    assertEquals(93.75, b.irrigate(1, 150, 25, 100), 1e-9);
    assertEquals(0, b.irrigate(1, 150, 30, 100), 0);
    assertEquals(0, b.irrigate(1, 100, 20, 100), 0);
    assertEquals(0, b.irrigate(1, 150, 0, 0), 0);
  }

  @Test
  public void irrigateOverTheYearsEnd() {
    b.irrigation = new Irrigation[] {
      new Irrigation("periodic", "PERIODIC", 5.0, 3, 300, 60),
      new Irrigation("demand", "DEMAND", 0.5, 0.0, 300, 60)};
    assertEquals(5, b.irrigate(0, 300, 50, 100), 0);
    assertEquals(0, b.irrigate(0, 301, 50, 100), 0);
    // The window wraps over a 365-day year: day 10 is 75 days after 300, a multiple of 3, while
    // day 11 is not.
    assertEquals(5, b.irrigate(0, 10, 50, 100), 0);
    assertEquals(0, b.irrigate(0, 11, 50, 100), 0);
    assertEquals(0, b.irrigate(0, 100, 50, 100), 0);
    // (100 − 10) / 0.5 = 180 inside the wrapped window; day 100 lies outside it.
    assertEquals(180, b.irrigate(1, 30, 10, 100), 1e-9);
    assertEquals(0, b.irrigate(1, 320, 50, 100), 0);
    assertEquals(0, b.irrigate(1, 100, 10, 100), 0);
    assertEquals(0, b.irrigate(1, 30, 0, 0), 0);
  }

  @Test
  public void getMeanMinMaxFillsTotalsAndStatisticRows() {
    double[][] t = new double[13][17];
    for (int m = 0; m < 12; m++) {
      t[0][m] = 1;
      t[1][m] = 2;
    }
    t[2][0] = 9;
    // Column 12 gets each data row's month sum, and rows 3 to 5 get each column's mean, minimum
    // and maximum: (1 + 2 + 9) / 3 = 4 for column 0 and (12 + 24 + 9) / 3 = 15 for column 12.
    b.getMeanMinMax(t, 3);
    assertArrayEquals(new double[] {12, 24, 9}, new double[] {t[0][12], t[1][12], t[2][12]}, 0);
    assertArrayEquals(new double[] {4, 1, 15}, new double[] {t[3][0], t[3][1], t[3][12]}, 1e-9);
    assertArrayEquals(new double[] {1, 0, 9}, new double[] {t[4][0], t[4][1], t[4][12]}, 0);
    assertArrayEquals(new double[] {9, 2, 24}, new double[] {t[5][0], t[5][1], t[5][12]}, 0);
  }

  @Test
  public void formatDoubleRoundsPadsAndWritesExponents() {
    assertEquals("  3.14", Tools.formatDouble(3.14159, 2, 6));
    // 0.125 rounds up to 0.13, and every result is right-aligned to the given width.
    assertEquals(" 0.13", Tools.formatDouble(0.125, 2, 5));
    assertEquals("  7", Tools.formatDouble(7, 0, 3));
    assertEquals("  -2.5", Tools.formatDouble(-2.5, 1, 6));
    assertEquals(" 1.23E+004", Tools.formatDouble(12345, 2, 10, "E"));
    assertEquals(" 1.23e-003", Tools.formatDouble(0.00123, 2, 10, "e"));
    // 9.996 rounds to 10.00, so the mantissa is renormalised to 1.00 and the exponent becomes
    // +001.
    assertEquals(" 1.00E+001", Tools.formatDouble(9.996, 2, 10, "E"));
    // A format other than E or e gives plain fixed notation.
    assertEquals("  5.5", Tools.formatDouble(5.5, 1, 5, "other"));
  }
}
