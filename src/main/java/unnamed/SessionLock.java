package unnamed;

/** Marks when the current IP location session began (one per process). */
public class SessionLock {

    public static final SessionLock INSTANCE = new SessionLock();

    private long beginTime = 0;

    private SessionLock() {
    }

    public synchronized void begin() {
        beginTime = System.currentTimeMillis();
    }

    public synchronized long getBeginTime() {
        return beginTime;
    }
}
