package utils;

public class CompilerTest implements Runnable
{
	public enum compilerResult { UNRUN, SUCCESS, FAILURE }

	public void setFast(boolean fast)
	{
	}

	public void setXstop(boolean xstop)
	{
	}

	public String getError()
	{
		return null;
	}

	public compilerResult getResult()
	{
		return compilerResult.UNRUN;
	}

	public void run()
	{
	}
}
