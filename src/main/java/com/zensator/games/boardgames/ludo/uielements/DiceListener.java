/*
 * Callback that receives the value of a finished die throw.
 */
package com.zensator.games.boardgames.ludo.uielements;

public interface DiceListener {
	public void onDiceThrown(int moveValue);
}
