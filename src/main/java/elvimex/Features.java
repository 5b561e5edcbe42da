package elvimex;

// Feature flags of this build.
public class Features
{
	public static boolean jython = true;
	private static boolean full = false;

	public static boolean is_full()
	{
		return full;
	}

	// Set by Registration from the registration number.
	public static void set_full(boolean on)
	{
		full = on;
	}
}
