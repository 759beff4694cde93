/*
 * A semi-transparent clickable block that stays hidden and ignores clicks until enabled. Enabling
 * enlarges it to 1.5 times and shows it; disabling restores normal size and hides it.
 */
package com.zensator.games.boardgames.ludo.uielements;

import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.texture.Texture;

public class MovableBlock extends Sprite implements ClickableObject{

	private boolean enabled = false;
	private MovableBlockClickListener listener = null;
	
	public MovableBlock(Texture texture, int x, int y,int width,int height) {
		super(texture, x, y,width,height);
		this.setAlpha(0.7f);
		disable();
	}
	
	public void setEventListener(MovableBlockClickListener listener){
		this.listener = listener;
	}
	
	public void onClick() {
		// Clicks while disabled or without a listener do nothing.
		if(enabled && listener!=null){
			listener.onMovableBlockClick();
		}
	}
	public void enable() {
		scale(1.5f, 1.5f);
		enabled = true;
		this.visible = true;
	}
	
	public void disable() {
		scale(1.0f, 1.0f);
		enabled = false;
		this.visible = false;
	}
	
	public void setColor(float[] color){
		// Only RGB arrays of exactly three values are applied; anything else leaves the colour
		// unchanged.
		if(color!=null && color.length == 3){
			setColor(color[0], color[1], color[2]);
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public interface MovableBlockClickListener{
		public void onMovableBlockClick();
	}
}
