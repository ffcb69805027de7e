/**
 * Pairs a name with a series of daily values and prints them as text.
 */
public class Rainfall 
{
	public String name;
	public double[] data;
	
	public Rainfall(String name, double[] data)
	{
		this.name = name;
		this.data = data;
	}
	
	public String toString()
	{
		// An empty array throws here; the first value is left unformatted, unlike the rest.
		String str = "" + data[0];
				
		for(int i=1; i<data.length; i++)
		{
			str += " " + Tools.formatDouble(data[i], 3, 6);
		}
		
		str = name + "\n" + str;
		
		return str;
	}
	
	public String strNumberOfDays()
	{
		String ret = "" + data.length;
		
		return ret;
	}
}
