package elvimex;

import javax.swing.JMenu;

public class EditMenu extends JMenu
{
	public EditMenu(ElviMex app)
	{
		super("Edit");
	}
}
