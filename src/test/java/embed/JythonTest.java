/*
 * Starts the program with a Jython console that runs a start-up script, and a Jython server on a
 * free port, then tests both ways in. The console test types a block line by line into the input
 * field. The server test speaks its line protocol over a socket, where each answer ends with a
 * ">>>" line. Both tests use the one program, so the name the script set is seen by each.
 */
package embed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import elvimex.ElviMex;
import elvimex.Gui;

class JythonTest
{
	static int port;

	@BeforeAll
	static void start() throws Exception
	{
		File script = File.createTempFile("start", ".py");
		Files.writeString(script.toPath(), "ElviMex.app.setName('scripted')\nprint 'ran'\n");
		// Binding port 0 gets a free port from the system; the socket is then closed so the
		// program can bind that number.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Gui.start(new String[] { "Jython.ServerPort=" + port }, "-jython", script.getPath(), "-jythonserver");
	}

	@Test
	void scriptRunsInTheConsoleAndTypedBlocksShowTheirOutput() throws Exception
	{
		JythonPanel p = Gui.edt(() -> ElviMex.app.findSystemJythonPanel());
		Gui.waitFor(() -> p.output.getText().contains("ran\n"));
		assertEquals("scripted", ElviMex.app.getName());
		// The empty line ends the indented block, so only then does the block run and print 42.
		for (String line : new String[] { "for i in (6,):", "  print i * 7", "" })
			Gui.edt(() ->
			{
				p.input.setText(line);
				p.input.postActionEvent();
				return null;
			});
		Gui.waitFor(() -> p.output.getText().contains("\n42\n"));
		assertEquals("", p.input.getText());
	}

	@Test
	void serverAnswersEachLineAndGoesOnAfterAnError() throws Exception
	{
		try (Socket s = new Socket("127.0.0.1", port))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			// The server sends a prompt before any input, so the first answer is empty.
			assertEquals("", answer(in));
			out.println("print ElviMex.app.getName() is not None, 6 * 7");
			assertEquals("True 42\n", answer(in));
			out.println("1/0");
			assertTrue(answer(in).contains("ZeroDivisionError"));
			out.println("print 'still'");
			assertEquals("still\n", answer(in));
		}
	}

	// the lines up to the prompt line
	static String answer(BufferedReader in) throws Exception
	{
		String a = "";
		// If the stream ends before a prompt, readLine returns null and the equals call throws a
		// NullPointerException.
		for (String l; !(l = in.readLine()).equals(">>>");)
			a += l + "\n";
		return a;
	}
}
