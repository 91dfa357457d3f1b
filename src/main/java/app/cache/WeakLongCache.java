/*
 * Weak-reference cache keyed by primitive longs and backed by greenDAO's LongHashMap. The Cache
 * methods that take a Long unbox the key and forward it: get goes to getLocked, put to
 * storeLocked, peek to peekUnlocked and putUnlocked to storeUnlocked. The locked variants hold the
 * ReentrantLock only around the map access. The unlocked ones assume the caller already holds it
 * through lock(). A collected value reads back as null, the same as a missing key.
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.internal.LongHashMap;

public class WeakLongCache<T> implements Cache<Long, T> {
    private final LongHashMap<Reference<T>> refs = new LongHashMap<>();
    private final ReentrantLock mutex = new ReentrantLock();

    @Override
    public void trim(int size) {
        // Forwards the size to the map's reserveRoom and removes no entries.
        this.refs.reserveRoom(size);
    }

    @Override
    public void clear() {
        mutex.lock();
        try {
            this.refs.clear();
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void removeAll(Iterable<Long> keys) {
        mutex.lock();
        try {
            for (Long key : keys) {
                this.refs.remove(key);
            }
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public T get(Long key) {
        // Unboxing the Long throws NullPointerException for a null key, and the same holds for
        // peek, put and putUnlocked.
        return getLocked(key);
    }

    public T getLocked(long key) {
        mutex.lock();
        Reference<T> ref;
        try {
            ref = this.refs.get(key);
        } finally {
            mutex.unlock();
        }
        // The reference is read outside the lock, so a value collected after the lookup still
        // comes back as null.
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * Takes no lock; call it between lock() and unlock() if other threads may write.
     */
    public T peekUnlocked(long key) {
        Reference<T> ref = this.refs.get(key);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public T peek(Long key) {
        return this.peekUnlocked(key);
    }

    @Override
    public void put(Long key, T beam) {
        storeLocked(key, beam);
    }

    public void storeLocked(long key, T beam) {
        mutex.lock();
        try {
            this.refs.put(key, new WeakReference<>(beam));
        } finally {
            mutex.unlock();
        }
    }

    /**
     * Unguarded write, for use while the caller holds the lock through lock().
     */
    public void storeUnlocked(long key, T value) {
        this.refs.put(key, new WeakReference<>(value));
    }

    @Override
    public void putUnlocked(Long key, T beam) {
        this.storeUnlocked(key, beam);
    }

    @Override
    public void lock() {
        mutex.lock();
    }

    @Override
    public void remove(Long key) {
        mutex.lock();
        try {
            this.refs.remove(key);
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void unlock() {
        mutex.unlock();
    }
}
