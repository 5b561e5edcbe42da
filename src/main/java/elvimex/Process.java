package elvimex;

public class Process
{
	public Process(Document doc)
	{
	}

	public void run()
	{
	}
}
