package ixvaNor;

import java.util.ArrayList;
import java.util.List;

import elvimex.Document;

// The flowchart editor: makes the flowchart pages of flowchart documents.
public class IxvaNor
{
	public static String version = "1.0";
	private final List<ModelPanel> panels = new ArrayList<>();

	public ModelPanel makeModelPanel(Document doc)
	{
		ModelPanel p = new ModelPanel(doc);
		panels.add(p);
		return p;
	}

	// Takes the pages it made out of their windows.
	public void closeIt()
	{
		for (ModelPanel p : panels)
			if (p.getParent() != null)
				p.getParent().remove(p);
		panels.clear();
	}
}
