package elvimex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

// A library that is there but cannot be loaded ends the start as a missing one does.
class EngineLoadTest
{
	@Test
	void damagedLibraryIsReportedAndTheProgramExits() throws Exception
	{
		File dir = Files.createTempDirectory("engine").toFile();
		new File(dir, "lib").mkdir();
		Files.write(new File(dir, "lib/libJEngine.so").toPath(), new byte[8192]);
		System.setProperty("user.dir", dir.getPath());
		AtomicInteger status = new AtomicInteger(1);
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
			System.setSecurityManager(null);
		}
	}
}
