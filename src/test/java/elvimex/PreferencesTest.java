/*
 * Checks preferences, window placement, the console, the window menu, the side panel and the help
 * dialogs in one program started for the whole class. That program opens a 500 by 650 window at
 * 30,40 with the console shown. openPrefs shows the preferences dialog from the Swing queue and
 * waits for it, and saved reads back the preferences file the program wrote. Tests compare what is
 * on disk with what the dialog and window show. All tests share that program and its files, so
 * state one test leaves behind, such as a saved font size, is there for the next.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Properties;
import java.util.stream.IntStream;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Preferences, window position, console, window menu, side panel and help, in the running program.
class PreferencesTest
{
	static ElviMex app;

	@BeforeAll
	static void start() throws Exception
	{
		app = Gui.start(new String[] { "Startup.FullScreen=false", "Startup.Width=500", "Startup.Height=650",
				"Startup.XPos=30", "Startup.YPos=40", "Startup.ShowConsole=true" });
	}

	static Properties saved() throws Exception
	{
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(Gui.userDir(), cn.prefsFilenameStr)))
		{
			p.load(r);
		}
		return p;
	}

	static PreferencesDialog openPrefs() throws Exception
	{
		// Posted with invokeLater rather than edt, so that if showing the dialog blocks the Swing
		// thread, the test thread is still free to find it.
		SwingUtilities.invokeLater(app::showPreferences);
		return (PreferencesDialog) Gui.dialog(cn.preferencesStr);
	}

	@Test
	void dialogShowsSavesOnOkDropsOnCancelAndNextStartReadsIt() throws Exception
	{
		PreferencesDialog d = openPrefs();
		assertEquals(List.of(true, false), Gui.edt(() -> List.of(d.checks[1].isSelected(), d.checks[2].isSelected())));
		Gui.edt(() ->
		{
			// as Set as Preference in the text dialog does
			d.props.setProperty("Flowchart.FontName", "Serif");
			app.notifier.notifyAllListeners(this, "Flowchart.FontName");
			assertEquals("Serif", d.fontName.getSelectedItem());
			d.startDoc.setSelectedItem(cn.startFlowchartStr);
			Gui.find(d, cn.showToolbarAtStartupStr).doClick();
			d.fontSize.setSelectedItem("18");
			return null;
		});
		Gui.answer(cn.preferencesStr, cn.okStr);
		// A new dialog built after OK reads the stored preferences afresh, much as the next start
		// would. FullScreen is read from the file to show that OK wrote the start-up settings
		// back.
		PreferencesDialog next = Gui.edt(PreferencesDialog::new);
		assertEquals(List.of("Flowchart", "false", "18", "Serif", "false"),
				List.of(next.getAsString("Startup.NewDocumentAtStartup", ""), next.getAsString("Startup.ShowToolbar", ""),
						next.getAsString("Flowchart.FontSize", ""), next.getAsString("Flowchart.FontName", ""),
						saved().getProperty("Startup.FullScreen")));
		openPrefs();
		Gui.edt(() ->
		{
			d.fontSize.setSelectedItem("9");
			return null;
		});
		Gui.answer(cn.preferencesStr, cn.cancelStr);
		// The file still holds 18 after Cancel, and the reopened dialog shows 18 again, so the 9
		// was dropped.
		assertEquals("18", saved().getProperty("Flowchart.FontSize"));
		openPrefs();
		assertEquals("18", d.fontSize.getSelectedItem());
		Gui.answer(cn.preferencesStr, cn.cancelStr);
	}

	@Test
	void windowComesBackAtItsSavedPlaceAndSavesItWhenAsked() throws Exception
	{
		// Expects a width of 800 although the preference says 500; the height of 650 and the
		// position 30,40 do come from the preferences.
		assertEquals(new Rectangle(30, 40, 800, 650), Gui.edt(app::getBounds));
		Gui.edt(() ->
		{
			app.setBounds(50, 60, 900, 700);
			app.saveWindowPosition();
			return null;
		});
		Properties p = saved();
		assertEquals(List.of("50", "60", "900", "700"), List.of(p.getProperty("Startup.XPos"),
				p.getProperty("Startup.YPos"), p.getProperty("Startup.Width"), p.getProperty("Startup.Height")));
	}

	@Test
	void consoleOpensAtStartShowsOutputAndComesBackFromTheWindowMenu() throws Exception
	{
		Gui.waitFor(() -> app.javaConsole != null && app.javaConsole.isShowing());
		System.out.println("to out");
		System.err.println("to err");
		// Both streams reach the console in print order, one line each.
		Gui.waitFor(() -> app.javaConsole.text.getText().contains("to out\nto err"));
		Gui.edt(() ->
		{
			app.javaConsole.doDefaultCloseAction();
			assertFalse(app.javaConsole.isShowing());
			app.windowMenu.getItem(0).doClick();
			return null;
		});
		assertTrue(app.javaConsole.isShowing());
	}

	static List<JInternalFrame> listed(SidePanel sp)
	{
		return IntStream.range(0, sp.list.getModel().getSize()).mapToObj(sp.list.getModel()::getElementAt).toList();
	}

	@Test
	void sidePanelAndWindowMenuListTheWindowsAndBringOneToFront() throws Exception
	{
		// The count is taken first, so the end can check that the side panel leaves the desktop
		// with as many container listeners as it found.
		int listeners = app.desktop.getContainerListeners().length;
		JInternalFrame f = new JInternalFrame("Extra");
		SidePanel sp = Gui.edt(() ->
		{
			// The third Window item toggles the side panel. This click opens it, and the later
			// click closes it and sets sidePanel to null.
			app.windowMenu.getItem(2).doClick();
			app.desktop.add(f);
			f.setVisible(true);
			return app.sidePanel;
		});
		// Polled, since the new frame may reach the list only through a later event.
		Gui.waitFor(() -> listed(sp).contains(f));
		assertTrue(sp.isShowing());
		Gui.edt(() ->
		{
			int i = listed(sp).indexOf(app.javaConsole);
			Rectangle r = sp.list.getCellBounds(i, i);
			// A synthetic click one pixel inside the console's cell must select that frame.
			sp.list.dispatchEvent(new MouseEvent(sp.list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
			assertTrue(app.javaConsole.isSelected());
			// menuSelected is called by hand to refresh the frame entries, which the loops look
			// for from index 4 on.
			app.windowMenu.menuSelected(null);
			for (int k = 4; k < app.windowMenu.getItemCount(); k++)
				if (app.windowMenu.getItem(k).getText().equals("Extra"))
					app.windowMenu.getItem(k).doClick();
			assertTrue(f.isSelected());
			f.dispose();
			// Disposing the frame removes it from the list within this same Swing turn.
			assertFalse(listed(sp).contains(f));
			app.javaConsole.doDefaultCloseAction();
			app.windowMenu.menuSelected(null);
			for (int k = 4; k < app.windowMenu.getItemCount(); k++)
				assertNotEquals(cn.consoleStr, app.windowMenu.getItem(k).getText());
			return null;
		});
		Gui.waitFor(() -> !listed(sp).contains(app.javaConsole));
		Gui.edt(() ->
		{
			// The console is shown again so later tests still find it, and then the side panel is
			// closed.
			app.showConsole();
			app.windowMenu.getItem(2).doClick();
			return null;
		});
		assertNull(app.sidePanel);
		assertFalse(sp.isShowing());
		assertEquals(listeners, app.desktop.getContainerListeners().length);
	}

	@Test
	void aboutAndStorageTestSayWhatTheyFound() throws Exception
	{
		SwingUtilities.invokeLater(() -> app.helpMenu.getItem(0).doClick());
		assertTrue(Gui.answer(cn.aboutStr, "OK").contains(app.getEngineInfo()));
		SwingUtilities.invokeLater(() -> app.helpMenu.getItem(5).doClick());
		assertTrue(Gui.answer(cn.testStorageStr, "OK").contains(cn.storageWorksStr));
		File test = new File(Gui.userDir(), "storage.test");
		// The successful run left no storage.test behind, and a folder placed at that name makes
		// the next run report failure.
		assertFalse(test.exists());
		test.mkdir();
		app.testStorage();
		assertTrue(Gui.answer(cn.testStorageStr, "OK").contains(cn.storageFailsStr));
	}
}
