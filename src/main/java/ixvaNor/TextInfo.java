package ixvaNor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import elvimex.ElviMex;
import elvimex.cn;

// A text on a flowchart page: free, or the label of the entry owner (drawn in its middle).
public class TextInfo extends PageEntry implements TextCallback
{
	public PageEntry owner;
	String text, font;
	int style, size, opaque;
	Color fg = Color.black, bg = Color.white;

	// A new text takes the flowchart font preferences; the style is kept there as its label.
	TextInfo(PageView view, int x, int y, String text, PageEntry owner)
	{
		super(view, new Rectangle(x, y, 0, 0));
		this.text = text;
		this.owner = owner;
		String[] f = ElviMex.app.prefs.getFlowchartFont();
		font = f[0];
		style = f[1].equalsIgnoreCase(cn.boldStr) ? Font.BOLD : f[1].equalsIgnoreCase(cn.italicStr) ? Font.ITALIC : Font.PLAIN;
		size = Integer.parseInt(f[2]);
	}

	public void setTextAttributes(String font, int style, String text, int size, int opaque, Color fg, Color bg)
	{
		this.font = font;
		this.style = style;
		this.text = text;
		this.size = size;
		this.opaque = opaque;
		this.fg = fg;
		this.bg = bg;
		view.repaint();
	}

	void paint(Graphics2D g)
	{
		g.setFont(new Font(font, style, size));
		FontMetrics m = g.getFontMetrics();
		bounds.setSize(m.stringWidth(text) + 4, m.getHeight());
		if (owner != null)
			bounds.setLocation((int) owner.bounds.getCenterX() - bounds.width / 2,
				(int) owner.bounds.getCenterY() - bounds.height / 2);
		if (opaque != 0)
		{
			g.setColor(bg);
			g.fill(bounds);
		}
		g.setColor(fg);
		g.drawString(text, bounds.x + 2, bounds.y + m.getAscent());
	}
}
