/*
 * A Graph menu created with no items.
 */
package elvimex;

import javax.swing.JMenu;

public class GraphMenu extends JMenu
{
	public GraphMenu(ElviMex app)
	{
		super("Graph");
	}
}
