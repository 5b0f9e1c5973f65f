package com.fr.fs.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one lock object per id, so that work on one id is serialised while other ids go on.
 * A thread takes the lock with getIDLock and gives it back with releaseIDLock; the lock object is
 * dropped when no thread holds it any more.
 */
public class IDLockCreator {

    private final Map<Long, IDLock> locks = new HashMap<Long, IDLock>();
    private final ThreadLocal<Long> heldID = new ThreadLocal<Long>();

    /**
     * Returns the lock object of the id (the same object for every thread that asks while it is
     * held) and remembers the id for this thread's releaseIDLock.
     */
    public Object getIDLock(long id) {
        synchronized (locks) {
            IDLock lock = locks.get(id);
            if (lock == null) {
                lock = new IDLock();
                locks.put(id, lock);
            }
            // The count of holders keeps the object in the map while any thread has it, so two
            // threads asking for id 7 get the same object.
            lock.count++;
            // Only one id is kept per thread. Taking a second lock before releasing the first
            // means releaseIDLock gives back the second only.
            heldID.set(id);
            return lock;
        }
    }

    /**
     * Gives back the lock this thread last took.
     */
    public void releaseIDLock() {
        Long id = heldID.get();
        // A thread that holds nothing, or that has already released, does nothing here.
        if (id == null) {
            return;
        }
        heldID.remove();
        synchronized (locks) {
            IDLock lock = locks.get(id);
            // At count 0 the object is dropped, so the map holds only ids some thread holds, and a
            // later getIDLock makes a fresh object.
            if (lock != null && --lock.count <= 0) {
                locks.remove(id);
            }
        }
    }

    private static class IDLock {
        private int count;
    }
}
