package elvimex;

import javax.swing.JMenu;

public class ScriptsMenu extends JMenu
{
	public ScriptsMenu(ElviMex app)
	{
		super("Scripts");
	}
}
