/*
 * Key-to-value cache with explicit lock and unlock, plus put and peek variants meant to run while
 * the caller holds that lock.
 */
package app.cache;

public interface Cache<K, T> {
    void clear();

    T get(K key);

    void lock();

    void put(K key, T beam);

    T peek(K key);

    void putUnlocked(K key, T beam);

    void removeAll(Iterable<K> keys);

    void trim(int size);

    void remove(K key);

    void unlock();
}
