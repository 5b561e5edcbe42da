/*
 * Starts the program set to reopen the last opened document, with a recent list whose first file
 * is missing. It checks that the user is asked about that file, which then leaves the list, and
 * that opening files puts the newest first.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartupDocTest
{
	@Test
	void missingLastOpenedFileIsAskedAndLeavesTheRecentList() throws Exception
	{
		File home = new File(System.getProperty("user.home"));
		File a = new File(home, "r1.txt"), b = new File(home, "r2.txt");
		Files.writeString(a.toPath(), "a");
		Files.writeString(b.toPath(), "b");
		String gone = new File(home, "gone.txt").getPath();
		ElviMex app = Gui.start(new String[] { "Startup.NewDocumentAtStartup=LastOpenedDoc",
				"RecentFiles=" + gone + File.pathSeparator + a });
		assertTrue(Gui.answer("can not find the file", "No").contains(gone));
		Gui.waitFor(() -> a.getPath().equals(app.fileMenu.getLastOpenedFile()));
		assertEquals(0, app.getDocuments().length);

		// choosing a recent file opens it; opening puts a file first
		DocumentTest.click(app.fileMenu, a.getPath());
		assertNotNull(app.findDocument(a.getPath()));
		Gui.edt(() -> Document.openDocument(b.getPath()));
		assertEquals(b + File.pathSeparator + a, app.prefs.getAsString("RecentFiles", null));
		assertEquals(b.getPath(), app.fileMenu.getLastOpenedFile());
	}
}
