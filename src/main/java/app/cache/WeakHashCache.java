/*
 * Maps keys to weak references in a HashMap. A cached value can be garbage-collected once nothing
 * else holds it, and it then reads back as null. Most operations take the shared ReentrantLock
 * themselves. putUnlocked and peek do not, and are meant to run between the caller's own lock()
 * and unlock() calls, which must be paired. trim does nothing here.
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHashCache<K, T> implements Cache<K, T> {
    private final HashMap<K, Reference<T>> refMap = new HashMap<>();
    private final ReentrantLock mutex = new ReentrantLock();

    @Override
    public void putUnlocked(K uri, T beam) {
        // Takes no lock, so the caller should hold it through lock() when other threads may write.
        this.refMap.put(uri, new WeakReference<T>(beam));
    }

    @Override
    public T peek(K uri) {
        // A null result means either there is no entry or its value has already been collected.
        Reference<T> ref = this.refMap.get(uri);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public void trim(int size) {
    }

    @Override
    public void clear() {
        mutex.lock();
        try {
            this.refMap.clear();
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void removeAll(Iterable<K> keys) {
        mutex.lock();
        try {
            for (K key : keys) {
                this.refMap.remove(key);
            }
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public T get(K uri) {
        Reference<T> ref;
        mutex.lock();
        try {
            ref = this.refMap.get(uri);
        } finally {
            mutex.unlock();
        }
        // The reference is read after the lock is released. It can be cleared at any time, so a
        // key that is present may still return null.
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public void lock() {
        // The lock is reentrant, so one thread may call this more than once, but each call needs
        // its own unlock().
        mutex.lock();
    }

    @Override
    public void put(K uri, T beam) {
        mutex.lock();
        try {
            this.refMap.put(uri, new WeakReference<T>(beam));
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void remove(K uri) {
        mutex.lock();
        try {
            this.refMap.remove(uri);
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void unlock() {
        // ReentrantLock throws IllegalMonitorStateException if the current thread does not hold
        // the lock.
        mutex.unlock();
    }
}
