package ixvaNor;

import java.awt.Color;

public class Flowchart
{
	public void applyAttributesToAll(String font, int style, int size, int opaque, Color fg, Color bg)
	{
	}

	public void setModify(boolean modified)
	{
	}
}
