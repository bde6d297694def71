/*
 * Tracks registered threads with their start times in static collections, so callers can interrupt
 * those running longer than TIMEOUT_MS or interrupt all at once. register and unregister update
 * the list and the map together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ThreadManager {

    public static final long TIMEOUT_MS = 30000;

    public static ArrayList<Thread> threads = new ArrayList<Thread>();

    public static HashMap<Long, Long> startTimes = new HashMap<Long, Long>();

    public static String TAG = "ThreadManager";

    public static void register(Thread t) {
        if (t != null) {
            threads.add(t);
            startTimes.put(t.getId(), System.currentTimeMillis());
        }
    }

    public static void unregister(Thread t) {
        if (t != null) {
            threads.remove(t);
            startTimes.remove(t.getId());
        }
    }

    public static void interruptTimedOut() {
        Iterator<Thread> iterator = threads.iterator();
        while (iterator.hasNext()) {
            Thread t = iterator.next();
            // Relies on each listed thread having a start time from register; the value is unboxed
            // to long.
            long timeStamp = startTimes.get(t.getId());
            // The test is strictly greater than 30,000 ms: a thread registered 30,001 ms ago is
            // interrupted, one at exactly 30,000 ms is not.
            if (System.currentTimeMillis() - timeStamp > TIMEOUT_MS) {
                // remove this thread from thread manager
                startTimes.remove(t.getId());
                // interrupt this thread
                t.interrupt();
                // remove this thread from thread list
                iterator.remove();
            }
        }
    }

    public static void interruptAll() {
        for (Thread t : threads) {
            if (t != null) {
                t.interrupt();
            }
        }
        threads.clear();
        startTimes.clear();
    }
}
