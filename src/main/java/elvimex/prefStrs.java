/*
 * Holds section and key names of preferences as constants. A full key is a section, a dot and a
 * key, as in Startup.CheckForNewVersionAtStartup.
 */
package elvimex;

// Parts of the preference keys, joined as Section.Key.
public class prefStrs
{
	public static final String Startup = "Startup";
	public static final String NewDocumentAtStartup = "NewDocumentAtStartup";
	public static final String CheckForNewVersionAtStartup = "CheckForNewVersionAtStartup";
	public static final String ShowConsole = "ShowConsole";
	public static final String Width = "Width";
	public static final String Height = "Height";
	public static final String XPos = "XPos";
	public static final String YPos = "YPos";
	public static final String FullScreen = "FullScreen";
	public static final String ShowToolbar = "ShowToolbar";
	public static final String Flowchart = "Flowchart";
	public static final String FontName = "FontName";
	public static final String FontStyle = "FontStyle";
	public static final String FontSize = "FontSize";
}
