package ixvaNor;

import java.awt.Frame;

import javax.swing.JPanel;

import elvimex.ElviMex;

public class ModelPanel extends JPanel
{
	Flowchart flowchart = new Flowchart();

	public Frame getFrame()
	{
		return ElviMex.app;
	}

	public Flowchart getFlowchart()
	{
		return flowchart;
	}
}
