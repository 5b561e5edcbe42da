/*
 * Keeps the program's registration state (name, number, expiry, validity) in static fields and
 * fills it at construction from a text file or, failing that, from Java preferences. A number is
 * checked by rebuilding it with MD5 from a product string, the name and the number's serial
 * suffix, trying the platform's full product, its base product and a generic one, each with no
 * expiry or with every month in a window of years. Checks write only to parallel test fields, and
 * setRegistration then copies those into the live fields, so callers validate first and commit
 * second. A missing file is replaced by a stub that holds only a new installation ID.
 */
package elvimex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Random;
import java.util.prefs.Preferences;

import registration.MD5;
import registration.RegNum;

public class Registration {
    public static final String DEFAULT_FILE_NAME = "registration.txt";

    /**
     * With this false, write() saves to the file only and never to preferences.
     */
    private boolean writeJavaPreferences = false;
    private boolean readJavaPreferences = true;
    private boolean readResourceDir     = true;

    private File file;

    private static final String usernamePrefStr = "username";
    private static final String keyPrefStr      = "key";
    private static final String IDPrefStr       = "id";

    /**
     * These defaults survive a preferences read, because the current values are passed as the
     * fallback to prefs.get.
     */
    private static String username          = "Unregistered";
    private static String number            = "Unregistered";
    private String possibleInstallationID   = null;

    /**
     * Values as last read; write() compares against them to skip rewriting unchanged data.
     */
    private static String originalUsername          = null;
    private static String originalNumber            = null;
    private static String originalInstallationID    = null;

    /**
     * A month of 0 means the registration never expires.
     */
    private static int expiryMonth  = 0;
    private static int expiryYear   = 0;
    private static boolean pairValid    = false;

    /**
     * Test copies start from the live defaults when the class loads.
     */
    private static String testUsername  = Registration.username;
    private static String testNumber    = Registration.number;
    private static int testExpiryMonth  = Registration.expiryMonth;
    private static int testExpiryYear   = Registration.expiryYear;
    private static boolean testPairValid    = false;
    private static boolean testFull         = false;


    public Registration() { this(DEFAULT_FILE_NAME); }
    
    public void dump() {
        System.out.println("registered to: " + username);
        System.out.println("registration number: " + number);
        System.out.println("installation id: " + originalInstallationID);
        if (expiryMonth > 0)
            System.out.println("registration expires on " + expiryYear+ "-" + expiryMonth + "-01");
        else
            System.out.println("registration expires: never");
        System.out.println("registration valid: " + pairValid);
    }
    
    public Registration(String fileName) {
        // A fresh ID is made on every construction, but it is stored only when no ID was read
        // back.
        possibleInstallationID = new InstallationID().generate();
        
        String userMadonnaDir = ElviMex.app.getUserMadonnaDir();
        file = new File(userMadonnaDir + File.separator + fileName);
        // On Mac, a file left in the old directory is moved into the new location before reading.
        if (!file.exists() && ElviMex.isRunningOnMac()) {
            String oldDir;
            oldDir = ElviMex.app.getOldMacMadonnaDir();
            File oldfile =
                new File(oldDir + File.separator + fileName);
            if (oldfile.exists())
                oldfile.renameTo(file);
        }
        try {
            read();
            // Seeds the test fields from the loaded state, so fields a failed check leaves alone,
            // such as the expiry, still hold the loaded values.
            setTestRegistration();

            boolean valid = isValid(testUsername, testNumber);

            setRegistration();
            // A valid pair with no stored ID is written back so that the generated installation ID
            // gets recorded.
            if (valid && (originalInstallationID == null))
                write();
            if (!file.exists())
                writeUnregisteredRegistration();
            
        } catch (IOException x) { }
    }
    public File getRegistrationFile() { return file; }

    public String getUserName() { return username; }
    public String getNumber() { return number; }
    public String getInstallationID() {
         return ((originalInstallationID == null) ? "Unregistered" :
                                                  originalInstallationID);
    }
    public int getMonth() { return expiryMonth; }
    public int getYear() { return expiryYear; }

    public boolean isValid() { return isValid(false); }
    public static boolean isValid(boolean test) {
        return isPairValid(test) && !isExpired(test);
    }
    public static boolean isPairValid(boolean test) {
        return (test && testPairValid) || ((!test) && pairValid);
    }
    /**
     * For example, a test expiry of year 2025 and month 3 formats as "2025-03-01.".
     */
    public static String status(boolean test) {
        String date = null;
        if (test)
            date = String.format("%4d-%02d-01.", testExpiryYear, testExpiryMonth);
        else
            date = String.format("%4d-%02d-01.", expiryYear, expiryMonth);
        
        if (!isPairValid(test))
            return "Unregistered.";
        else if (isExpired(test))
            return "Registration expired on " + date;
        else if ((test && (testExpiryMonth == 0)) ||
                 ((!test) && (expiryMonth == 0)))
            return "Registration valid.";
        else
            return "Registration expires on " + date;
    }
    
    /**
     * Changes only the test fields, and setRegistration must be called to make the result live;
     * when the system is neither Mac nor Linux, the Windows product names are used.
     */
    public static boolean isValid(String name, String number) {
        final String GENERIC_NAME   = "Madonna9Java";
        final String MAC_NAME       = "Madonna9Mac";
        final String WIN_NAME       = "Madonna9Win";
        final String MAC_FULL       = "Madonna9MacFull";
        final String WIN_FULL       = "Madonna9WinFull";
        final String LIN_NAME       = "Madonna9Linux";
        final String LIN_FULL       = "Madonna9LinuxFull";
        
        String base_product = WIN_NAME;
        String full_product = WIN_FULL;

        if (ElviMex.isRunningOnMac()) {
            base_product = MAC_NAME;
            full_product = MAC_FULL;
        } else if (ElviMex.isRunningOnLinux()) {
            base_product = LIN_NAME;
            full_product = LIN_FULL;
        }

        testUsername = name;
        testNumber = number;
        testFull = isValidForProduct(name, number, full_product);
        boolean testBase = isValidForProduct(name, number, base_product);
        boolean testGen = isValidForProduct(name, number, GENERIC_NAME);
        // All three products are evaluated without short-circuiting, so the expiry found by the
        // last matching product is the one left in the test fields.
        testPairValid = testFull || testBase || testGen;

        return testPairValid;
    }
    public static void setRegistration() {
        username    = testUsername;
        number      = testNumber;
        expiryMonth = testExpiryMonth;
        expiryYear  = testExpiryYear;
        pairValid   = testPairValid;
        Features.set_full(testFull);
    }
    private static void setTestRegistration() {
        testUsername    = username;
        testNumber      = number;
        testExpiryMonth = expiryMonth;
        testExpiryYear  = expiryYear;
        testPairValid   = pairValid;
        testFull        = Features.is_full();
    }
    /**
     * A match on the bare product means no expiry; otherwise every month from five years back to
     * max_years plus one ahead is tried, and the first match sets the test expiry, so a miss costs
     * (max_years + 7) * 12 hash checks.
     */
    private static boolean isValidForProduct(String name, String number,
                                                String product) {
        if (isValid(name, number, product)) {
            testExpiryMonth = 0; testExpiryYear = 0;
            return true;
        }
        
        int cur_year = Calendar.getInstance().get(Calendar.YEAR);

        // Brute-force search over every possible expiry month
        for (int year = cur_year - 5;
                    year <= cur_year + RegNum.max_years + 1;
                    year++) {
            for (int month = 1; month < 13; month++) {
                String full_product = product + RegNum.formatExpiry(month, year);

                if (isValid(name, number, full_product)) {
                    testExpiryMonth = month; testExpiryYear = year;
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public static boolean isExpired() { return isExpired(false); }
    public static boolean isExpired(boolean test) {

        // Calendar.MONTH counts from 0, so 1 is added to match expiry months 1 to 12.
        Calendar cal = Calendar.getInstance();
        int cal_year = cal.get(Calendar.YEAR);
        int cal_month = cal.get(Calendar.MONTH) + 1;

        int month = expiryMonth;
        int year = expiryYear;

        if (test) {
            month = testExpiryMonth;
            year = testExpiryYear;
        }

        if (month == 0) return false;   // never expires

        // The registration counts as expired from the first day of its expiry month, so an expiry
        // of 2025-03 is already expired throughout March 2025.
        return ((year < cal_year) || ((year == cal_year) &&
                (month <= cal_month)));
    
    }
    
    /**
     * The serial is the text after the last '-', or the whole number if there is none. The first
     * eight digest bytes form four big-endian 16-bit values, and each is reduced mod 10000 and
     * zero-padded, so bytes 0x00,0x2A give "0042-". The serial is appended and the whole string
     * must match exactly.
     */
    private static boolean isValid(String name, String number, String product) {
        String serial = number.substring(number.lastIndexOf("-") + 1);
        // getBytes uses the platform default charset, so names that are not ASCII hash according
        // to that setting.
        byte[] bytes = (new String(product + name + serial)).getBytes();
        MD5 md5 = new MD5();
        StringBuffer correctNumber = new StringBuffer();
        md5.process(bytes, 0, bytes.length);
        bytes = md5.digest();
        for (int index = 0; index < 8; index += 2) {
            int digits = ((bytes[index] & 0xff) << 8) | (bytes[index+1] & 0xff);
            String digitsString = String.valueOf(digits % 10000);
            for (int count = digitsString.length(); count < 4; count++) {
                correctNumber.append('0');
            }
            correctNumber.append(digitsString + "-");
        }
        correctNumber.append(serial);
        String correctNumberStr = new String(correctNumber);
        return number.equals(correctNumberStr);
    }

    public final void read() throws IOException {
	// The resource-directory copy is used only when the configured file is missing, and it then
	// becomes the file that later writes go to.
	if (!file.exists() && readResourceDir) {
            // Find the registration code in the
            // "resource/.madonna" dir.
            File f = new File(cn.resourceDirStr + File.separator +
                                ".madonna" + File.separator + "registration.txt");
            if (f.exists())
                file = f;
        }
	if (file.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(file));

            // The file holds name, number and installation ID on three lines, and any missing line
            // reads as null.
            originalUsername = username = reader.readLine();
            originalNumber   = number   = reader.readLine();
            originalInstallationID =
                        reader.readLine();
            reader.close();
        } else if (!ElviMex.isRunningOnLinux()
                                && readJavaPreferences) {
            // try Preferences
            try {
                Preferences prefs = Preferences.systemNodeForPackage(getClass());
                originalUsername = username =
                    prefs.get(usernamePrefStr, username);
                originalNumber = number = prefs.get(keyPrefStr, number);
                originalInstallationID = prefs.get(IDPrefStr, null);
                prefs.flush();
            } catch (Exception e) { ; }
        }
    }

    public final void write() throws IOException {
        if (username.equals(originalUsername) &&
            number.equals(originalNumber) &&
            (originalInstallationID != null))
                return;
        
        // The generated ID is adopted only when none was stored, so an existing ID is never
        // replaced.
        if (originalInstallationID == null)
            originalInstallationID = possibleInstallationID;
        
        // Only a registration that is currently valid, using the live fields, is ever saved.
        if (!isValid()) return;
            
        // A failure to open the file is held here and rethrown only after the preferences attempt,
        // and only when preferences writing is on; otherwise it is dropped.
        IOException ioe = null;
        PrintWriter writer = null;
        
        try {

            writer = new PrintWriter(new FileWriter(file));
        
        } catch (IOException e) {
            // Don't throw this, go on to Preferences.
            ioe = e;
        }
        
        if (writer != null) {
            writer.println(username);
            writer.println(number);
            writer.println(originalInstallationID);
        
            writer.close();
        }
            
        if (writeJavaPreferences) {
            try {
                Preferences prefs = Preferences.systemNodeForPackage(getClass());
                prefs.put(usernamePrefStr, username);
                prefs.put(keyPrefStr, number);
                prefs.put(IDPrefStr, originalInstallationID);
                prefs.flush();
            } catch (Exception e) {
                return;
            } finally {
                // Because this throw sits in finally, it still happens even when the preferences
                // catch block returns.
                if (ioe != null)
                    throw ioe;
            }
        }
    }

    public final void writeUnregisteredRegistration() throws IOException {
        // The stub is skipped when any file already exists or the live registration is valid.
        if (file.exists() || isValid())
            return;
        IOException ioe = null;
        PrintWriter writer = null;
        try {

            writer = new PrintWriter(new FileWriter(file));
        } catch (IOException e) {
            // Don't throw this; nothing gets written
        }
        if (writer == null)
            return;
        // Two empty lines followed by the ID mean a later read gets empty name and number strings
        // but keeps the ID.
        writer.println("");
        writer.println("");
        writer.println(possibleInstallationID);
        writer.close();
    }
    
    /**
     * Builds 16-character IDs from a 62-symbol alphabet with java.util.Random, reusing one buffer
     * for every call.
     */
    class InstallationID {
        public static final int LENGTH = 16;
        
        private static final String alphanum =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        private final Random random = new Random();
        private final char[] symbols  = (alphanum).toCharArray();
        private final char[] buf = new char[LENGTH];
        
        public String generate() {
            for (int i = 0; i < buf.length; ++i)
                buf[i] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }    
    }
}
