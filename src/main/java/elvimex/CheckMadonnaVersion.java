/*
 * Checks for a newer release and can download an installer and hand it to an updater. The
 * constructor takes two flags. In a beta build it shows an expiry dialog at once and forces both
 * flags on. check() runs run() on a low-priority thread. run() fetches a release page, sending a
 * user agent and a Base64 query built from registration data. From the line for this operating
 * system it parses the release date, download URL, installer file name and latest version string.
 * It compares that version with app.elviMexVersion using static token-comparison helpers and shows
 * a dialog for the case that applies. Task is a SwingWorker that downloads a URL to a local file
 * and reports percentage progress, which propertyChange forwards to the ProgressMonitor pm. When
 * the download completes, the worker offers to launch an updater process.
 */
package elvimex;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import utils.BrowserLaunch;
import utils.ProgressInfo;
import utils.Talker;

public class CheckMadonnaVersion extends JPanel implements Runnable, PropertyChangeListener {

    ElviMex app = ElviMex.app;
    /**
     * alwaysReport also enables the "latest version" and "development version" messages.
     * showProgressBar shows a ProgressInfo dialog while run() works.
     */
    boolean alwaysReport, showProgressBar;
    ProgressMonitor pm;

    /**
     * All three are filled by run() from the release page line for this operating system.
     * installerfilename is later passed to the updater or stored as pending.
     */
    String releasedate, downloadurl, installerfilename;

    Task task;

    /**
     * Stays empty until run() parses a version. It is also used in the final beta warning.
     */
    String latestStr = "";
    /**
     * Number of days after releasedate during which the latest release counts as a release
     * candidate.
     */
    private final long releaseCandidateDays = 21;

    /**
     * In a beta build the expiry dialog is shown during construction, on the constructing thread,
     * before the flags are overridden.
     */
    public CheckMadonnaVersion(boolean alwaysOpt, boolean showProg) throws MalformedURLException, IOException {
        alwaysReport = alwaysOpt;
        showProgressBar = showProg;
        if (app.isBeta()) {
            checkBetaExpired();
            alwaysReport = true;
            showProgressBar = true;
        }
    }

    public void check() {
        // The check runs on its own minimum-priority thread so the network and parsing work does
        // not block the caller.
        Thread checkMadonnaThread = new Thread(this, "CheckMadonnaVersion");
        checkMadonnaThread.setPriority(Thread.MIN_PRIORITY);
        checkMadonnaThread.start();
    }

    public static void main(final String[] argv) {
    }

    private int majorVersion(final String vstr) {
        // Takes the text before the first '.', so "10.4.2" gives 10. A string without '.' makes
        // substring throw StringIndexOutOfBoundsException.
        return Integer.parseInt(vstr.substring(0, vstr.indexOf('.')));
    }

    public boolean isPaidUpdate(final String latest) {
        return isPaidUpdate(latest, app.elviMexVersion);
    }

    public boolean isOldVersion(final String latest) {
        return isOldVersion(latest, app.elviMexVersion);
    }

    /**
     * Compares only the first numeric token after splitting on '.' and '_'. For example, current
     * "10.2" and latest "11.0" gives true because 10 < 11 and 11 >= 11. Current "9.1" and latest
     * "10.0" gives false. An empty string on either side gives false, and a non-numeric token
     * throws NumberFormatException.
     */
    public static boolean isPaidUpdate(final String latest, final String current) {
        final StringTokenizer curr = new StringTokenizer(current, "._"),
                late = new StringTokenizer(latest, "._");

        if (!curr.hasMoreTokens() || !late.hasMoreTokens()) {
            return false;
        }

        // if current is before 11 and latest is 11 or later
        final int ci = Integer.parseInt(curr.nextToken());
        final int li = Integer.parseInt(late.nextToken());
        if (ci < 11 && li >= 11) {
            return true;
        }
        // if current is before 9 and latest is 9 or later
        if (ci < 9 && li >= 9) {
            return true;
        }
        return false;
    }

    /**
     * Walks the tokens of both strings in step and compares them numerically, and the first
     * difference decides. For example, current "10.4" and latest "10.4.1" match on both shared
     * tokens, so the extra token in latest makes it true. Reversed, it is false. "10_4" and "10.4"
     * compare as equal.
     */
    public static boolean isOldVersion(final String latest, final String current) {

        final StringTokenizer curr = new StringTokenizer(current, "._"),
                late = new StringTokenizer(latest, "._");
        while (curr.hasMoreTokens() && late.hasMoreTokens()) {
            final int ci = Integer.parseInt(curr.nextToken());
            final int li = Integer.parseInt(late.nextToken());
            if (ci < li) {
                return true;
            }
            if (ci > li) {
                return false;
            }
        }
        // Once the shared tokens are equal, extra tokens left only in current leave the result
        // false.
        if (late.hasMoreTokens()) {   // late has more tokens but current doesn't,
            // so must be a later version.
            return true;
        }
        return false;
    }

    public boolean isCurrentVersion(final String latest) {
        return latest.equals(app.elviMexVersion);
    }

    public static boolean isDevelopmentVersion(final String latest, final String current) {
        // True when the strings differ but latest is not newer. For example, current "10.4.0" and
        // latest "10.4" is a development version. Current "10.4" and latest "10.4.0" is not,
        // because the extra token makes latest count as newer.
        return !latest.equals(current) && !isOldVersion(latest, current);
    }

    public boolean isDevelopmentVersion(final String latest) {
        return isDevelopmentVersion(latest, app.elviMexVersion);
    }

    /**
     * Check whether releasedate plus the release candidate period is still
     * later than now.
     */
    public boolean isReleaseCandidate() {
        try {
            final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");
            // releasedate is expected as a yyyy-MM-dd date. Midnight in the Los Angeles zone is
            // appended before parsing. Any failure, including a null releasedate, makes the method
            // return false.
            final ZonedDateTime zonedNewRelease = ZonedDateTime.parse(releasedate.trim() + " 00:00:00 America/Los_Angeles", formatter);
            final ZonedDateTime zonedNow = ZonedDateTime.now(ZoneId.of("America/Los_Angeles"));
            // True from the release midnight until 21 days later at the same clock time in that
            // zone.
            return zonedNewRelease.plusDays(releaseCandidateDays).isAfter(zonedNow);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * app.releaseDate is read positionally: the first two characters are the month, the next two
     * the day, and the rest the year.
     */
    private void checkBetaExpired() {
        final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
        String str = "This is beta version " + app.elviMexVersion + " of Berkeley Madonna.\n";

        final Calendar nowCal = Calendar.getInstance();
        // Calendar months start at 0, so a month field of "03" gives index 2.
        final int versionMonth = Integer.parseInt(app.releaseDate.substring(0, 2)) - 1;   // January = 0
        final int versionDay = Integer.parseInt(app.releaseDate.substring(2, 4));
        final int versionYear = Integer.parseInt(app.releaseDate.substring(4));

        final Calendar releaseCal = Calendar.getInstance();
        // clear() resets the time fields, so the release date is at midnight. expireCal is not
        // cleared and keeps the current time of day.
        releaseCal.clear();
        releaseCal.set(Calendar.YEAR, versionYear);
        releaseCal.set(Calendar.MONTH, versionMonth);
        releaseCal.set(Calendar.DAY_OF_MONTH, versionDay);

        final Date releaseDate = releaseCal.getTime();
        str += "This version was released on " + dateFormatter.format(releaseDate) + "\n";

        final Calendar expireCal = Calendar.getInstance();
        expireCal.set(Calendar.YEAR, versionYear);
        expireCal.set(Calendar.MONTH, versionMonth);
        expireCal.set(Calendar.DAY_OF_MONTH, versionDay);
        // Expiry is 180 days after the release day. Calendar.add rolls the month and year over as
        // needed.
        expireCal.add(Calendar.DAY_OF_MONTH, 180);
        final Date expireDate = expireCal.getTime();

        // Past expiry, app.expired is set and the message says saving will be prohibited.
        // Otherwise the expiry date is shown.
        if (nowCal.after(expireCal)) {
            str += "<HTML><FONT COLOR=\"#FF0000\">";
            str += "This version has expired. File saving will be prohibited.</FONT></HTML>\n";
            app.expired = true;
        } else {
            str += "This version will expire on " + dateFormatter.format(expireDate) + "\n";
        }

        final String title = "Berkeley Madonna beta version " + app.elviMexVersion;
        JOptionPane.showMessageDialog(this, str, title, JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void run() {

        ProgressInfo pi = null;

        try {
            if (showProgressBar) {
                pi = new ProgressInfo();
                pi.showDialog(ElviMex.app, "Checking for newer version...", "Stop", "Are you sure?", 0, 0, true, false);
                pi.setText("Checking www.vendor.example...");
            }

            // The user agent carries the running version plus the OS name, version and
            // architecture.
            final String host = System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
            final String agent = "Berkeley Madonna " + ElviMex.app.elviMexVersion + " on " + host;
            String jmadReleaseUrl = "https://www.vendor.example/elvimex/jmadrelease.html";
            final String officialSiteURL = "https://www.vendor.example";
            final String officialSiteShortName = "www.vendor.example";

            // User name, number and installation ID are joined with ':' and Base64-encoded from
            // the platform-default bytes, then sent as query parameter q.
            final String encodeRegistration = Base64.getEncoder().encodeToString((app.registration.getUserName() + ":"
                    + app.registration.getNumber() + ":"
                    + app.registration.getInstallationID()).getBytes());

            jmadReleaseUrl += "?q=" + encodeRegistration;

            final Talker talker = new Talker(jmadReleaseUrl);
            talker.setUserAgent(agent);

            // The text from this first fetch is what the version scan below tokenizes line by
            // line.
            final String jmadReleaseStr = talker.getFile();
            final StringTokenizer st = new StringTokenizer(jmadReleaseStr, "\n");

            // myOs selects the "Download <os>" line. On an unknown OS it stays empty, so "Download
            // " matches the first download line of any kind.
            String myOs = "";
            if (ElviMex.isRunningOnMac()) {
                myOs = "Mac";
            } else if (ElviMex.isRunningOnLinux()) {
                myOs = "Linux";
            } else if (ElviMex.isRunningOnWindows()) {
                myOs = "Windows";
            } else {
                final String os_name = System.getProperty("os.name");
                JOptionPane.showMessageDialog(null, "Unknown operating system: " + os_name, cn.errorStr, JOptionPane.ERROR_MESSAGE);
            }

            // Parse the jmadrelease.html page for the download URL
            final URL bmsite = new URI(jmadReleaseUrl).toURL();
            final URLConnection connection = bmsite.openConnection();
            connection.addRequestProperty("User-Agent", agent);

            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            connection.getInputStream()))) {

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    if (inputLine.contains("Download " + myOs)) {
                        break;
                    }
                }
                // If no line matches, releasedate, downloadurl and installerfilename keep their
                // previous values.
                if (inputLine != null) {
                    // Get the release date
                    String tmp = inputLine.substring(inputLine.indexOf("releasedate=") + 12);
                    releasedate = tmp.substring(0, tmp.indexOf("-->"));
                    releasedate = releasedate.trim();
                    // Get download url and installer filename
                    tmp = inputLine.substring(inputLine.indexOf("<a href=") + 8);
                    downloadurl = tmp.substring(0, tmp.indexOf(">"));
                    downloadurl = downloadurl.replaceAll("^\"|\"$", "");
                    installerfilename = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
                }
            }

            // Find the download line for this operating system
            boolean foundLatestStr = false;

            boolean done = false;
            // Stops at the first matching line whether or not a version is found in it, or when
            // the lines run out.
            while (!done) {
                String line = null;
                if (st.hasMoreTokens()) {
                    line = st.nextToken(); // nextLine from st
                }
                if (line == null) {
                    done = true;
                } else {
                    // check one line from st 
                    if (line.contains("Download " + myOs)) {
                        final String tag = "BerkeleyMadonna-";
                        int startIdx = line.indexOf(tag);
                        // The tag is used only when it is found after the start of the line.
                        if (startIdx > 0) {
                            startIdx += tag.length();
                            
                            // Scan to find end of version string
                            int endIdx = startIdx + 1;
                            boolean found = false;
                            while (!found && endIdx < line.length()) {
                                final char ch = line.charAt(endIdx);
                                if (Character.isDigit(ch) || ch == '_' || ch == '.') {
                                    endIdx++;
                                } else {
                                    found = true;
                                }
                            }
                            
                            latestStr = line.substring(startIdx, endIdx);
                            foundLatestStr = true;
                        }
                        done = true;
                    }
                }
            }

            // No dialog about versions is shown unless a version string was found. The progress
            // dialog is hidden before any result dialog.
            if (foundLatestStr) {
                if (showProgressBar && pi != null) {
                    pi.hideDialog();
                }

                // The cases are tried in a fixed order: exact match, paid update, development,
                // old. An exact match without alwaysReport fails every later test, so it shows
                // nothing.
                if (isCurrentVersion(latestStr) && alwaysReport) {					// Current version
                    JOptionPane.showMessageDialog(app, "You are running the latest version (" + app.elviMexVersion + ").");

                } else if (isPaidUpdate(latestStr)) { // Paid update (e.g., to version 11.x)
                    app.newerVersionAvailable = true;
                    final Object[] options = {"Yes"};
                    String str = "You are running Berkeley Madonna " + majorVersion(app.elviMexVersion) + ".\n";
                    int n = 0;
                    if (isReleaseCandidate()) {
                        str += "An early test version of Berkeley Madonna " + majorVersion(latestStr) + " is available.\n";
                        str += "Would you like to learn more about our next major release?";
                        n = JOptionPane.showOptionDialog(app, str, cn.berkeleyMadonnaStr,
                                JOptionPane.YES_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                options, options[0]);
                        if (n == JOptionPane.YES_OPTION) {
                            BrowserLaunch.openURL(officialSiteURL);
                        }
                    } else {
                        str += "Berkeley Madonna " + majorVersion(latestStr) + " is now available at " + officialSiteShortName + "\n";
                        str += "Would you like to learn more about our next major release?";
                        n = JOptionPane.showOptionDialog(app, str, cn.berkeleyMadonnaStr,
                                JOptionPane.YES_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                options, options[0]);
                        if (n == JOptionPane.YES_OPTION) {
                            BrowserLaunch.openURL(officialSiteURL);
                        }
                    }
                } else if (isDevelopmentVersion(latestStr) && alwaysReport) { // Development version
                    JOptionPane.showMessageDialog(app, "You are running development version " + app.elviMexVersion + ".  The latest version is " + latestStr + ".");

                } else if (isOldVersion(latestStr)) {
                    app.newerVersionAvailable = true;
                    final Object[] options = {"Download"};
                    String str = "You are running Berkeley Madonna version " + app.elviMexVersion + ".\n";
                    int n = 0;

                    // A beta build gets a shorter instruction. Other builds get release-candidate
                    // or regular wording plus a question.
                    if (app.isBeta()) {
                        str += "You should download and install Berkeley Madonna version " + latestStr;
                    } else {
                        if (isReleaseCandidate()) {
                            str += "An early release of Berkeley Madonna version " + latestStr + " is available at www.vendor.example/downloads.\n";
                            str += "You can upgrade now, or wait for the official release coming soon.\n";
                        } else {
                            str += "Berkeley Madonna version " + latestStr + " is available at www.vendor.example/downloads.\n";
                        }
                        str += "Would you like to view the release notes or download Berkeley Madonna version " + latestStr + "?";
                    }
                    n = JOptionPane.showOptionDialog(app, str, cn.berkeleyMadonnaStr,
                            JOptionPane.YES_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                            options, options[0]);

                    if (n == JOptionPane.YES_OPTION) {
                        // Opens the release page URL, including the registration query.
                        BrowserLaunch.openURL(jmadReleaseUrl);
                    }
                }
            }

        } catch (final URISyntaxException use) {
        } catch (final UnknownHostException unk) {
            String str = "While checking for availability of a newer version, Berkeley Madonna was unable to\n";
            str += "connect to the host ";
            // The exception message supplies the host name that could not be resolved.
            str += unk.getMessage();
            JOptionPane.showMessageDialog(app, str);

        } catch (final IOException io) {
            JOptionPane.showMessageDialog(app, "Could not contact www.vendor.example to check for updates: " + io.getMessage());
        }

        // For all cases
        if (showProgressBar && pi != null) {
            pi.hideDialog();
        }

        // Show warning message unrelated to current or latest version
        if (app.isBeta() && app.newerVersionAvailable) {
            String str = "This is a development version (" + app.elviMexVersion + ") of Berkeley Madonna.\n";
            str += "Berkeley Madonna version " + latestStr + " is available at www.vendor.example,\n";
            str += "Please install the new version.";
            JOptionPane.showMessageDialog(null, str, cn.errorStr, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Invoked when task's progress property changes.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only "progress" events are handled. Each one updates the monitor's bar and note and sets
        // its popup decision time to 100 ms.
        if ("progress".equals(evt.getPropertyName())) {
            final int progress = (Integer) evt.getNewValue();
            pm.setProgress(progress);
            final String message
                    = String.format("Completed %d%%.\n", progress);
            pm.setNote(message);
            pm.setMillisToDecideToPopup(100);
            if (pm.isCanceled() || task.isDone()) {
                Toolkit.getDefaultToolkit().beep();
                // Cancelling through the monitor first sets status to CANCELLED so the copy loop
                // exits, then interrupts the worker with cancel(true).
                if (pm.isCanceled()) {
                    task.cancel();
                    task.cancel(true);
                }
            }
        }

    }

    /**
     * Downloads a file from a URL.
     */
    class Task extends SwingWorker<Void, Void> {

        /**
         * Max download buffer size.
         */
        private static final int MAX_BUFFER_SIZE = 1024;

        /**
         * These are the status names.
         */
        public final String STATUSES[] = {"Downloading", "Paused", "Complete", "Cancelled", "Error"};

        /**
         * These are the status codes.
         */
        public final int DOWNLOADING = 0;
        /**
         * The status codes index into STATUSES, so STATUSES[COMPLETE] is "Complete".
         */
        public final int PAUSED = 1;
        public final int COMPLETE = 2;
        public final int CANCELLED = 3;
        public final int ERROR = 4;

        /**
         * URL for download file
         */
        private URL url;
        /**
         * Size of download in bytes
         */
        private int size;
        /**
         * Number of bytes downloaded
         */
        private int downloaded;
        /**
         * Current status of download
         */
        private volatile int status;

        /**
         * Resets size, downloaded and status on every run. It requests bytes from the current
         * offset, which is always 0 here, through a Range header. It writes to a file in the
         * working directory named after the URL's last path segment.
         */
        @Override
        public Void doInBackground() {
            int progress = 0;
            // Initialize progress property.
            setProgress(progress);

            size = -1;
            downloaded = 0;
            status = DOWNLOADING;

            RandomAccessFile file = null;
            InputStream stream = null;
            try {
                // Open connection to URL.
                final HttpURLConnection connection
                        = (HttpURLConnection) url.openConnection();

                // Specify what portion of file to download.
                connection.setRequestProperty("Range",
                        "bytes=" + downloaded + "-");

                // Connect to server.
                connection.connect();

                // Check for valid content length.
                final int contentLength = connection.getContentLength();
                // An unknown or zero length sets status to ERROR. The copy loop then never runs,
                // and done() offers no install.
                if (contentLength < 1) {
                    /* From Sun's javadoc: "Returns the value of the 
                     * content-length header field as an int for 
                     * the referenced remote object, or -1 if the number 
                     * of bytes in the response is unknown." */
                    error();
                }

                /* Set the size for this download if it
                 hasn't been already set. */
                if (size == -1) {
                    size = contentLength;
                }

                // Open file and seek to the end of it.
                file = new RandomAccessFile(getFileName(url), "rw");
                // Seeks to the same offset that the Range header requested.
                file.seek(downloaded);

                stream = connection.getInputStream();
                // Ends on cancel, on error, or once size bytes have been written.
                while (status == DOWNLOADING && downloaded < size) {
                    /* Size buffer according to how much of the
                     file is left to download. */
                    byte buffer[];
                    // The buffer shrinks for the last chunk. For example, size 2500 reads 1024,
                    // 1024, then 452 bytes.
                    if (size - downloaded > MAX_BUFFER_SIZE) {
                        buffer = new byte[MAX_BUFFER_SIZE];
                    } else {
                        buffer = new byte[size - downloaded];
                    }

                    // Read from server into buffer.
                    final int read = stream.read(buffer);
                    // An early end of stream marks the download as failed.
                    if (read == -1) {
                        error();
                        break;
                    }

                    // Write buffer to file.
                    file.write(buffer, 0, read);
                    downloaded += read;
                    // For example, 1024 of 2500 bytes gives progress 40.
                    setProgress((int) (100 * ((double) downloaded / (double) size)));
                }

                /* Change status to complete if 
                 this point was reached because downloading has finished. */
                if (status == DOWNLOADING) {
                    status = COMPLETE;
                    setProgress(100);
                }
            } catch (final IOException e) {
                error();
            } finally {
                // Close file.
                if (file != null) {
                    // The file and the stream are closed separately, and errors while closing are
                    // ignored.
                    try {
                        file.close();
                    } catch (final IOException e) {
                    }
                }

                // Close connection to server.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException e) {
                    }
                }
            }

            return null;
        }

        /**
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // Runs on the event thread. It always closes the monitor, but asks about installing
            // only after a complete download.
            Toolkit.getDefaultToolkit().beep();
            pm.close();
            if (status != COMPLETE) {
                return;
            }

            final Object[] options = {"Yes", "No"};
            final String msg = "Update ready.  Install update and restart Berkeley Madonna?";
            // "No" is the default button. YES_OPTION (0) maps to "Yes" and NO_OPTION (1) to "No".
            // Closing the dialog gives -1, which matches neither branch.
            final int n = JOptionPane.showOptionDialog(null,
                    msg,
                    "Update Manager",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);

            try {
                if (n == JOptionPane.YES_OPTION) {
                    // Launch the updater jar in a separate process
                    final String pathToJAR = "";
                    final String updaterJarName = "updater.jar";
                    // Starts "java -jar updater.jar" with the installer name and a restart flag.
                    // Because pathToJAR is empty, it runs in the current working directory. The
                    // application then shuts down.
                    final ProcessBuilder pb = new ProcessBuilder("java", "-jar", updaterJarName, "-filename", installerfilename, "-restartbm", "true");
                    if (!"".equals(pathToJAR)) {
                        pb.directory(new File(pathToJAR));
                    }
                    pb.start();
                    app.shutdown();
                } else if (n == JOptionPane.NO_OPTION) {
                    // Choosing "No" records the installer name in app.installPending.
                    app.installPending = installerfilename;
                }
            } catch (final Exception e) {
                app.debug.report(e);
            }
        }

        /**
         * Get this download's URL.
         */
        public String getUrl() {
            return url.toString();
        }

        /**
         * Change this download's URL.
         */
        public void setUrl(final String input) {
            try {
                // On bad input the error is reported and url keeps its previous value.
                url = new URI(input).toURL();
            } catch (MalformedURLException | URISyntaxException e) {
                app.debug.report(e);
            }
        }

        /**
         * Get this download's size.
         */
        public int getSize() {
            return size;
        }

        /**
         * Get this download's status.
         */
        public int getStatus() {
            return status;
        }

        /**
         * Set this download's status to CANCELLED.
         */
        public void cancel() {
            // status is volatile, so setting it from the event thread stops the worker loop at its
            // next check.
            status = CANCELLED;
        }

        /**
         * Set this download's status to ERROR.
         */
        private void error() {
            status = ERROR;
        }

        /**
         * Get file name portion of URL.
         */
        private String getFileName(final URL url) {
            // URL.getFile includes any query, so "/dl/f.dmg?x=1" gives "f.dmg?x=1".
            String fileName = url.getFile();
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

            return fileName;
        }
    }  // end Class Task

}
