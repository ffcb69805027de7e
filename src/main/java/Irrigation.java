/**
 * Holds one named irrigation entry of a given type and renders it as one line. One constructor
 * sets a fixed amount and period, the other an efficiency and minimum amount.
 */
public class Irrigation 
{
	public String name;
	public String type;
	public double efficiency, minAmount, amount;
	public int period, beginDay, endDay;
	
	/**
	 * efficiency and minAmount stay 0.0 here.
	 */
	public Irrigation (String name, String type, double amount, int period, int beginDay, int endDay)
	{
		this.name = name;
		this.type = type;
		this.amount = amount;
		this.period = period;
		this.beginDay = beginDay;
		this.endDay = endDay;
	}
	
	/**
	 * amount and period stay 0 here.
	 */
	public Irrigation (String name, String type, double efficiency, double minAmount, int beginDay, int endDay)
	{
		this.name = name;
		this.type = type;
		this.efficiency = efficiency;
		this.minAmount = minAmount;
		this.beginDay = beginDay;
		this.endDay = endDay;
	}
	
	public String toString()
	{
		String strLine;
		
		// Only type "DEMAND" prints efficiency and minAmount; any other type, null included,
		// prints amount and period.
		if ("DEMAND".equals(type))
		{
			strLine = new String (name + "  " + type + Tools.formatDouble(efficiency, 2, 5) + 
							Tools.formatDouble(minAmount, 1, 5) + "  " + beginDay + "  " + endDay);
		}
		else
		{
			strLine = new String (name + "  " + type + Tools.formatDouble(amount, 1, 5) + 
							"  " + period + "  " + beginDay + "  " + endDay);
		}
		return strLine;
	}

}
