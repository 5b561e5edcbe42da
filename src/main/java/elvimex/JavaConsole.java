package elvimex;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// The console window: shows what the program prints to standard output and error, which still go where they went.
public class JavaConsole extends JInternalFrame
{
	final JTextArea text = new JTextArea(20, 70);

	public JavaConsole()
	{
		super(cn.consoleStr, true, true, true, true);
		// closing hides it, so Window > Console can bring it back
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		pack();
		System.setOut(tee(System.out));
		System.setErr(tee(System.err));
	}

	private PrintStream tee(PrintStream orig)
	{
		return new PrintStream(new OutputStream()
		{
			public void write(int b)
			{
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len)
			{
				orig.write(b, off, len);
				String s = new String(b, off, len);
				SwingUtilities.invokeLater(() -> text.append(s));
			}
		}, true);
	}
}
