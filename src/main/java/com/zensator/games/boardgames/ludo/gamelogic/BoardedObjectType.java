/*
 * Enumerates the kinds of board object; PIECE is its only constant.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

public enum BoardedObjectType {
	PIECE;
}
