import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class Tools 
{

	/**
	 * Formats a number with a fixed number of decimal points, right-aligned.
	 * 
	 * @param val
	 *            the value to format
	 * @param digits
	 *            number of decimal points
	 * @param totalChars
	 *            total number of characters including the places for the '.'
	 *            character
	 * @return the formatted number, padded with leading spaces
	 */

	public static String formatDouble(double val, int digits, int totalChars) 
	{
		// Shifts the wanted decimals into the integer part. With digits 2, 3.14159 becomes
		// 314.159, which rounds to "314" and prints as "3.14".
		for (int j = 0; j < digits; j++) {
			val *= 10.0;
		}

		// Rounds half up on the magnitude; the sign is added separately. The zero padding below
		// makes 0.05 with digits 2 come out as "005", then "0.05".
		String s = String.valueOf((long) (Math.abs(val) + 0.5)); // get number
																	// to be put
																	// in string
		while (s.length() <= digits) {
			s = "0" + s; // make sure we have enough width
		}

		String sLeft = s.substring(0, s.length() - digits); // part before "."

		if (sLeft.length() == 0) {
			sLeft += "0"; // make sure we always have something before "."
		}

		String sRight = s.substring(s.length() - digits); // part after "."
		String sNeg = "";

		// Tests the unrounded value, so -0.001 with digits 2 prints as "-0.00".
		if (val < 0) // add "-" if necessary
		{
			sNeg = "-";
		}

		if (digits > 0) {
			s = sNeg + sLeft + "." + sRight; // put it all together
		} else {
			s = sNeg + sLeft; // there is no fraction part
		}

		if (val < 0) {
			sNeg = "-";
		}

		// Only pads; a result longer than totalChars is returned whole.
		while (s.length() < totalChars) {
			s = " " + s;
		}
		return s;
	}
	
	// Variant of formatDouble that also allows scientific notation
	public static String formatDouble(double val, int digits, int totalChars, String formatStyle) 
	{
		//format E+xxx
		
		//check to see if val is to be formatted in scientific notation
		if (formatStyle.equals("E") || formatStyle.equals("e"))
		{
			double testVal = val;
			int exp = 0;
			String expSign = new String("+");
			String hold;
			// Half a unit in the last printed mantissa digit. With digits 2, 9.996 would print as
			// 10.00, so the exponent is bumped instead.
			double cutoff = 0.5 * Math.pow(10,-digits);
			
			testVal = Math.abs(testVal);
			// A zero value skips the loop and prints with exponent +000.
			while (testVal > 0)
			{
				if (testVal >= 1)  //val greater than 1, whole number
				{
					while (testVal >= 10)
					{
						testVal /= 10.0; //reduce decimal place
						val /= 10.0; //move decimal place in val
						exp += 1; //increment exponent
					}
					//round off testVal (need to make sure that if testVal has been truncated, need to increase exponent to account for roundoffs)
					if (testVal + cutoff >= 10)
					{
						val /= 10.0;
						exp += 1;
					}
					break;
				}
				else  //val between 0 and 1
				{
					expSign = new String("-");
					// The exponent counts upward here; only expSign marks it negative. 0.09996
					// with digits 2 reaches exp 2, then the rounding check below gives
					// "1.00E-001".
					while (testVal < 1)
					{
						testVal *= 10.0; //move decimal place
						val *= 10.0; //move decimal place
						exp += 1; //increment exponent
					}
					//round off testval (make sure that increasing decimal place doesn't require another decade increase)
					if (testVal + cutoff >= 10)
					{
						val /= 10.0;
						exp -= 1;
					}
					break;
				}
			}
		
			//need to print "+000" instead of "-000", so fix the case if the value of exp = 0 and expSign = -
			if (exp == 0)
			{
				expSign = new String("+");
			}
			
			//build the formatted number
			hold = new String("000" + exp);//"000" padded in front to make extraction of exponent easier
			// Keeps the last three digits: exp 5 gives "0005", then "005".
			hold = new String(hold.substring(hold.length() - 3)); //hold would = "xxx" where xxx is the value for the exponent
			hold = new String(formatDouble(val, digits, digits) + formatStyle + expSign + hold);
			
			while (hold.length() < totalChars)
			{
				hold = new String(" " + hold);
			}
			
			return hold;
		}
		else //no string defined, just call original formatDouble
		{
			return formatDouble(val, digits, totalChars);
		}
		
	}
	
  // Border is drawn inward so that it stays within rect
  public static void drawBorder(Rectangle rect, int width, Graphics g)
  {
    for (int i = -width+1; i <= 0; i++)
    {
      // Width 3 draws the rectangle grown by 2, by 1, then rect itself.
      g.drawRect(rect.x + i, rect.y + i, rect.width - i * 2, rect.height - i * 2);
    }
  }

  public static void drawTicMarksOnX(double minVal, double maxVal, int start, int end, int nIntervals, int decimalPoints, int numberLength, int ticLength, FontMetrics fm, Rectangle r, Graphics g)
  {
    double val[] = new double[2];
    int px    [] = new int   [2];
    double interval = (maxVal - minVal) / nIntervals;
    // Inclusive loop: nIntervals + 1 tics, at both ends.
    for (int i = 0; i <= nIntervals; i++)
    {
      val[0] = minVal + i * interval;
      scaleX(val, minVal, maxVal, 1, px, r.width, r.x, start, end);
      g.drawLine(px[0], r.y + r.height             , px[0], r.y + r.height - ticLength);
      g.drawLine(px[0], r.y                        , px[0], r.y + ticLength);
      String s = new String(formatDouble(val[0], decimalPoints, numberLength));
      // Label is centred under the tic, 15 px below the frame.
      g.drawString(s, px[0] - fm.stringWidth(s) / 2, r.y + r.height + 15);
    }
  }

  public static void drawTicMarksOnY(double minVal, double maxVal, int start, int end, int nIntervals, int decimalPoints, int numberLength, int ticLength, FontMetrics fm, Rectangle r, Graphics g)
  {
    double val[] = new double[2];
    int px    [] = new int   [2];
    double interval = (maxVal - minVal) / nIntervals;
    for (int i = 0; i <= nIntervals; i++)
    {
      val[0] = minVal + i * interval;
      scaleY(val, minVal, maxVal, 1, px, r.height, r.y, start, end);
      g.drawLine(r.x                   , px[0], r.x + ticLength                 , px[0]);
      g.drawLine(r.x + r.width         , px[0], r.x + r.width - ticLength       , px[0]);
      String s = new String(formatDouble(val[0], decimalPoints, numberLength));
      // Label is right-aligned 3 px left of the frame; +4 roughly centres it on the tic.
      g.drawString(s, r.x - fm.stringWidth(s) - 3, px[0] + 4);
    }
  }

  public static void drawVerticalDashedLine(double val, double minVal, double maxVal, int start, int end, Rectangle r, Graphics g)
  {
    double val2[] = new double[2];
    int px    [] = new int   [2];
    val2[0] = val;
    scaleX(val2, minVal, maxVal, 1, px, r.width, r.x, start, end);
    // Dash and gap are each height/40 (at least 1). A height of 200 gives 5 px dashes every 10 px.
    int i = Math.max(1, r.height / 40);
    for (int y = r.y + i / 2; y <= r.y + r.height; y += i * 2)
    {
      g.drawLine(px[0], y, px[0], y + i);
    }
  }

  public static void drawHorizontalDashedLine(double val, double minVal, double maxVal, int start, int end, Rectangle r, Graphics g)
  {
    double val2[] = new double[2];
    int px    [] = new int   [2];
    val2[0] = val;
    scaleY(val2, minVal, maxVal, 1, px, r.height, r.y, start, end);
    int i = Math.max(1, (int) (r.width / 50.0));
    for (int x = r.x + i / 2; x <= r.x + r.width; x += i * 2)
    {
      g.drawLine(x, px[0], x + i, px[0]);
    }
  }

  /**
   * Min and max are decade exponents; vals needs 4 slots. For min -0.3 and max 7.2, the span is 9
   * and is reduced to 5 tics of 2 decades, so vals is -2, 8, 5, 2. The lower limit can fall below
   * floor(min).
   */
  public static void getLogLimits(double min, double max, double[] vals)
  {
    max = Math.ceil(max);
    min = Math.floor(min);
    
    int span = (int)(max - min);
    int nDecades = span;
    if (nDecades < 1) nDecades = 1;
    
    int decadesPerTic = 1;
    
    // Adds decades per tic until at most 5 tics cover the span.
    while
      (
        nDecades > 5
      )
      {
        nDecades = 0;
        
        decadesPerTic++;
        
        while (nDecades * decadesPerTic < span)
        {
          nDecades++;
        }
      }
    
    vals[0] = max - nDecades * decadesPerTic;
    vals[1] = max;
    vals[2] = nDecades;
    vals[3] = decadesPerTic;
  }
  
  public static void drawTicMarksOnLogY(double minVal, double maxVal, int nDecades, double decadesPerTic, int start, int end, int ticLength, FontMetrics fm, Rectangle r, Graphics g)
  {
    double val[] = new double[2];
    int     px[] = new int   [2];
        
    for (int i = 0; i <= nDecades; i++)
    {
      val[0] = minVal + i * decadesPerTic;
      scaleY(val, minVal, maxVal, 1, px, r.height, r.y, start, end);
      g.drawLine(r.x                  , px[0], r.x + ticLength                 , px[0]);
      g.drawLine(r.x + r.width        , px[0], r.x + r.width - ticLength       , px[0]);
      
      String exp = new String(formatDouble(val[0], 0, 1));
      String ten = "10";
      
      g.drawString(ten, r.x - fm.stringWidth(ten + exp) - 3, px[0] + 4);
      // The exponent is drawn 4 px higher than "10" to look like a superscript.
      g.drawString(exp, r.x -         fm.stringWidth(exp) - 3, px[0]    );
    }
    
    double n10 = 1.0;
    double loge = Math.log(10);

    if
      (
        nDecades <= 3
        &&
        decadesPerTic == 1.0
      )
    {
      // Minor tics at 2..9 times each power of ten, only for 1 to 3 single-decade steps. The log
      // ratio is log10(j * 10^i) above minVal.
      for (int i = 0; i < nDecades; i++)
      {
      	if (i > 0) n10 *= 10.0;
      	
      	for (int j = 2; j < 10; j++)
      	{
        	val[0] = minVal + Math.log(j * n10) / loge;
      		scaleY(val, minVal, maxVal, 1, px, r.height, r.y, start, end);
      		g.drawLine(r.x               , px[0], r.x + ticLength                 , px[0]);
      		g.drawLine(r.x + r.width     , px[0], r.x + r.width - ticLength       , px[0]);
        }
      }     
    }
    
    return;
  }

  public static void plotXY(int nVal, double[] xVal, double[] yVal, double xMin, double xMax, double yMin, double yMax, int xStart, int xEnd, int yStart, int yEnd, Rectangle r, Graphics g)
  {
    int x[] = new int[nVal + 1];
    int y[] = new int[nVal + 1];
    scaleX(xVal, xMin, xMax, nVal + 1, x, r.width, r.x, xStart, xEnd);
    scaleY(yVal, yMin, yMax, nVal + 1, y, r.height, r.y, yStart, yEnd);
    // clipRect intersects the current clip and is left on g after return.
    g.clipRect(r.x, r.y, r.width, r.height);
    for (int i = 0; i < nVal; i++)
    {
      g.drawLine(x[i], y[i], x[i + 1], y[i + 1]);
    }
  }

  public static void plotXY(int nSeries, int nVal, double[][] xVal, double[][] yVal, double xMin, double xMax, double yMin, double yMax, int xStart, int xEnd, int yStart, int yEnd, Rectangle r, Graphics g)
  {
    // At most 7 series; a higher index runs past this array.
    Color c[] =
    {
      Color.darkGray,
      Color.blue,
      Color.black,
      Color.magenta,
      Color.blue,
      Color.black,
      Color.magenta
    };

    double[] xVal2 = new double[nVal + 1];
    double[] yVal2 = new double[nVal + 1];
    for (int i = 0; i < nSeries; i++)
    {
      for (int j = 0; j <= nVal; j++)
      {
        g.setColor(c[i]);
        xVal2[j] = xVal[i][j];
        yVal2[j] = yVal[i][j];
      }
      plotXY(nVal, xVal2, yVal2, xMin, xMax, yMin, yMax, xStart, xEnd, yStart, yEnd, r, g);
    }
  }
  
  /**
   * Scale the given X coordinates into frame coordinates.
   *
   * @param x  Array of X coordinates.
   * @param x1 The left-hand limit of the given data.
   * @param x2 The right-hand limit of the given data.
   * @param n  The number of values to scale.
   * @param i  Array where frame coordinates will be stored.
   * @param w  The width of the frame.
   * @param x0 The left-hand coordinate of the frame.
   * @param l  The left-hand desired margin width in pixels.
   * @param r  The right-hand desired margin width in pixels.
   */
  public static void scaleX(double x[], double x1, double x2, int n, int i[], int w, int x0, int l, int r)
  {
    w = w - l - r;  // desired data width in pixels
    x0 = x0 + l;    // starting X coordinate
    for (int j = 0; j < n; j++)
    {
      // With x1 0, x2 10, w 500, x0 50, l 40 and r 10, x=5 maps to 225 + 90 = 315. The cast
      // truncates toward zero.
      i[j] = (int) ((x[j] - x1) / (x2 - x1) * w) + x0;
    }
  }

  /**
   * Scale the given Y coordinates into frame coordinates.
   *
   * @param y  Array of Y coordinates.
   * @param y1 The lower limit of the given data.
   * @param y2 The upper limit of the given data.
   * @param n  The number of values to scale.
   * @param i  Array where frame coordinates will be stored.
   * @param w  The height of the frame.
   * @param y0 The top coordinate of the frame.
   * @param t  The top desired margin width in pixels.
   * @param b  The bottom desired margin width in pixels.
   */
  public static void scaleY(double y[], double y1, double y2, int n, int i[], int w, int y0, int t, int b)
  {
    w = w - t - b;  // desired data height in pixels
    y0 = y0 + t;    // starting Y coordinate
    for (int j = 0; j < n; j++)
    {
      // Inverted so y2 maps to the top margin. With y1 0, y2 100, w 300, y0 20, t 10 and b 20,
      // y=25 maps to 202 + 30 = 232.
      i[j] = (int) ((y2 - y[j]) / (y2 - y1) * w) + y0;
    }
  }

}
