package elvimex;

public class MacStuff
{
	public MacStuff(ElviMex app)
	{
	}

	public void init()
	{
	}
}
