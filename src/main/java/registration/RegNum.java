package registration;

// Registration numbers that expire are made for the product string with an expiry suffix.
public class RegNum
{
	// How many years ahead an expiring registration may run.
	public static int max_years = 5;

	public static String formatExpiry(int month, int year)
	{
		return String.format("-%04d-%02d", year, month);
	}
}
