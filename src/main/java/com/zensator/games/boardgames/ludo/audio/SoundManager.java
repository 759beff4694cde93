package com.zensator.games.boardgames.ludo.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays short sounds from res/raw through a SoundPool. Each sound is registered under a key, and
 * playSound takes that key.
 */
public class SoundManager {

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;

	public void initSounds(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound(int key, int resId) {
		soundPoolMap.put(key, soundPool.load(context, resId, 1));
	}

	public void playSound(int key) {
		soundPool.play(soundPoolMap.get(key), 1f, 1f, 1, 0, 1f);
	}
}
