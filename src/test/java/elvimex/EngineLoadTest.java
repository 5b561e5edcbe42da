/*
 * Checks how the program loads the JEngine native library. The first test puts an unloadable
 * library in the working folder's lib and expects a failure dialog, then an exit with status -1.
 * The second test runs the program in a child JVM whose classes sit in a folder with a space and
 * an accented letter, and expects the engine beside those classes to load.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class EngineLoadTest
{
	// A library that is there but cannot be loaded ends the start as a missing one does.
	@Test
	void damagedLibraryIsReportedAndTheProgramExits() throws Exception
	{
		File dir = Files.createTempDirectory("engine").toFile();
		new File(dir, "lib").mkdir();
		// 8192 bytes make a file that exists where the library is looked for but cannot load as
		// one.
		Files.write(new File(dir, "lib/libJEngine.so").toPath(), new byte[8192]);
		System.setProperty("user.dir", dir.getPath());
		AtomicInteger status = new AtomicInteger(1);
		// The replacement security manager allows everything except exit, which it records and
		// turns into an exception so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission p)
			{
			}

			@Override
			public void checkExit(int s)
			{
				status.set(s);
				throw new SecurityException("exit " + s);
			}
		});
		try
		{
			Gui.launch(new String[0]);
			Gui.answer("Engine Load Failure", "OK");
			Gui.waitFor(() -> status.get() == -1);
			assertTrue(ElviMex.engineFailedToLoad && ElviMex.integrationMethods == null);
		}
		finally
		{
			// Removing the manager again lets later tests and the JVM exit normally.
			System.setSecurityManager(null);
		}
	}

	// With no library under the working folder, the one beside the classes is loaded, also when
	// the folder's name is escaped in the class location.
	@Test
	void engineBesideTheClassesInAnEscapedFolderIsLoaded() throws Exception
	{
		File dir = Files.createTempDirectory("engine").toFile();
		Path classes = Path.of(ElviMex.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The space and the è in this name appear escaped in the class location URL, which the
		// program must decode.
		Path copy = dir.toPath().resolve("Mod\u00e8les 1");
		try (Stream<Path> s = Files.walk(classes))
		{
			for (Path f : (Iterable<Path>) s::iterator)
				Files.copy(f, copy.resolve(classes.relativize(f).toString()));
		}
		Files.copy(classes.resolve("../../lib/libJEngine.so"), copy.resolve("libJEngine.so"));
		new File(dir, ".madonna").mkdir();
		// The home folder is the temporary one, so this preferences file turns off the startup
		// update check.
		Files.writeString(new File(dir, ".madonna/" + cn.prefsFilenameStr).toPath(), "Startup.CheckForNewVersionAtStartup=false");
		// The child's class path points at the copied classes instead of the originals.
		String cp = System.getProperty("java.class.path").replace(classes.toString(), copy.toString());
		java.lang.Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + dir, "-cp", cp,
				"elvimex.ElviMex").directory(dir).redirectErrorStream(true).start();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			String out = "", line;
			// Output is gathered until the line starting "args:", and the engine version must
			// appear before it.
			while ((line = r.readLine()) != null && !line.startsWith("args:"))
				out += line + "\n";
			assertTrue(out.contains("JEngine version: "), out);
		}
		finally
		{
			// The child keeps running its window, so it is killed once its output has been
			// checked.
			p.destroyForcibly();
		}
	}
}
