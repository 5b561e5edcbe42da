package ixvaNor;

import java.awt.Color;

// Receives the attributes chosen in the text dialog.
public interface TextCallback
{
	void setTextAttributes(String font, int style, String text, int size, int opaque, Color fg, Color bg);
}
