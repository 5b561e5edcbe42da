/*
 * Starts the program from a fresh user folder holding a written preferences file, and lets tests
 * wait on conditions, run code on the Swing event thread, and find and press dialog buttons. edt
 * returns the callable's result, and rethrows on the caller's thread any Exception the callable
 * threw. dialog polls the open windows against the texts that text gathers, answer finds such a
 * dialog and presses one of its buttons, and find searches a container tree for a button by its
 * exact label.
 */
package elvimex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Starts the program as a user does, in a fresh user folder, and works its dialogs.
public class Gui
{
	public static File userDir()
	{
		return new File(System.getProperty("user.home"), ".madonna");
	}

	/** Starts ElviMex.main with the given preferences ("Key=value") and waits for the engine. */
	public static ElviMex start(String[] prefs, String... args) throws Exception
	{
		launch(prefs, args);
		waitFor(() -> ElviMex.app != null && ElviMex.app.isShowing() && ElviMex.integrationMethods != null);
		// The empty call queues behind whatever the Swing thread already holds, so start returns
		// only after events posted during start-up have run.
		edt(() -> null);
		return ElviMex.app;
	}

	public static void launch(String[] prefs, String... args) throws Exception
	{
		File dir = userDir();
		if (dir.exists())
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		dir.mkdirs();
		Properties p = new Properties();
		// Set before the given entries, so a test can turn the check back on, as UpdateCheckTest
		// does.
		p.setProperty("Startup.CheckForNewVersionAtStartup", "false");
		for (String s : prefs)
			p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		try (FileWriter w = new FileWriter(new File(dir, cn.prefsFilenameStr)))
		{
			p.store(w, null);
		}
		ElviMex.main(args);
	}

	public static void waitFor(BooleanSupplier cond) throws Exception
	{
		// Polls every 50 ms for up to 20 seconds, then fails with an AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	public static <T> T edt(Callable<T> c) throws Exception
	{
		AtomicReference<T> ret = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		// Only Exceptions are caught here; an Error such as a failed assertion comes back from
		// invokeAndWait wrapped in an InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				ret.set(c.call());
			}
			catch (Exception e)
			{
				ex.set(e);
			}
		});
		if (ex.get() != null)
			throw ex.get();
		return ret.get();
	}

	/** Waits for a showing dialog whose text contains the given text. */
	public static JDialog dialog(String text) throws Exception
	{
		AtomicReference<JDialog> found = new AtomicReference<>();
		waitFor(() ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && text(w).contains(text))
					found.set((JDialog) w);
			return found.get() != null;
		});
		return found.get();
	}

	/** The dialog's title, its option pane's message and the texts of its buttons. */
	public static String text(Component c)
	{
		// The recursion gathers text depth first, so a dialog's title comes before the messages
		// and button labels inside it.
		String s = c instanceof JDialog ? ((JDialog) c).getTitle() + "\n" : "";
		if (c instanceof JOptionPane)
			s += ((JOptionPane) c).getMessage() + "\n";
		if (c instanceof AbstractButton)
			s += ((AbstractButton) c).getText() + "\n";
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				s += text(k);
		return s;
	}

	/** Waits for a dialog holding the text, clicks its button with the given label; returns its text. */
	public static String answer(String text, String button) throws Exception
	{
		JDialog d = dialog(text);
		String s = text(d);
		edt(() ->
		{
			find(d, button).doClick();
			return null;
		});
		return s;
	}

	public static AbstractButton find(Container c, String label)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container)
			{
				AbstractButton b = find((Container) k, label);
				if (b != null)
					return b;
			}
		}
		// Returns null when no button matches, so a caller that then calls doClick gets a
		// NullPointerException.
		return null;
	}
}
