/*
 * A Flowchart menu created with no items.
 */
package elvimex;

import javax.swing.JMenu;

public class FlowchartMenu extends JMenu
{
	public FlowchartMenu(ElviMex app)
	{
		super("Flowchart");
	}
}
