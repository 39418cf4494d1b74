/*
 * Keeps an in-memory index of image files stored under a root's disk folder, mapping a request url
 * to a file path and a CacheEntry. Urls are hashed with IoUtils.hashObject both to name files in
 * pathFor and to key the index, so entries rebuilt by a directory scan match those added by put. A
 * background thread fills the index at construction and after each positive trim; until it
 * finishes, lookups read the file directly. One instance is shared per root path.
 */
package com.evdavex.bitmap;

import com.evdavex.util.IoUtils;
import com.evdavex.util.LruCache;
import com.evdavex.util.StringUtils;

import java.io.File;

class DiskCache implements ImageLoader.CacheStore {

	private static DiskCache instance;

	private IndexCache index;
	private String diskPath;
	private String rootPath;

	private DiskCache(String path){
		rootPath = path;
		diskPath = new StringBuilder((new File(path, "disk")).getAbsolutePath())
		.append(File.separator)
		.toString();

		index = new IndexCache(path);

		// Replacing a singleton of another root first trims it, which clears and rescans its
		// index.
		if (instance != null) {
			instance.trim(100);
			instance = null;
		}

		instance = this;
	}

	static final synchronized DiskCache getInstance(String path) {
		if (instance != null) {
			if (instance.isSameRoot(path)) {
				return instance;
			} else {
				instance.trim(100);
			}
		}
		return instance = new DiskCache(path);
	}

	/**
	 * Thumbnails live in a thumb subfolder beside the file under the same name, e.g. disk/ab12
	 * maps to disk/thumb/ab12.
	 */
	static File thumbFile(File origin) {
		String path = new StringBuilder()
		.append(origin.getParent())
		.append("/thumb/")
		.append(origin.getName())
		.toString();
		return new File(path);
	}

	private boolean isSameRoot(String path) {
		return rootPath.equals(path);
	}

	@Override
	public void trim(long maxSize){
		index.trimTo(maxSize);
	}

	@Override
	public void put(String id,CacheEntry data){
		index.putAndReturn(id, data);
	}

	@Override
	public CacheEntry get(String id){
		return index.lookup(id);
	}

	@Override
	public String pathFor(String id) {
		return new StringBuilder(diskPath)
		.append(IoUtils.hashObject(id))
		.toString();
	}

	private class IndexCache extends LruCache<String, CacheEntry> {
		private boolean loading;
		private IndexCache(String path) {
			// Each entry weighs 1 through sizeOf, so this limit counts entries.
			super(Integer.MAX_VALUE);
			loadIndex(path);
		}

		private CacheEntry lookup(String key) {
			if (key == null) {
				return null;
			}

			final String indexKey = IoUtils.hashObject(key);
			// while the directory scan runs, read entries straight from disk
			return isLoading() ? loadFile(indexKey, new File(diskPath, indexKey)) : get(indexKey);
		}

		private synchronized CacheEntry loadFile(String key, File file) {
			if (!file.exists()) {
				return null;
			}

			CacheEntry entry = new CacheEntry();

			entry.path = file.getAbsolutePath();

			entry.lastModified = file.lastModified();

			File thumb = DiskCache.thumbFile(file);
			if (thumb.exists()) {
				entry.thumbPath = thumb.getAbsolutePath();
			}

			// Caches the file-built entry so lookups after the scan find it in memory.
			super.put(key, entry);

			return entry;
		}

		/**
		 * Clears the index; a positive size rebuilds it from disk, while zero or less leaves it
		 * empty.
		 */
		private void trimTo(long maxSize) {
			super.evictAll();
			if (maxSize > 0) {
				loadIndex(rootPath);
			}
		}

		private void setLoading(boolean loading) {
			this.loading = loading;
		}

		private CacheEntry putAndReturn(String key, CacheEntry data) {
			put(IoUtils.hashObject(key), data);
			return data;
		}

		@Override
		protected int sizeOf(String key, CacheEntry data) {
			return data == null ? 0 : data.weight();
		}

		private void loadIndex(final String path) {
			setLoading(true);

			new Thread() {
				public void run(){
					IndexCache.this.scanDirectory();

					IndexCache.this.setLoading(false);
				}
			}.start();
		}
		
		private boolean isLoading() {
			return loading;
		}

		private void scanDirectory() {
			File namedFiles = new File(diskPath);

			if (!namedFiles.exists()) {
				namedFiles.mkdirs();
				return;
			}

			File[] files = namedFiles.listFiles();
			if (files == null || files.length == 0) {
				return;
			}

			for (File file:files) {
				// Skips the thumb subfolder and any other directory; file names are already the
				// hashed keys.
				if (file.isDirectory()) {
					continue;
				}

				String name = file.getName();
				if (StringUtils.isEmpty(name)) {
					continue;
				}

				loadFile(name, file);
			}
		}
	}
}
