/*
 * Checks the update check against a local HTTPS server that is given the latest version and
 * release date. It also checks beta expiry, the save refusal of an unregistered copy, and the
 * version comparison rules. Each dialog is met by Gui.answer, with a text it must contain and the
 * button to press. The server's latest field is changed between checks, so one program and one
 * server answer several cases in turn.
 */
package elvimex;

import static elvimex.CheckMadonnaVersion.isDevelopmentVersion;
import static elvimex.CheckMadonnaVersion.isOldVersion;
import static elvimex.CheckMadonnaVersion.isPaidUpdate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import org.junit.jupiter.api.Test;

import update.UpdateServer;

class UpdateCheckTest
{
	@Test
	void startupAndHelpChecksAnswerFromTheUpdateServer() throws Exception
	{
		// The file the JVM uses as its trust store serves as the server's key store, so the
		// program's HTTPS client accepts the server's certificate.
		UpdateServer.start("10.9.1", "2025-01-01", System.getProperty("javax.net.ssl.trustStore"));
		ElviMex app = Gui.start(new String[] { "Startup.CheckForNewVersionAtStartup=true" });
		assertTrue(Gui.answer("version 10.9.1 is available", "Download").contains("version " + app.elviMexVersion));
		assertTrue(app.newerVersionAvailable);
		// Each case sets the server's latest version, runs a check and answers the dialog
		// containing the given text: the same version, major 11, and the older 10.7.5, which the
		// check calls a development version.
		String[][] cases = { { app.elviMexVersion, "You are running the latest version", "OK" },
				{ "11.0.2", " 11 is now available", "Yes" }, { "10.7.5", "development version", "OK" } };
		for (String[] c : cases)
		{
			UpdateServer.latest = c[0];
			new CheckMadonnaVersion(true, true).check();
			Gui.answer(c[1], c[2]);
		}
		// the progress window has gone
		Gui.waitFor(() -> Arrays.stream(Window.getWindows())
				.noneMatch(w -> w.isShowing() && Gui.text(w).startsWith("Checking for newer version")));
	}

	@Test
	void aBetaExpires180DaysAfterItsRelease() throws Exception
	{
		ElviMex app = Gui.start(new String[0]);
		app.elviMexVersion = "10.0.3";
		// 179 and 181 days fall on either side of the 180-day limit, and expired is expected only
		// past it.
		for (int days : new int[] { 179, 181 })
		{
			app.releaseDate = LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("MMddyyyy"));
			// Constructing the checker alone brings up the expiry dialog, so it is done on a pool
			// thread while the test thread answers it.
			ForkJoinPool.commonPool().submit(() -> new CheckMadonnaVersion(false, false));
			Gui.answer(days < 180 ? "This version will expire on" : "This version has expired", "OK");
			assertEquals(days > 180, app.expired);
		}
		assertFalse(app.fileSavingAllowed());
	}

	@Test
	void anUnregisteredCopyMayNotSave() throws Exception
	{
		ElviMex app = Gui.start(new String[0]);
		assertEquals("Unregistered.", Registration.status(false));
		List<String> lines = Files.readAllLines(new File(Gui.userDir(), Registration.DEFAULT_FILE_NAME).toPath());
		assertEquals(List.of("", ""), lines.subList(0, 2));
		// After two empty lines, the third line must be a 16-character code of letters and digits.
		assertTrue(lines.get(2).matches("[A-Za-z0-9]{16}"));
		assertFalse(app.fileSavingAllowed());
	}

	@Test
	void versionComparisonRules()
	{
		// isOldVersion is true when the first version is newer than the second. Parts compare as
		// numbers, so 10.10 is newer than 10.9.5, and a _1 suffix is newer than none.
		assertTrue(isOldVersion("10.8.1", "10.8.0"));
		assertTrue(isOldVersion("10.10", "10.9.5"));
		assertTrue(isOldVersion("10.8.0_1", "10.8.0"));
		assertFalse(isOldVersion("10.8.0", "10.8.0"));
		assertFalse(isOldVersion("10.7.9", "10.8.0"));
		// In these cases a paid update is going from 10 to 11 or from 8 to 9, but not from 9 to 10
		// or from 11 to 12.
		assertTrue(isPaidUpdate("11.0.1", "10.8.0"));
		assertTrue(isPaidUpdate("9.0", "8.1.5"));
		assertFalse(isPaidUpdate("10.9", "9.2"));
		assertFalse(isPaidUpdate("12.1", "11.3"));
		// isDevelopmentVersion is true when the first version is older than the second, and false
		// when it is equal or newer.
		assertTrue(isDevelopmentVersion("10.7.0", "10.8.0"));
		assertFalse(isDevelopmentVersion("10.8.0", "10.8.0"));
		assertFalse(isDevelopmentVersion("10.8.1", "10.8.0"));
	}
}
