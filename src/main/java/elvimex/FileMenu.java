package elvimex;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

// The File menu: new, open, close, save, page setup, print, the recent files (kept in the preferences) and quit.
public class FileMenu extends JMenu
{
	// the action of a menu item or button
	interface Act
	{
		void run() throws Exception;
	}

	// an action on the selected document
	interface DocAct
	{
		void run(Document doc) throws Exception;
	}

	private static final String RECENT = "RecentFiles";
	private static final int MAX_RECENT = 10;
	private ElviMex app;
	JMenuItem newItem, openItem, saveItem, printItem;

	public FileMenu(ElviMex app)
	{
		super(cn.fileMenuStr);
		this.app = app;
		build();
	}

	// a menu item: Shift-click opens the help at its label, else it acts; key 0 gives no shortcut
	static JMenuItem item(JMenu menu, String label, int key, Act act)
	{
		JMenuItem mi = new JMenuItem(label);
		if (key != 0)
			mi.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		mi.addActionListener(e -> perform(() ->
		{
			if (!ElviMex.app.launchHelp(e, label))
				act.run();
		}));
		menu.add(mi);
		return mi;
	}

	// a menu item that acts on the selected document, and does nothing without one
	static JMenuItem docItem(JMenu menu, String label, int key, DocAct act)
	{
		return item(menu, label, key, () ->
		{
			Document doc = ElviMex.app.getSelectedDoc();
			if (doc != null)
				act.run(doc);
		});
	}

	// runs an action; an error is reported and shown
	static void perform(Act act)
	{
		try
		{
			act.run();
		}
		catch (Exception ex)
		{
			ElviMex.app.debug.report(ex);
			JOptionPane.showMessageDialog(ElviMex.app, ex.toString(), cn.errorStr, JOptionPane.ERROR_MESSAGE);
		}
	}

	// (re)builds the items; the recent files sit above Quit
	private void build()
	{
		removeAll();
		newItem = item(this, cn.fileNewDocStr, KeyEvent.VK_N, () -> Document.addUntitledDocument(false, false));
		item(this, cn.fileNewFlowchartStr, 0, () -> Document.addUntitledDocument(true, false));
		openItem = item(this, cn.fileOpenStr, KeyEvent.VK_O, Document::showOpenDocumentDialog);
		docItem(this, cn.fileCloseStr, KeyEvent.VK_W, Document::askClose);
		saveItem = docItem(this, cn.fileSaveStr, KeyEvent.VK_S, Document::saveDocument);
		addSeparator();
		item(this, cn.filePageSetupStr, 0, app::pageSetup);
		printItem = docItem(this, cn.filePrintStr, KeyEvent.VK_P, FileMenu::print);
		addSeparator();
		List<String> recent = recentFiles();
		for (String path : recent)
			item(this, path, 0, () -> Document.openDocument(path));
		if (!recent.isEmpty())
			addSeparator();
		item(this, cn.fileQuitStr, KeyEvent.VK_Q, app::shutdown);
	}

	private static void print(Document doc) throws Exception
	{
		PrinterJob job = ElviMex.app.getPrinterJob();
		job.setPrintable(doc.editor.getPrintable(null, null), ElviMex.app.getPageFormat());
		if (job.printDialog())
			job.print();
	}

	// the recent files, newest first
	private List<String> recentFiles()
	{
		String s = app.prefs.getAsString(RECENT, "");
		return new ArrayList<>(s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator)));
	}

	private void setRecentFiles(List<String> list)
	{
		app.prefs.props.setProperty(RECENT, String.join(File.pathSeparator, list.subList(0, Math.min(MAX_RECENT, list.size()))));
		try
		{
			app.prefs.save();
		}
		catch (IOException e)
		{
			app.debug.report(e);
		}
		build();
	}

	public String getLastOpenedFile()
	{
		List<String> list = recentFiles();
		return list.isEmpty() ? null : list.get(0);
	}

	public void addToFilesList(String path)
	{
		List<String> list = recentFiles();
		list.remove(path);
		list.add(0, path);
		setRecentFiles(list);
	}

	public void removeFromFilesList(String path)
	{
		List<String> list = recentFiles();
		list.remove(path);
		setRecentFiles(list);
	}
}
