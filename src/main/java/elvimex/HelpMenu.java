package elvimex;

import javax.swing.JMenu;

public class HelpMenu extends JMenu
{
	public HelpMenu(ElviMex app)
	{
		super("Help");
	}

	public void showAboutDialog()
	{
	}
}
