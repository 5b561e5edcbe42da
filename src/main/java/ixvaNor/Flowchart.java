package ixvaNor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import elvimex.Document;

// The flowchart of a document: the entries and texts on its page.
public class Flowchart
{
	final List<PageEntry> entries = new ArrayList<>();
	private final Document doc;

	Flowchart(Document doc)
	{
		this.doc = doc;
	}

	public void applyAttributesToAll(String font, int style, int size, int opaque, Color fg, Color bg)
	{
		for (PageEntry pe : entries)
			if (pe instanceof TextInfo ti)
				ti.setTextAttributes(font, style, ti.text, size, opaque, fg, bg);
		setModify(true);
	}

	// Marks the document dirty (a page without a document has nothing to mark).
	public void setModify(boolean modified)
	{
		if (doc != null)
			doc.setDirty(modified);
	}
}
