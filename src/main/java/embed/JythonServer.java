package embed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.python.util.InteractiveInterpreter;

import elvimex.ElviMex;

// A loopback server that runs the Python lines a client sends and sends back their output.
// Each client gets its own interpreter. The server greets with the line ">>>" and ends each
// answer with that line (or "..." while a block waits for more lines).
public class JythonServer
{
	private ServerSocket server;

	public JythonServer()
	{
		try
		{
			int port = Integer.parseInt(ElviMex.app.prefs.getAsString("Jython.ServerPort", "7070"));
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			start(this::accept);
		}
		catch (IOException e)
		{
			ElviMex.app.debug.report(e);
		}
	}

	private static void start(Runnable r)
	{
		Thread t = new Thread(r, "Jython server");
		t.setDaemon(true);
		t.start();
	}

	private void accept()
	{
		try
		{
			while (true)
			{
				Socket s = server.accept();
				start(() -> serve(s));
			}
		}
		catch (IOException e)
		{
			ElviMex.app.debug.report(e);
		}
	}

	private void serve(Socket s)
	{
		try (s)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			StringWriter w = new StringWriter();
			InteractiveInterpreter ii = JythonPanel.newInterpreter(w);
			out.println(">>>");
			for (String line; (line = in.readLine()) != null;)
			{
				String prompt = JythonPanel.push(ii, line) ? "..." : ">>>";
				String answer = w.toString();
				w.getBuffer().setLength(0);
				out.print(answer.isEmpty() || answer.endsWith("\n") ? answer : answer + "\n");
				out.println(prompt);
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
	}
}
