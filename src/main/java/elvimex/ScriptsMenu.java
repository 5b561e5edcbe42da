package elvimex;

import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

// The Scripts menu: the Jython console and the .py scripts of the user's jython folder.
public class ScriptsMenu extends JMenu implements MenuListener
{
	private ElviMex app;

	public ScriptsMenu(ElviMex app)
	{
		super("Scripts");
		this.app = app;
		addMenuListener(this);
	}

	// The scripts are listed anew each time the menu opens.
	public void menuSelected(MenuEvent e)
	{
		removeAll();
		add(cn.jythonConsoleStr).addActionListener(a -> run(null));
		File[] files = new File(app.getUserMadonnaDir() + "jython").listFiles((d, n) -> n.endsWith(".py"));
		if (files == null || files.length == 0)
			return;
		addSeparator();
		Arrays.sort(files);
		for (File f : files)
			add(f.getName()).addActionListener(a -> run(f.getPath()));
	}

	public void menuDeselected(MenuEvent e)
	{
	}

	public void menuCanceled(MenuEvent e)
	{
	}

	// Opens the console (or brings it to front) and runs the script in it.
	private void run(String script)
	{
		try
		{
			app.showSystemJythonConsole(null);
			if (script != null)
				app.findSystemJythonPanel().runFile(script);
		}
		catch (Exception ex)
		{
			app.debug.report(ex);
		}
	}
}
