package ixvaNor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.FocusManager;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import elvimex.cn;

// The flowchart page: a right click adds a text or an entry there, a double click on a text edits it.
public class PageView extends JPanel
{
	final Flowchart flowchart;
	final JPopupMenu popup = new JPopupMenu();
	private Point at;

	PageView(ModelPanel panel)
	{
		flowchart = panel.getFlowchart();
		setBackground(Color.white);
		setPreferredSize(new Dimension(1000, 800));
		popup.add(new JMenuItem(cn.addTextStr)).addActionListener(e ->
			addEntry(new TextInfo(this, at.x, at.y, cn.newTextStr, null)));
		// an entry is a box with a label in its middle
		popup.add(new JMenuItem(cn.addEntryStr)).addActionListener(e ->
		{
			PageEntry box = addEntry(new PageEntry(this, new Rectangle(at.x, at.y, 100, 50)));
			addEntry(new TextInfo(this, 0, 0, cn.newEntryStr, box));
		});
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					at = e.getPoint();
					popup.show(PageView.this, at.x, at.y);
				}
			}

			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					for (int i = flowchart.entries.size() - 1; i >= 0; i--)
						if (flowchart.entries.get(i) instanceof TextInfo ti && ti.bounds.contains(e.getPoint()))
						{
							new UITextDialog(panel, ti, ti.font, ti.style, ti.text, ti.size, ti.opaque, ti.fg, ti.bg,
								true).setVisible(true);
							return;
						}
			}
		});
	}

	private PageEntry addEntry(PageEntry pe)
	{
		flowchart.entries.add(pe);
		flowchart.setModify(true);
		repaint();
		return pe;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		for (PageEntry pe : flowchart.entries)
			pe.paint((Graphics2D) g);
	}

	// Sets the text of a label; an empty one is refused and the dialog stays open.
	public boolean setTextEntry(String text, TextInfo ti)
	{
		if (text.isBlank())
		{
			JOptionPane.showMessageDialog(FocusManager.getCurrentManager().getActiveWindow(), cn.emptyLabelStr);
			return false;
		}
		ti.text = text;
		repaint();
		return true;
	}
}
