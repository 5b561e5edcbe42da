package ixvaNor;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import elvimex.Document;
import elvimex.ElviMex;

// The flowchart page of a flowchart document, in a scroll pane.
public class ModelPanel extends JPanel
{
	private final Flowchart flowchart;

	ModelPanel(Document doc)
	{
		super(new BorderLayout());
		flowchart = new Flowchart(doc);
		add(new JScrollPane(new PageView(this)));
	}

	public Frame getFrame()
	{
		return ElviMex.app;
	}

	public Flowchart getFlowchart()
	{
		return flowchart;
	}
}
