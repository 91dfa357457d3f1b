/*
 * Two cache levels: kept for the session, or not kept.
 */
package app.cache;

public enum CacheLevel {
    Session, None;
}
