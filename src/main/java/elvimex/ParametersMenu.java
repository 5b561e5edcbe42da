/*
 * A Parameters menu created with no items.
 */
package elvimex;

import javax.swing.JMenu;

public class ParametersMenu extends JMenu
{
	public ParametersMenu()
	{
		super("Parameters");
	}
}
