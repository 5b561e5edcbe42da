package elvimex;

import javax.swing.JPanel;

public class DocPanel extends JPanel
{
	public UndoManager1 undoManager = new UndoManager1();
}
