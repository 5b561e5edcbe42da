package utils;

import JEngine.Model;

// Runs a small fixed model on the engine, compiled (fast) or interpreted, and records the outcome.
public class CompilerTest implements Runnable
{
	public enum compilerResult { UNRUN, SUCCESS, FAILURE }

	private static final String testModel = "a = 1\nb = a * 2\n";

	private boolean fast;
	private boolean xstop;
	private String error;
	private compilerResult result = compilerResult.UNRUN;

	public void setFast(boolean fast)
	{
		this.fast = fast;
	}

	// stored only: the engine's run call takes no stop flag
	public void setXstop(boolean xstop)
	{
		this.xstop = xstop;
	}

	public String getError()
	{
		return error;
	}

	public compilerResult getResult()
	{
		return result;
	}

	public void run()
	{
		error = Model.run("CompilerTest", testModel, 0, fast);
		result = error == null ? compilerResult.SUCCESS : compilerResult.FAILURE;
	}
}
