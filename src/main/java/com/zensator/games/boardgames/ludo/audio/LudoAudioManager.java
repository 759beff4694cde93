/*
 * Registers five raw sound resources under keys 1 to 5 when constructed, then maps each game event
 * to one of those keys. Every playback goes through play, which checks the enable flag, so turning
 * audio off mutes later calls while the sounds stay registered.
 */
package com.zensator.games.boardgames.ludo.audio;

import android.content.Context;

import com.zensator.games.boardgames.ludo.R;

/**
 * Ludo audio manager interface class. 
 *
 */
public class LudoAudioManager {
	
	private boolean enableAudio;
	private SoundManager soundManager;
	
	public LudoAudioManager(Context context,boolean enableAudio) {
		this.enableAudio = enableAudio;
		
		soundManager = new SoundManager();
		
		soundManager.initSounds(context);
		soundManager.addSound(1, R.raw.r1);
		soundManager.addSound(2, R.raw.r2);
		soundManager.addSound(3, R.raw.r3);
		soundManager.addSound(4, R.raw.r4);
		soundManager.addSound(5, R.raw.dice_throw);
	}

	
	/**
	 * Plays move sound
	 */
	public void playMove() {
		play(3);
	}
	
	/**
	 * Plays start move sound
	 */
	public void playStartMove() {
		play(1);
	}
	
	/**
	 * Plays backward move sound
	 */
	public void playBackwardMove(){
		play(4);
	}
	
    public void playThrowDie(){
    	play(5);
	}

	public void setEnableAudio(boolean enableAudio) {
		this.enableAudio = enableAudio;
	}
	
	public boolean isAudioEnabled(){
		return enableAudio;
	}

	private void play(int key) {
		// The flag is read at call time, so a change made through setEnableAudio applies to the
		// very next event sound.
		if (enableAudio) soundManager.playSound(key);
	}



}
