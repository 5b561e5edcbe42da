package utils;

public class BrowserLaunch
{
	public static void openURL(String url)
	{
	}
}
