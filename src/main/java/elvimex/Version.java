/*
 * Holds version and naming strings in static fields with built-in defaults, and loadAppProperties
 * replaces them with values read from a properties file and also copies the long name into two
 * fields of cn.
 */
package elvimex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// Application version information, optionally loaded from
// the app properties file.

public class Version {

    public static String    appVersion = "10.8.0";

    public static  String releaseDate = "07222026";

    public static String commit = "unknown";

    public static String    shortName   = "Madonna";

    public static String    longName    = "Berkeley Madonna";

    static Properties version       = new Properties();
    
    public Version() {}
    
    public static void loadAppProperties() {

        // The two parts are joined with no separator added, so one of them must supply it.
        try (InputStream input =
            new FileInputStream(cn.resourceDirStr + cn.appPropertiesFilenameStr)) {

            version.load(input);

            // For example, app.major 10, app.minor 8 and build.number 0 give "10.8.0", and a
            // missing key shows up as "null" in its place.
            appVersion = version.getProperty("app.major") + "." +
                        version.getProperty("app.minor") + "." +
                        version.getProperty("build.number");

            shortName = version.getProperty("app.name.short");
            
            longName = version.getProperty("app.name.long");
            cn.appNameStr = cn.berkeleyMadonnaStr = longName;

            releaseDate = version.getProperty("build.date");
            
            commit = version.getProperty("build.commit");

        } catch (IOException ex) {

            System.out.println("Error reading app properties file: " + ex.getMessage());                            

        }
    }
    
    /**
     * Prints only the loaded properties, so it prints nothing if loading never succeeded.
     */
    public static void dump() {
        version.forEach((key, value) -> System.out.println(key + " = " + value));
    }
}
