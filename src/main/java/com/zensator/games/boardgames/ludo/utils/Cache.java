package com.zensator.games.boardgames.ludo.utils;

import java.util.HashMap;

/**
 * One store for the whole process, shared by every screen. A key never added reads as null.
 */
public class Cache {

	private static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized void addToCache(String key, Object value) {
		cache.put(key, value);
	}

	public static synchronized Object readFromCache(String key) {
		return cache.get(key);
	}
}
