package elvimex;

import javax.swing.JMenu;

public class WindowMenu extends JMenu
{
	public WindowMenu()
	{
		super("Window");
	}
}
