package elvimex;

import javax.swing.JToolBar;

public class MadToolBar extends JToolBar
{
	public void addButtons()
	{
	}

	public void refreshButtons()
	{
	}
}
