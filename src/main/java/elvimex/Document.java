/*
 * Holds one model's text in an editor inside an internal frame, either read whole from a file or
 * empty and untitled, and places it cascaded on the application's desktop. Edits in the editor
 * feed the equations panel's undo manager and set the dirty flag. saveDocument clears that flag
 * after writing the text back, and askClose checks it before disposing the frame. A flowchart
 * document shows its flowchart page and the equations panel as tabs. When this document's run
 * ends, its status line reports it and the application's running-document reference is cleared.
 */
package elvimex;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

// A model document: its file's text (the model equations) in an editor; a flowchart document also shows its flowchart page.
public class Document extends JInternalFrame
{
	public File docFile;
	JEditorPane editor = new JEditorPane();
	private DocPanel equations = new DocPanel();
	private JTabbedPane tabs;
	private JLabel status = new JLabel(" ");
	private boolean dirty;
	/**
	 * Shared by all documents and only ever incremented, so each untitled document gets a distinct
	 * number and closed numbers are not reused.
	 */
	private static int untitledCount;

	private Document(File file, String text, boolean flowchart)
	{
		super("", true, true, true, true);
		docFile = file;
		// The pre-increment makes the first untitled document number 1; a document backed by a
		// file takes the file's name, and the name is also its title.
		setName(file == null ? cn.untitledStr + " " + ++untitledCount : file.getName());
		setTitle(getName());
		editor.setContentType("text/plain");
		editor.setText(text);
		// edits after loading go to the undo manager and mark the document dirty
		editor.getDocument().addUndoableEditListener(equations.undoManager);
		editor.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				setDirty(true);
			}

			public void removeUpdate(DocumentEvent e)
			{
				setDirty(true);
			}

			// Attribute changes are not text edits, so they leave the dirty flag alone.
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		equations.add(new JScrollPane(editor));
		if (flowchart)
		{
			DocPanel page = new DocPanel();
			page.add(ElviMex.app.getVm().makeModelPanel(this));
			tabs = new JTabbedPane();
			tabs.add(cn.flowchartTabStr, page);
			tabs.add(cn.equationsStr, equations);
			add(tabs);
		}
		else
			add(equations);
		add(status, "South");

		// The close box only calls askClose, which disposes the frame itself once the user agrees
		// or saves; cancelling leaves the frame open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				askClose();
			}
		});
	}

	// adds the window to the desktop, cascaded; shown and selected unless hidden
	private Document addToDesktop(boolean hidden)
	{
		MyDesktop desktop = ElviMex.app.desktop;
		// Each window is offset 20 pixels per frame already on the desktop, wrapping every ten;
		// with 13 frames, n is 3 and the window opens at (60, 60).
		int n = desktop.getAllFrames().length % 10;
		desktop.add(this);
		setBounds(20 * n, 20 * n, 640, 440);
		if (!hidden)
		{
			setVisible(true);
			try
			{
				// A veto is ignored and the window simply stays unselected.
				setSelected(true);
			}
			catch (PropertyVetoException e)
			{
			}
		}
		return this;
	}

	public static Document openDocument(String path) throws Exception
	{
		if (path == null)
			return null;
		File file = new File(path).getAbsoluteFile();
		if (!file.isFile())
			throw new FileNotFoundException(path);

		ElviMex app = ElviMex.app;
		// A file that is already open, matched by absolute path, is brought to front instead of
		// being loaded twice; either way it moves to the top of the recent files.
		Document doc = app.findDocument(file.getPath());
		if (doc == null)
			doc = new Document(file, new String(Files.readAllBytes(file.toPath())), false).addToDesktop(false);
		else
			app.activateFrame(doc);
		app.fileMenu.addToFilesList(file.getPath());
		return doc;
	}

	public static void showOpenDocumentDialog() throws Exception
	{
		JFileChooser fc = new JFileChooser(ElviMex.app.lastSaveDir);
		if (fc.showOpenDialog(ElviMex.app) == JFileChooser.APPROVE_OPTION)
		{
			setLastSaveDir(fc.getSelectedFile().getParent());
			openDocument(fc.getSelectedFile().getPath());
		}
	}

	// the folder the open and save dialogs start in, kept in the preferences
	private static void setLastSaveDir(String dir) throws IOException
	{
		ElviMex app = ElviMex.app;
		app.lastSaveDir = dir;
		app.prefs.props.setProperty("lastSaveDir", dir);
		app.prefs.save();
	}

	public static Document addUntitledDocument(boolean flowchart, boolean hidden)
	{
		return new Document(null, "", flowchart).addToDesktop(hidden);
	}

	public boolean getDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public int saveDocument() throws IOException
	{
		ElviMex app = ElviMex.app;
		if (!app.fileSavingAllowed())
		{
			JOptionPane.showMessageDialog(app, cn.savingNotAllowedStr, cn.appNameStr, JOptionPane.WARNING_MESSAGE);
			// CANCEL_OPTION means nothing was written, either because saving is not allowed or
			// because the save dialog was dismissed; askClose relies on this to stop the close.
			return JOptionPane.CANCEL_OPTION;
		}
		if (docFile == null)
		{
			JFileChooser fc = new JFileChooser(app.lastSaveDir);
			if (fc.showSaveDialog(app) != JFileChooser.APPROVE_OPTION)
				return JOptionPane.CANCEL_OPTION;
			docFile = fc.getSelectedFile().getAbsoluteFile();
			setName(docFile.getName());
			setTitle(getName());
		}
		// The text is encoded with the platform default charset, matching how openDocument decodes
		// it; if the write throws, the dirty flag stays set and the exception goes to the caller.
		Files.write(docFile.toPath(), getText().getBytes());
		setDirty(false);
		setLastSaveDir(docFile.getParent());
		app.updateTitle();
		return JOptionPane.OK_OPTION;
	}

	// File > Close and the close box: a dirty document asks Yes (save) / No / Cancel first
	void askClose()
	{
		try
		{
			if (dirty)
			{
				int ret = JOptionPane.showConfirmDialog(ElviMex.app, cn.confirmSaveStr + "\"" + getName() + "\"?",
						cn.appNameStr, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				// Yes saves and stops only if the save was cancelled; No goes on to close; Cancel,
				// or dismissing the dialog, is not No, so it returns. An IOException from the save
				// shows an error and leaves the window open.
				if (ret == JOptionPane.YES_OPTION ? saveDocument() == JOptionPane.CANCEL_OPTION : ret != JOptionPane.NO_OPTION)
					return;
			}
			closeDoc();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(ElviMex.app, e.getMessage(), cn.errorStr, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void closeDoc()
	{
		dispose();
	}

	public DocPanel findSelectedDocPanel()
	{
		// Without tabs this is the equations panel; with tabs it is whichever tab is selected,
		// flowchart page or equations.
		return tabs == null ? equations : (DocPanel) tabs.getSelectedComponent();
	}

	public String getText()
	{
		return editor.getText();
	}

	public void run_end(boolean done)
	{
		ElviMex app = ElviMex.app;
		// Only the document recorded as running is reset, and the done flag is not consulted.
		if (app.rdoc == this)
		{
			app.rdoc = null;
			status.setText(cn.runFinishedStr);
		}
	}
}
