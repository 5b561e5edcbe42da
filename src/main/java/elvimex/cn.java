package elvimex;

// The program's UI strings and folder names.
public class cn
{
	public static String appDirStr;
	public static String resourceDirStr;
	public static String appPropertiesFilenameStr = "app.properties";
	public static String prefsFilenameStr = "preferences.properties";
	public static String debugFilenameStr = "debug.log";
	public static String appNameStr = Version.longName;
	public static String berkeleyMadonnaStr = Version.longName;
	public static String userguidePDF = "userguide/UsersGuide.pdf";

	public static String confirmSaveStr = "Save changes to ";
	public static String errorStr = "Error";
	public static String registrationNumberStr = "Registration number: ";
	public static String licensedToStr = "Licensed to: ";
	public static String javaVersionStr = "Java version: ";
	public static String flowchartVersionStr = "Flowchart version: ";
	public static String savingNotAllowedStr = "Saving is not allowed: this copy is unregistered or has expired.";

	public static String cancelStr = "Cancel";
	public static String okStr = "OK";
	public static String applyStr = "Apply";
	public static String applyToAllStr = "Apply to All";
	public static String applyAsPrefsStr = "Set as Preference";
	public static String foregroundColorStr = "Text Color...";
	public static String backgroundColorStr = "Background Color...";
	public static String plainStr = "Plain";
	public static String boldStr = "Bold";
	public static String italicStr = "Italic";
	public static String opaqueStr = "Opaque";
	public static String fontNameColonStr = "Font:";
	public static String fontSizeColonStr = "Size:";
	public static String fontStyleColonStr = "Style:";
}
