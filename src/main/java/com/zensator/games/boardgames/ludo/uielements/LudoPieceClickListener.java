/*
 * Callback handed the LudoPiece that received a click.
 */
package com.zensator.games.boardgames.ludo.uielements;

public interface LudoPieceClickListener {
	public void onLudoPieceClick(LudoPiece ludoPiece);
}
