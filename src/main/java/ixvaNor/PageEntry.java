package ixvaNor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

// An entry on a flowchart page, drawn as a box; a text may label it.
public class PageEntry
{
	final PageView view;
	final Rectangle bounds;

	PageEntry(PageView view, Rectangle bounds)
	{
		this.view = view;
		this.bounds = bounds;
	}

	public PageView getPageView()
	{
		return view;
	}

	public Flowchart getFlowchart()
	{
		return view.flowchart;
	}

	void paint(Graphics2D g)
	{
		g.setColor(Color.black);
		g.draw(bounds);
	}
}
