/*
 * Builds the Edit menu with FileMenu's item helpers, so each action gets its shortcut, error
 * reporting and Shift-click help. Undo and redo use the application's current undo manager and do
 * nothing when there is none or nothing to undo or redo.
 */
package elvimex;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

// The Edit menu: undo and redo in the selected document, find, replace and the preferences.
public class EditMenu extends JMenu
{
	public EditMenu(ElviMex app)
	{
		super(cn.editMenuStr);
		FileMenu.item(this, cn.editUndoStr, KeyEvent.VK_Z, () ->
		{
			UndoManager1 um = app.getUndoManager();
			if (um != null && um.canUndo())
				um.undo();
		});
		FileMenu.item(this, cn.editRedoStr, KeyEvent.VK_Y, () ->
		{
			UndoManager1 um = app.getUndoManager();
			if (um != null && um.canRedo())
				um.redo();
		});
		addSeparator();
		FileMenu.docItem(this, cn.editFindStr, KeyEvent.VK_F, doc -> app.getReplaceDialog(doc.editor, true));
		FileMenu.docItem(this, cn.editReplaceStr, KeyEvent.VK_R, doc -> app.getReplaceDialog(doc.editor, false));
		addSeparator();
		FileMenu.item(this, cn.editPrefsStr, 0, app::showPreferences);
	}
}
