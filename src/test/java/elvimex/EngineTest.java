/*
 * Drives the running program end to end. start opens it with a path that is no file, and run
 * writes a model into the user folder, opens it and clicks the first Compute item on the Swing
 * thread. The tests then watch rdoc, answer the error dialog or read the static self-test flags.
 * All three tests share the one program started for the class.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utils.CompilerTest;

// Runs models through Compute > Run, and the engine's self-test and refusal after a failed load.
class EngineTest
{
	static ElviMex app;

	@BeforeAll
	static void start() throws Exception
	{
		// a path that is not a file opens no document, so the compiler self-test runs
		app = Gui.start(new String[0], "no-such-file");
	}

	static void run(String name, String text) throws Exception
	{
		File f = new File(Gui.userDir(), name);
		Files.writeString(f.toPath(), text);
		// The run must have made this file's document rdoc before control leaves the Swing thread,
		// so a click that starts nothing fails here.
		assertEquals(name, Gui.edt(() ->
		{
			Document.openDocument(f.getPath());
			app.computeMenu.getItem(0).doClick();
			return app.rdoc.getName();
		}));
	}

	@Test
	void runEndsWithRunEnd() throws Exception
	{
		run("ok.txt", "x = 1\ny = (x + 2) * 3\n");
		// rdoc turning null is how the test sees the run end; after 20 seconds waitFor fails it.
		Gui.waitFor(() -> app.rdoc == null);
	}

	@Test
	void engineErrorReachesTheDialog() throws Exception
	{
		run("bad.txt", "x = 1\ny = (x + 2\n");
		String s = Gui.answer("Error running model", "OK");
		assertTrue(s.contains("missing ')'") && !s.contains("line 2"), s);
	}

	@Test
	void selfTestAndRefusalAfterFailedLoad() throws Exception
	{
		Gui.waitFor(() -> ElviMex.interpreterTested);
		assertTrue(ElviMex.compilerTested && !ElviMex.compilerWorks && ElviMex.interpreterWorks);
		assertEquals(CompilerTest.compilerResult.FAILURE, ElviMex.compilerTestResult);
		assertTrue(ElviMex.compilerError.contains("no compiler"));
		// The flag is reset in finally, so a failed assertion cannot leave the shared program
		// refusing engine processes in later tests.
		ElviMex.engineFailedToLoad = true;
		try
		{
			assertThrows(IllegalStateException.class, () -> app.addEngineProcess(new Process(null)));
		}
		finally
		{
			ElviMex.engineFailedToLoad = false;
		}
	}
}
