/*
 * Represents one player's piece on the board: it remembers its start position as home, the move it
 * may currently make and a flicker flag used to highlight it. Clicks are forwarded to the
 * LudoPieceClickListener, and the piece counts as enabled only when it is enabled and a listener
 * is set. Modifier start and finish events are passed on to an optional second listener. Finishing
 * the piece's own sequence modifier clears the flicker state.
 */
package com.zensator.games.boardgames.ludo.uielements;

import android.graphics.Point;
import android.util.Log;

import com.zensator.games.boardgames.ludo.gamelogic.IMove;
import com.e3roid.drawable.Shape;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.modifier.SequenceModifier;
import com.e3roid.drawable.modifier.ShapeModifier;
import com.e3roid.drawable.texture.Texture;
import com.e3roid.event.ModifierEventListener;

public class LudoPiece extends Sprite implements ClickableObject,ModifierEventListener
{
	private boolean enabled = false;
	private boolean flickering = false;
	/**
	 * Set once from the constructor's x and y, and returned as is by getHomeLocation.
	 */
	private Point home = new Point();
	private int playerId;
	private int pieceId;
	/**
	 * getColor returns this array as passed to the constructor.
	 */
	private float[] color;
	private LudoPieceClickListener listener = null;
	private ModifierEventListener modifierEventListener;
	private SequenceModifier sequenceModifier = new SequenceModifier();
	/**
	 * Null means the piece has no move to make; isMovable is just that check.
	 */
	private IMove	possibleMove;
	
    public LudoPiece(int playerId,int pieceId,Texture texture,int x,int y,float[] color) 
    {
    	super(texture,x,y);
    	this.playerId = playerId;
    	this.pieceId = pieceId;
     	home.x = x;
    	home.y = y;
    	this.color = color;
    	this.flickering = false;
    }
    
	@Override
	public float[] getColor() {
		return color;
	}
    
    public void setListener(LudoPieceClickListener listener) { 
    	this.listener = listener; 
    }
    
    public int getPlayerId(){ return playerId;}
    public int getPieceId(){ return pieceId; }
    
    public void onClick(){
    	if(listener!=null){
    		listener.onLudoPieceClick(this);
    	}
    	else{
    		Log.d("DxLudo","WaitForInput: Null listener !");
    	}
    }

    public IMove getPossibleMove() { 
    	return possibleMove; 
    }
    
    public void setPossibleMove(IMove possibleMove) {
    	this.possibleMove = possibleMove;
    }

	public boolean isMovable() {
		return possibleMove != null;
	}

    public Point getHomeLocation() { return home; }
    
    
    public void flicker() { flicker(true); }
    public void flicker(boolean sizeIncrease){
    	// Locks on the piece so that flicker and stopFlicker each change the scale and the flag
    	// together.
    	synchronized(this){
	    	if(sizeIncrease)
	    		this.scale(1.5f,1.5f);
	    	
	    	flickering = true;	    	
	    }
    }

    public void stopFlicker() {
    	synchronized(this){
    		scale(1.0f,1.0f);
    		setAlpha(1.0f);
    		flickering = false;
    	}    	
    }
    
	public void onModifierStart(ShapeModifier modifier, Shape shape) {
		super.onModifierStart(modifier, shape);
		Log.d("DxLudo","Modifier Started");
		if(modifierEventListener!=null)
			modifierEventListener.onModifierStart(modifier, shape);	
	}
	
	public void onModifierFinished(ShapeModifier modifier, Shape shape) {
		super.onModifierFinished(modifier, shape);
		Log.d("DxLudo","Modifier Finished");
		if(modifierEventListener!=null)
			modifierEventListener.onModifierFinished(modifier, shape);
		// Ending the piece's own sequence restores full opacity and ends flickering, like
		// stopFlicker but without resetting the scale.
		if(modifier == sequenceModifier){
			setAlpha(1.0f);
			flickering = false;
		}
	}
	
	public boolean isFlickering() { return flickering; }
	
	public boolean isEnabled() {
		// A piece with no click listener counts as disabled even after enable.
		return enabled && listener!=null;
	}
	public void enable(){
		enabled = true;
	}

	public void disable(){
		enabled = false;
	}
	
	public interface LudoPieceMoveDoneListener { public void onLudoPieceMoveDone(IMove move); }
	
}
