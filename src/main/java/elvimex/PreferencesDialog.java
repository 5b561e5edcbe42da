package elvimex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JDialog;

public class PreferencesDialog extends JDialog
{
	public static String[] fontChoices = { "SansSerif", "Serif", "Monospaced", "Dialog", "DialogInput" };
	public static String[] fontSizes = { "9", "10", "11", "12", "14", "16", "18", "24", "36" };
	public Properties props = new Properties();

	public PreferencesDialog()
	{
		super(ElviMex.app, "Preferences", true);
		try (FileReader r = new FileReader(file()))
		{
			props.load(r);
		}
		catch (IOException e)
		{
			// no preferences saved yet
		}
	}

	private static File file()
	{
		return new File(ElviMex.app.getUserMadonnaDir() + cn.prefsFilenameStr);
	}

	public String getAsString(String key, String def)
	{
		return props.getProperty(key, def);
	}

	public boolean getAsBoolean(String key, boolean def)
	{
		return Boolean.parseBoolean(props.getProperty(key, Boolean.toString(def)));
	}

	public void save() throws IOException
	{
		try (FileWriter w = new FileWriter(file()))
		{
			props.store(w, Version.longName + " preferences");
		}
	}
}
