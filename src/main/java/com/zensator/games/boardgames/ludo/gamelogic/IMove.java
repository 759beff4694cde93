/*
 * Read-only view of a move: the owning player and piece ids, its direction, signed value, start
 * and end squares, flags for initial, home and knockout moves, and its path.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import java.util.List;

/**
 * All moves must implement this interface
 *
 */
public interface IMove {
	
	public int getPlayerId();

	public int getPieceId();
	
	public boolean isForward();
	
	public int getMoveValue();
	
	public LocationOnBoard getStart();
	
	public LocationOnBoard getEnd();
	
	public boolean isInitialMove();

	public boolean isHomeMove();
	
	public boolean isKnockOutMove();
	
	public List<LocationOnBoard> getMovePath();
}
