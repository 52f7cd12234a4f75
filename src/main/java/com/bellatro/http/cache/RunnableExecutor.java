/*
 * Adds a single execute(Runnable) method to the CacheStorage contract.
 */
package com.bellatro.http.cache;

public interface RunnableExecutor extends CacheStorage {

    public abstract void execute(Runnable runnable);
}
