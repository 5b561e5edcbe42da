package elvimex;

public class TestStorage implements Runnable
{
	public void run()
	{
	}
}
