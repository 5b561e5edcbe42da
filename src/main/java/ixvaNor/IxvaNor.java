package ixvaNor;

import elvimex.Document;

public class IxvaNor
{
	public static String version = "1.0";

	public ModelPanel makeModelPanel(Document doc)
	{
		return new ModelPanel();
	}

	public void closeIt()
	{
	}
}
