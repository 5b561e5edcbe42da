package ixvaNor;

import java.awt.Color;

public class TextInfo extends PageEntry implements TextCallback
{
	public PageEntry owner;

	public void setTextAttributes(String font, int style, String text, int size, int opaque, Color fg, Color bg)
	{
	}
}
