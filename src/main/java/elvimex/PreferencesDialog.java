/*
 * Keeps the preferences in a Properties object loaded from a file in the user folder and written
 * back by save; other code reads props and calls save directly. The modal dialog copies the stored
 * values into its fields each time it opens. On OK it writes the fields back under the Startup and
 * Flowchart key prefixes and saves, and it closes only if the write succeeds. A preference-change
 * notification refreshes only the font fields.
 */
package elvimex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// The preferences: the file in the user folder, and the dialog that edits the startup and flowchart font keys.
public class PreferencesDialog extends JDialog
{
	public static String[] fontChoices = { "SansSerif", "Serif", "Monospaced", "Dialog", "DialogInput" };
	public static String[] fontSizes = { "9", "10", "11", "12", "14", "16", "18", "24", "36" };
	/**
	 * The getters below return the given default for any key that is not present.
	 */
	public Properties props = new Properties();

	// values of Startup.NewDocumentAtStartup, in the order of the labels of startDoc
	private static final String[] startDocs = { "none", "Document", "Flowchart", "LastOpenedDoc" };
	private static final String[] boolKeys = { prefStrs.CheckForNewVersionAtStartup, prefStrs.ShowConsole,
			prefStrs.FullScreen, prefStrs.ShowToolbar };
	/**
	 * These defaults line up by index with boolKeys and checks; setVisible and ok walk all three
	 * arrays together, so they must keep the same length and order.
	 */
	private static final boolean[] boolDefaults = { true, false, true, true };
	final JComboBox<String> startDoc = new JComboBox<>(new String[] { cn.startNothingStr, cn.startDocumentStr,
			cn.startFlowchartStr, cn.startLastDocStr });
	final JCheckBox[] checks = { new JCheckBox(cn.checkVersionAtStartupStr), new JCheckBox(cn.showConsoleAtStartupStr),
			new JCheckBox(cn.fullScreenStr), new JCheckBox(cn.showToolbarAtStartupStr) };
	final JComboBox<String> fontName = new JComboBox<>(fontChoices);
	final JComboBox<String> fontStyle = new JComboBox<>(new String[] { cn.plainStr, cn.boldStr, cn.italicStr });
	final JComboBox<String> fontSize = new JComboBox<>(fontSizes);

	public PreferencesDialog()
	{
		super(ElviMex.app, cn.preferencesStr, true);
		// A missing or unreadable file leaves props empty, so every getter returns its default.
		try (FileReader r = new FileReader(file()))
		{
			props.load(r);
		}
		catch (IOException e)
		{
			// no preferences saved yet
		}

		JPanel startup = new JPanel(new GridLayout(0, 1));
		startup.setBorder(BorderFactory.createTitledBorder(cn.startupStr));
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(new JLabel(cn.newDocAtStartupStr));
		row.add(startDoc);
		startup.add(row);
		for (JCheckBox c : checks)
			startup.add(c);

		JPanel font = new JPanel();
		font.setBorder(BorderFactory.createTitledBorder(cn.flowchartFontStr));
		font.add(new JLabel(cn.fontNameColonStr));
		font.add(fontName);
		font.add(new JLabel(cn.fontStyleColonStr));
		font.add(fontStyle);
		font.add(new JLabel(cn.fontSizeColonStr));
		font.add(fontSize);

		JButton ok = new JButton(cn.okStr);
		JButton cancel = new JButton(cn.cancelStr);
		ok.addActionListener(e -> ok());
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getRootPane().setDefaultButton(ok);

		getContentPane().add(startup, BorderLayout.NORTH);
		getContentPane().add(font, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// Set as Preference in the text dialog changes the flowchart font
		ElviMex.app.notifier.addListener(e -> showFont());
	}

	private static File file()
	{
		// The file name is appended to the user folder path with no separator added between them.
		return new File(ElviMex.app.getUserMadonnaDir() + cn.prefsFilenameStr);
	}

	private static String startup(String key)
	{
		return prefStrs.Startup + "." + key;
	}

	private static String flowchart(String key)
	{
		return prefStrs.Flowchart + "." + key;
	}

	public String getAsString(String key, String def)
	{
		return props.getProperty(key, def);
	}

	public boolean getAsBoolean(String key, boolean def)
	{
		// Any stored value other than "true", ignoring case, reads as false rather than as the
		// default.
		return Boolean.parseBoolean(props.getProperty(key, Boolean.toString(def)));
	}

	public void save() throws IOException
	{
		try (FileWriter w = new FileWriter(file()))
		{
			props.store(w, Version.longName + " preferences");
		}
	}

	// The fields show the preferences as they are each time the dialog opens.
	public void setVisible(boolean b)
	{
		if (b)
		{
			// An unknown or missing stored value makes indexOf return -1, which max turns into 0,
			// the "none" choice.
			startDoc.setSelectedIndex(Math.max(0, Arrays.asList(startDocs).indexOf(getAsString(startup(prefStrs.NewDocumentAtStartup), "none"))));
			for (int i = 0; i < checks.length; i++)
				checks[i].setSelected(getAsBoolean(startup(boolKeys[i]), boolDefaults[i]));
			showFont();
		}
		// Because the dialog is modal, showing it blocks the caller until OK or Cancel hides it.
		super.setVisible(b);
	}

	// the flowchart font kept in the preferences: its name, style label and size
	public String[] getFlowchartFont()
	{
		// The defaults are the first font choice, the plain style label and size "12", kept as
		// strings to match the combo box items.
		return new String[] { getAsString(flowchart(prefStrs.FontName), fontChoices[0]),
				getAsString(flowchart(prefStrs.FontStyle), cn.plainStr), getAsString(flowchart(prefStrs.FontSize), "12") };
	}

	private void showFont()
	{
		String[] f = getFlowchartFont();
		// A stored value that is not among a box's choices leaves that box's selection unchanged.
		fontName.setSelectedItem(f[0]);
		fontStyle.setSelectedItem(f[1]);
		fontSize.setSelectedItem(f[2]);
	}

	private void ok()
	{
		// The selected index maps back to the stored keyword through startDocs, so the labels'
		// order must match that array.
		props.setProperty(startup(prefStrs.NewDocumentAtStartup), startDocs[startDoc.getSelectedIndex()]);
		for (int i = 0; i < checks.length; i++)
			props.setProperty(startup(boolKeys[i]), Boolean.toString(checks[i].isSelected()));
		props.setProperty(flowchart(prefStrs.FontName), (String) fontName.getSelectedItem());
		props.setProperty(flowchart(prefStrs.FontStyle), (String) fontStyle.getSelectedItem());
		props.setProperty(flowchart(prefStrs.FontSize), (String) fontSize.getSelectedItem());
		try
		{
			save();
			// The dialog hides only after a successful save; on failure it stays open with the new
			// values already in props in memory.
			setVisible(false);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), cn.errorStr, JOptionPane.ERROR_MESSAGE);
		}
	}
}
