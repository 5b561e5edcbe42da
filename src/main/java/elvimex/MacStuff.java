package elvimex;

import java.awt.Desktop;
import java.io.File;

// On macOS: hands the application menu's About, Preferences and Quit, and files opened from the Finder, to the program.
public class MacStuff
{
	private final ElviMex app;

	public MacStuff(ElviMex app)
	{
		this.app = app;
	}

	public void init()
	{
		Desktop d = Desktop.getDesktop();
		d.setAboutHandler(e ->
		{
			try
			{
				app.showAboutDialog();
			}
			catch (Exception ex)
			{
				app.debug.report(ex);
			}
		});
		d.setPreferencesHandler(e -> app.showPreferences());
		d.setQuitHandler((e, response) ->
		{
			try
			{
				if (!app.shutdown())
					response.cancelQuit();
			}
			catch (Exception ex)
			{
				app.debug.report(ex);
				response.cancelQuit();
			}
		});
		d.setOpenFileHandler(e ->
		{
			for (File f : e.getFiles())
			{
				try
				{
					Document.openDocument(f.getPath());
				}
				catch (Exception ex)
				{
					app.debug.report(ex);
				}
			}
		});
	}
}
