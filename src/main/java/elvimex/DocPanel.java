package elvimex;

import java.awt.BorderLayout;

import javax.swing.JPanel;

// A panel of a document (the equations editor, the flowchart page); its edits go to its undo manager.
public class DocPanel extends JPanel
{
	public UndoManager1 undoManager = new UndoManager1();

	public DocPanel()
	{
		super(new BorderLayout());
	}
}
