/*
 * Abstracts byte storage in a main directory and a separate cache directory, both addressed by
 * file name, with keyFor turning a URL into such a name.
 */
package com.bellatro.http.cache;

import java.io.File;

public interface CacheStorage {

	File getFileInDir(String filename);

	boolean saveToCacheDir(String filename, byte[] data);

	File getFileInCacheDir(String filename);

	boolean saveToDir(String filename, byte[] data);

	byte[] readFromDir(String filename);

	byte[] readFromCacheDir(String filename);

	String keyFor(String url);
}
