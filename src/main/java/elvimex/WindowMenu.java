/*
 * Builds the Window menu with fixed items for the console, the toolbar and the side panel. Each
 * time the menu opens, it sets the two check boxes from the program's current state and lists the
 * desktop's shown frames below the separator. Choosing a listed frame activates it, and any
 * failure goes to the debug report.
 */
package elvimex;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

// The Window menu: console, toolbar, side panel, and the open windows (listed anew each time it opens).
public class WindowMenu extends JMenu implements MenuListener
{
	private final ElviMex app = ElviMex.app;
	private final JCheckBoxMenuItem toolbar = new JCheckBoxMenuItem(cn.toolbarStr);
	private final JCheckBoxMenuItem side = new JCheckBoxMenuItem(cn.sidePanelStr);

	public WindowMenu()
	{
		super(cn.windowMenuStr);
		JMenuItem console = new JMenuItem(cn.consoleStr);
		console.addActionListener(e -> app.showConsole());
		toolbar.addActionListener(e -> app.setToolBarVisible(toolbar.isSelected()));
		side.addActionListener(e -> app.showSidePanel(side.isSelected()));
		add(console);
		add(toolbar);
		add(side);
		addSeparator();
		// The menu listens to itself, so menuSelected runs just before it opens.
		addMenuListener(this);
	}

	public void menuSelected(MenuEvent e)
	{
		toolbar.setSelected(app.getToolBarVisible());
		side.setSelected(app.sidePanel != null);
		// Indexes 0 to 3 hold the three fixed items and the separator; anything after them is the
		// frame list from the last opening.
		while (getMenuComponentCount() > 4)
			remove(4);
		for (JInternalFrame jif : app.desktop.getShownFrames())
		{
			JMenuItem item = new JMenuItem(jif.getTitle());
			item.addActionListener(a ->
			{
				try
				{
					app.activateFrame(jif);
				}
				catch (Exception ex)
				{
					app.debug.report(ex);
				}
			});
			add(item);
		}
	}

	public void menuDeselected(MenuEvent e)
	{
	}

	public void menuCanceled(MenuEvent e)
	{
	}
}
