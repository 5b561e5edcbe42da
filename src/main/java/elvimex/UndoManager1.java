package elvimex;

import javax.swing.undo.UndoManager;

// The undo history of one document panel.
public class UndoManager1 extends UndoManager
{
}
