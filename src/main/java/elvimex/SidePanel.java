/*
 * Lists the desktop's visible internal frames by title and activates the one clicked. The list is
 * rebuilt from the desktop whenever a frame is added or removed, and whenever any internal frame
 * is shown or hidden, because a hidden frame stays on the desktop. Both listeners are registered
 * in the constructor and stay until close removes them.
 */
package elvimex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The panel at the window's west edge that lists the open windows; a click brings one to front.
public class SidePanel extends JPanel
{
	final JList<JInternalFrame> list = new JList<>();
	/**
	 * Read at construction, so the application's desktop must exist before this panel is created.
	 */
	private final MyDesktop desktop = ElviMex.app.desktop;

	// the desktop adds and removes a child when a window opens, closes or is iconified
	private final ContainerListener listener = new ContainerListener()
	{
		public void componentAdded(ContainerEvent e)
		{
			refresh();
		}

		public void componentRemoved(ContainerEvent e)
		{
			refresh();
		}
	};

	// a window's close box may only hide it
	private final AWTEventListener shown = e ->
	{
		// The toolkit listener sees component events from every component, so only internal frames
		// being shown or hidden trigger a refresh.
		if (e.getSource() instanceof JInternalFrame && (e.getID() == ComponentEvent.COMPONENT_SHOWN
				|| e.getID() == ComponentEvent.COMPONENT_HIDDEN))
			refresh();
	};

	public SidePanel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(cn.windowsStr));
		setPreferredSize(new Dimension(160, 0));
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean sel, boolean focus)
			{
				// Shows each frame's title rather than its toString.
				return super.getListCellRendererComponent(l, ((JInternalFrame) v).getTitle(), i, sel, focus);
			}
		});
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A click below the last entry still maps to the nearest cell and activates that
				// window; only an empty list gives -1.
				int i = list.locationToIndex(e.getPoint());
				try
				{
					if (i >= 0)
						ElviMex.app.activateFrame(list.getModel().getElementAt(i));
				}
				catch (Exception ex)
				{
					ElviMex.app.debug.report(ex);
				}
			}
		});
		add(new JScrollPane(list));
		desktop.addContainerListener(listener);
		Toolkit.getDefaultToolkit().addAWTEventListener(shown, AWTEvent.COMPONENT_EVENT_MASK);
		refresh();
	}

	private void refresh()
	{
		// setListData installs a snapshot, so the list does not follow later changes until the
		// next refresh.
		list.setListData(desktop.getShownFrames());
	}

	public void close()
	{
		desktop.removeContainerListener(listener);
		Toolkit.getDefaultToolkit().removeAWTEventListener(shown);
	}
}
