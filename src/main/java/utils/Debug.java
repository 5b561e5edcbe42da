package utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import elvimex.ElviMex;
import elvimex.cn;

// The debug log in the user's folder, and the report of unexpected exceptions.
public class Debug
{
	private PrintWriter out;

	public void init()
	{
		try
		{
			out = new PrintWriter(new FileWriter(ElviMex.app.getUserMadonnaDir() + cn.debugFilenameStr, true), true);
			logln("--- started " + new Date());
		}
		catch (IOException e)
		{
			System.err.println("No debug log: " + e.getMessage());
		}
	}

	public synchronized void log(String s)
	{
		if (out != null)
			out.print(s);
	}

	public synchronized void logln(String s)
	{
		if (out != null)
			out.println(s);
	}

	// The stack trace goes to standard error and to the log.
	public synchronized void report(Exception ex)
	{
		ex.printStackTrace();
		if (out != null)
			ex.printStackTrace(out);
	}
}
