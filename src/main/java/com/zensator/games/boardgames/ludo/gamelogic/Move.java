/*
 * Concrete move holding the piece, its start and end squares, a signed move value and several
 * flags. Direction, piece id and player id are not stored but derived from these on each call. A
 * negative value marks a backward move, and because isForward tests only value > 0, a value of
 * zero also counts as not forward.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import java.util.List;

public class Move implements IMove {
	private Piece piece;
	private LocationOnBoard start;
	private LocationOnBoard end;
	private int moveValue = 0;
	private int gain = 0;
	private boolean knockOutMove = false;
	private boolean initialMove = false;
	private boolean homeMove = false;
	private boolean safe=false;
	private List<LocationOnBoard> path;
	
	/**
	 * Leaves path null, so getMovePath returns null for moves built this way.
	 */
	public Move(Piece piece, LocationOnBoard start, LocationOnBoard end, int moveValue) {
		this.start = start;
		this.end = end;
		this.piece = piece;
		this.moveValue = moveValue;
	}
	
	
	public Move(Piece piece, LocationOnBoard start, LocationOnBoard end, int moveValue,List<LocationOnBoard> path) {
		this.start = start;
		this.end = end;
		this.piece = piece;
		this.moveValue = moveValue;
		this.path = path;
	}


	public boolean isSafe() {
		return safe;
	}



	public void setSafe(boolean safe) {
		this.safe = safe;
	}



	public boolean isHomeMove() {
		return homeMove;
	}

	public void setHomeMove(boolean homeMove) {
		this.homeMove = homeMove;
	}

	public boolean isKnockOutMove() {
		return knockOutMove;
	}

	public void setKnockOutMove(boolean knockOutMove) {
		this.knockOutMove = knockOutMove;
	}

	public boolean isInitialMove() {
		return initialMove;
	}

	public void setInitialMove(boolean initialMove) {
		this.initialMove = initialMove;
	}

	public Piece getPiece() {
		return piece;
	}

	public void setPiece(Piece piece) {
		this.piece = piece;
	}

	public LocationOnBoard getStart() {
		return start;
	}

	public void setStart(LocationOnBoard start) {
		this.start = start;
	}

	public LocationOnBoard getEnd() {
		return end;
	}

	public void setEnd(LocationOnBoard end) {
		this.end = end;
	}

	public int getGain() {
		return gain;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public void setMoveValue(int moveValue) {
		this.moveValue = moveValue;
	}
	
	public int getMoveValue() {
		return moveValue;
	}
	
	
	public List<LocationOnBoard> getMovePath() {
		// A null path and an empty path are both reported as null, so callers need only a null
		// check.
		return path != null && path.size()>0 ? path : null;
	}

	
	public int getPieceId() {
		return piece != null ? piece.getId() : -1;
	}

	
	public int getPlayerId() {
		// Returns -1 if either the piece or its owner is missing, so a move without a piece never
		// throws here.
		return piece != null && piece.getPlayer() != null ? piece.getPlayer().getId() : -1;
	}
	
	
	public boolean isForward() {
		return moveValue > 0; 
	}

}
