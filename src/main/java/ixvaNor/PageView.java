package ixvaNor;

import javax.swing.JPanel;

public class PageView extends JPanel
{
	Flowchart flowchart;

	public boolean setTextEntry(String text, TextInfo ti)
	{
		return false;
	}
}
