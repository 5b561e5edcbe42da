package utils;

import java.awt.Frame;

public class ProgressInfo
{
	public void showDialog(Frame owner, String title, String stopLabel, String confirmText, int min, int max, boolean indeterminate, boolean modal)
	{
	}

	public void setText(String text)
	{
	}

	public void hideDialog()
	{
	}
}
