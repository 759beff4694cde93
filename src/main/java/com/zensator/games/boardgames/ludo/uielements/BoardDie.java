/*
 * Draws the die sprite and runs a throw. A click chains rotation steps into one sequence and takes
 * the value from the game-logic Die for the current player. When that sequence finishes, the die
 * plays a sound, pauses half a second and passes the value to the DiceListener. setCurrentPlayerId
 * should be called before onClick, since the value is drawn at click time. While the sprite is
 * scaled, the collision rect is recomputed around the scale center.
 */
package com.zensator.games.boardgames.ludo.uielements;

import android.graphics.Rect;

import com.zensator.games.boardgames.ludo.audio.LudoAudioManager;
import com.zensator.games.boardgames.ludo.gamelogic.Die;
import com.e3roid.drawable.Shape;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.modifier.RotateModifier;
import com.e3roid.drawable.modifier.SequenceModifier;
import com.e3roid.drawable.modifier.ShapeModifier;
import com.e3roid.drawable.texture.Texture;

public class BoardDie extends Sprite implements ClickableObject{

	/**
	 * Full turns per throw; with ANGLE at 60 the loop adds 3*360/60 = 18 rotation steps.
	 */
	private static final int NUM_OF_ROTATIONS = 3;
	private static float ANGLE = 60; 
	private Die die;
	private SequenceModifier modifier;
	private int value;
	private DiceListener listener;
	private int currentPlayerId;
	private boolean enabled = true;
	private LudoAudioManager audioManager = null;
	
	public BoardDie(Texture texture,int x,int y,LudoAudioManager audioManager) {
		super(texture,x,y);
		this.die = new Die();
		this.audioManager = audioManager;
		scale(0.5f,0.5f);
	}
	
	public void setDiceListener(DiceListener listener){
		this.listener = listener;
	}

	public void onClick() {
		// Re-applies the half size that the constructor also sets.
		scale(0.5f,0.5f);
		modifier = new SequenceModifier();
		// The steps go 0, 60, ..., 300 and wrap back to 0, three times round.
		for(int i=0 ; i<(NUM_OF_ROTATIONS*360)/ANGLE ; i++)
			modifier.add(new RotateModifier((i*ANGLE)%360));
		addModifier(modifier);
		// The value is fixed here, before the spin ends, and is what the listener and getLastValue
		// report later.
		value = die.getValue(currentPlayerId);
		modifier.setEventListener(this);
	}
	
	public void setCurrentPlayerId(int playerId) {
		currentPlayerId = playerId;
	}
	
	public void onModifierFinished(ShapeModifier modifier,Shape shape) {
		super.onModifierFinished(modifier, shape);
		// Only the throw's own sequence triggers the result; other modifiers finishing just pass
		// through.
		if(modifier == this.modifier){
			this.modifier = null;
			if(audioManager!=null){
				audioManager.playThrowDie();
			}
			try {
				// Blocks the calling thread for 500 ms between the sound and the listener call.
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			if(listener!=null){
				listener.onDiceThrown(value);
			}
		}
	}
	
	public int getLastValue() { return value; }
	
	public void disable() {
		enabled = false;
	}
	
	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public Rect getCollisionRect() {
		Rect rect = super.getCollisionRect();
		if(scaleParams!=null && (scaleParams[0] != 1.0f || scaleParams[1] !=1.0f)){
			//When scaled, compute the collision rect around the scale center from the scale factors
			rect.left = (int) (scaleParams[2] - (scaleParams[0]*width*0.5f));
			rect.top  = (int) (scaleParams[3] - (scaleParams[1]*width*0.5f));	//Yes, width, as we want radius
			rect.right  = (int) (scaleParams[2] + (scaleParams[0]*width*0.5f));
			rect.bottom = (int) (scaleParams[3] + (scaleParams[1]*width*0.5f));	//Yes, width, as we want radius
		}
		return rect;
	}
}
