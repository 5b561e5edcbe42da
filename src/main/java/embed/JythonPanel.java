package embed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.python.core.Py;
import org.python.core.PySystemState;
import org.python.util.InteractiveInterpreter;

// The Jython console: an output area and an input line whose lines run in an interpreter.
public class JythonPanel extends JPanel
{
	public JTextArea output = new JTextArea();
	public JTextField input = new JTextField();
	public InteractiveInterpreter interp;
	private String prompt = ">>> ";

	// the interpreter's own thread: its work runs there in order, off the event thread
	private ExecutorService worker = Executors.newSingleThreadExecutor(r ->
	{
		Thread t = new Thread(r, "Jython console");
		t.setDaemon(true);
		return t;
	});

	public JythonPanel()
	{
		super(new BorderLayout());
		output.setEditable(false);
		output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(output));
		add(input, BorderLayout.SOUTH);
		input.addActionListener(e ->
		{
			String line = input.getText();
			input.setText("");
			run(() -> line(line));
		});
		run(() -> interp = newInterpreter(new Writer()
		{
			public void write(char[] b, int off, int len)
			{
				show(new String(b, off, len));
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		}));
	}

	private void show(String s)
	{
		SwingUtilities.invokeLater(() -> output.append(s));
	}

	public void run(Runnable r)
	{
		worker.execute(r);
	}

	public void runFile(String path)
	{
		run(() -> line("execfile(" + Py.newUnicode(path).__repr__() + ")"));
	}

	// Shows the line after the prompt and runs it; a block runs at its empty last line.
	private void line(String line)
	{
		show(prompt + line + "\n");
		prompt = push(interp, line) ? "... " : ">>> ";
	}

	// A new interpreter with its own sys, writing output and errors to w, that reaches the
	// program as ElviMex.app. Jython's classes deadlock when two threads load them at once, so
	// Jython is touched only on the worker and interpreters are made one at a time.
	static synchronized InteractiveInterpreter newInterpreter(Writer w)
	{
		InteractiveInterpreter ii = new InteractiveInterpreter(null, new PySystemState());
		ii.setOut(w);
		ii.setErr(w);
		ii.exec("from elvimex import ElviMex");
		return ii;
	}

	// Runs a line as Python's prompt does; true while a block waits for more lines.
	static boolean push(InteractiveInterpreter ii, String line)
	{
		ii.buffer.append(line);
		boolean more = ii.runsource(ii.buffer.toString());
		if (more)
			ii.buffer.append("\n");
		else
			ii.resetbuffer();
		return more;
	}
}
