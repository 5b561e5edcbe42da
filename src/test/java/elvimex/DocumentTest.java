/*
 * Drives one shared program window through ordered GUI tests. The program is started once with
 * a.txt and a missing path on its command line. Each test relies on the documents, folders and
 * preferences left by the earlier ones. Modal prompts are started later on the event thread and
 * then answered through Gui.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.*;

/**
 * The order is required: test 2 closes a.txt and makes an untitled document, test 3 opens b.txt,
 * and later tests reopen a.txt.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentTest
{
	static ElviMex app;
	static File a, b;

	@BeforeAll
	static void start() throws Exception
	{
		File home = new File(System.getProperty("user.home"));
		a = new File(home, "a.txt");
		// b.txt sits in a subfolder, so opening it must move lastSaveDir away from the home
		// folder.
		b = new File(home, "docs/b.txt");
		b.getParentFile().mkdirs();
		Files.writeString(a.toPath(), "x = 1\n");
		Files.writeString(b.toPath(), "y = 2\n");
		// Test 1 expects a single document, so the missing second path must open nothing.
		app = Gui.start(new String[0], a.getPath(), "/no/such/file");
	}

	// clicks a menu item later, as it may show a modal dialog, once the menu is no longer changing
	static void click(JMenu m, String label) throws Exception
	{
		Gui.edt(() -> null);
		for (int i = 0; i < m.getItemCount(); i++)
			if (m.getItem(i) != null && label.equals(m.getItem(i).getText()))
				SwingUtilities.invokeLater(m.getItem(i)::doClick);
		Gui.edt(() -> null);
	}

	static Document sel() throws Exception
	{
		return Gui.edt(app::getSelectedDoc);
	}

	static Document open(File f) throws Exception
	{
		return Gui.edt(() -> Document.openDocument(f.getPath()));
	}

	static boolean enabled(String button)
	{
		return Gui.find(app.toolbar, button).isEnabled();
	}

	@Test
	@Order(1)
	void commandLineFileOpensAndTitleShowsIt() throws Exception
	{
		assertEquals(1, app.getDocuments().length);
		// The title is the program name, " - " and the selected document's name, or the program
		// name alone once no document is open.
		assertEquals(cn.appNameStr + " - a.txt", app.getTitle());
		assertEquals("x = 1\n", sel().getText());
	}

	@Test
	@Order(2)
	void closeAndToolbarRefresh() throws Exception
	{
		assertTrue(enabled(cn.fileSaveStr));
		click(app.fileMenu, cn.fileCloseStr);
		assertEquals(0, app.getDocuments().length);
		assertEquals(cn.appNameStr, app.getTitle());
		// With no document open, the Save, Print and Run toolbar buttons are all disabled.
		assertFalse(enabled(cn.fileSaveStr) || enabled(cn.tbPrintStr) || enabled(cn.runStr));
		Gui.edt(() -> { Gui.find(app.toolbar, cn.tbNewStr).doClick(); return null; });
		// The first new document after the close is named with the untitled text followed by " 1".
		assertEquals(cn.untitledStr + " 1", sel().getName());
		assertTrue(enabled(cn.fileSaveStr));
	}

	@Test
	@Order(3)
	void newFlowchartAndOpenDialog() throws Exception
	{
		click(app.fileMenu, cn.fileNewFlowchartStr);
		assertTrue(sel().findSelectedDocPanel().getComponent(0) instanceof ixvaNor.ModelPanel);
		click(app.fileMenu, cn.fileOpenStr);
		// The Open dialog's first component is its file chooser, which must start in the last save
		// folder.
		JFileChooser fc = (JFileChooser) Gui.dialog("Open").getContentPane().getComponent(0);
		assertEquals(new File(app.lastSaveDir), fc.getCurrentDirectory());
		Gui.edt(() -> { fc.setSelectedFile(b); fc.approveSelection(); return null; });
		Gui.waitFor(() -> app.findDocument(b.getPath()) != null);
		assertEquals(b.getParent(), app.lastSaveDir);
		// Opening b.txt also stores its folder under the lastSaveDir preference.
		assertEquals(b.getParent(), app.prefs.getAsString("lastSaveDir", null));
	}

	@Test
	@Order(4)
	void openingAnOpenPathBringsItToFront() throws Exception
	{
		Document d = open(a);
		open(b);
		// Reopening an open path returns the same Document and selects it.
		assertSame(d, open(a));
		assertSame(d, sel());
		assertNull(Gui.edt(() -> Document.openDocument(null)));
		// A null path yields null, but a missing file throws FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> open(new File("/no/such/file")));
	}

	@Test
	@Order(5)
	void editMarksDirtyAndUnregisteredSaveIsRefused() throws Exception
	{
		Document d = open(a);
		assertFalse(d.getDirty());
		Gui.edt(() -> { d.editor.replaceSelection("z"); return null; });
		assertTrue(d.getDirty());
		// -9 marks "not yet returned", since saveDocument runs later behind a modal message.
		AtomicInteger ret = new AtomicInteger(-9);
		SwingUtilities.invokeLater(() -> FileMenu.perform(() -> ret.set(d.saveDocument())));
		Gui.answer(cn.savingNotAllowedStr, "OK");
		Gui.waitFor(() -> ret.get() != -9);
		// A refused save returns CANCEL_OPTION, leaves the file unchanged and keeps the document
		// dirty.
		assertEquals(JOptionPane.CANCEL_OPTION, ret.get());
		assertEquals("x = 1\n", Files.readString(a.toPath()));
		assertTrue(d.getDirty());
	}

	@Test
	@Order(6)
	void undoAndRedo() throws Exception
	{
		Document d = open(a);
		String before = d.getText();
		Gui.edt(() -> { d.editor.replaceSelection("q"); return null; });
		click(app.editMenu, cn.editUndoStr);
		assertEquals(before, d.getText());
		click(app.editMenu, cn.editRedoStr);
		assertNotEquals(before, d.getText());
		assertTrue(d.getText().contains("q"));
	}

	@Test
	@Order(7)
	void findReplaceReplaceAllAndNotFound() throws Exception
	{
		Document d = open(a);
		// The text "ab ab ab" has matches at 0, 3 and 6, and the caret starts at 0.
		Gui.edt(() -> { d.editor.setText("ab ab ab"); d.editor.select(0, 0); return null; });
		click(app.editMenu, cn.editReplaceStr);
		ReplaceDialog r = app.replaceDialog;
		Gui.edt(() ->
		{
			r.findField.setText("ab");
			r.replaceField.setText("c");
			Gui.find(r, cn.findNextStr).doClick();
			Gui.find(r, cn.findNextStr).doClick();
			return null;
		});
		// Two Find Next clicks land on the second match, at 3.
		assertEquals(3, d.editor.getSelectionStart());
		Gui.edt(() -> { Gui.find(r, cn.replaceOneStr).doClick(); return null; });
		assertEquals("ab c ab", d.getText());
		// Replacing that match gives "ab c ab", and the selection moves on to the next match, now
		// at 5.
		assertEquals(5, d.editor.getSelectionStart());
		Gui.edt(() -> { Gui.find(r, cn.replaceAllStr).doClick(); return null; });
		assertEquals("c c c", d.getText());
		SwingUtilities.invokeLater(Gui.find(r, cn.findNextStr)::doClick);
		// Once no "ab" is left, Find Next shows the not-found message.
		Gui.answer(cn.textNotFoundStr, "OK");
	}

	@Test
	@Order(8)
	void shutdownWithDirtyDocumentCancelOrClosedPromptKeepsRunning() throws Exception
	{
		Document d = open(a);
		d.setDirty(true);
		SwingUtilities.invokeLater(() -> FileMenu.perform(app::shutdown));
		// The save prompt names a.txt; answering Cancel must keep the program open and the
		// document loaded.
		assertTrue(Gui.answer(cn.confirmSaveStr, "Cancel").contains("a.txt"));
		Gui.edt(() -> null);
		assertTrue(app.isShowing());
		assertSame(d, app.findDocument(a.getPath()));
		SwingUtilities.invokeLater(() -> FileMenu.perform(app::shutdown));
		JDialog p = Gui.dialog(cn.confirmSaveStr);
		// Closing the prompt's window must act like Cancel.
		Gui.edt(() -> { p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)); return null; });
		Gui.edt(() -> null);
		assertTrue(app.isShowing());
		assertSame(d, app.findDocument(a.getPath()));
	}
}
