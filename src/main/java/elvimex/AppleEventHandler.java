/*
 * Polls a native queue of file names every 200 ms on one background scheduler thread and opens
 * each name that refers to an existing file through Document.openDocument on the Swing event
 * thread. Each tick drains the whole queue. If a tick fails with UnsatisfiedLinkError, a shared
 * counter grows, and ten such ticks in a row shut the scheduler down. Any tick that drains without
 * that error resets the counter. pollAppleEvents must be called once to start polling, and
 * shutdown stops it.
 */
package elvimex;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

public class AppleEventHandler {

    /**
     * One worker thread runs every tick, so a slow tick delays the next one instead of overlapping
     * it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Counts consecutive ticks that failed with a link error and is set back to 0 after any tick
     * that completes.
     */
    private static final AtomicInteger unsatisfiedCount = new AtomicInteger(0);
    private static final int MAX_UNSATISFIED_COUNT = 10;

    private static native boolean isQueueEmpty();

    /**
     * Can return null, and a null name is skipped.
     */
    private static native String popFilename();

    /**
     * Starts polling the native queue at a regular interval.
     */
    public static void pollAppleEvents() {
        // Starts with no initial delay. Each call schedules another periodic task on the same
        // thread.
        scheduler.scheduleAtFixedRate(AppleEventHandler::checkQueue, 0, 200, TimeUnit.MILLISECONDS);
    }

    private static void checkQueue() {
        try {
            // Drains every queued name within one tick.
            while (!isQueueEmpty()) {
                String filename = popFilename();
                if (filename != null) {
                    File file = new File(filename);
                    // Names of files that do not exist are dropped without any message.
                    if (file.exists()) {
                        // Opening is deferred to the event thread, and a failure there is only
                        // printed for that one file.
                        SwingUtilities.invokeLater(() -> {
                            try {
                                Document.openDocument(filename);
                            } catch (Exception e) {
                                System.err.println("Could not open " + filename + ": " + e.getMessage());
                            }
                        });
                    }
                }
            }
            // Reset counter on successful native invocation
            unsatisfiedCount.set(0);
        } catch (UnsatisfiedLinkError e) {
            int currentCount = unsatisfiedCount.incrementAndGet();
            // With a 200 ms period, ten failing ticks stop polling about two seconds after start.
            if (currentCount >= MAX_UNSATISFIED_COUNT) {
                ElviMex.app.debug.log("AppleEventHandler: Native methods missing. Stopping polling.");
                scheduler.shutdown();
            }
        } catch (Exception e) {
            // Log other errors but don't stop polling unless it's a link error
            System.err.println("Error processing file queue: " + e.getMessage());
        }
    }

    public static void shutdown() {
        scheduler.shutdown();
    }
}
