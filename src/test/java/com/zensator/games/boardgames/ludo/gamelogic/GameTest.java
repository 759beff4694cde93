/*
 * Drives whole games through Game: startGame, then for each throw getPossibleMoves(die),
 * play(move) and nextPlayer. play never passes the turn itself. The tests cover a knock-out that
 * sends a piece back along its path, the extra throw on a six, a winner ending the game, and
 * saving to XML and reading it back.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final Game game = new Game();

	/** Plays the current player's move of piece by die and returns the knock-out move, if any. */
	private Move play(int piece, int die) {
		for (Move m : game.getPossibleMoves(die)) {
			if (m.getPieceId() == piece) return game.play(m);
		}
		throw new AssertionError("no move of piece " + piece);
	}

	private void turnTo(int player) {
		while (game.getCurrentPlayer().getId() != player) {
			// A throw of 1 can't be a six, so nextPlayer hands the turn on instead of granting
			// another throw.
			game.getPossibleMoves(1);
			game.nextPlayer();
		}
	}

	@Test
	public void landingOnAnotherPlayersPieceSendsItBackAlongItsPath() {
		game.startGame();
		turnTo(1);
		play(0, 6);
		play(0, 3); // player 1's piece 0 on its cell 3, which is player 0's cell 16
		turnTo(0);
		// Player 0 enters and then walks 6, 4 and 6 to cell 16; play keeps the turn, so no
		// nextPlayer calls are needed in between.
		play(0, 6);
		play(0, 6);
		assertNull(play(0, 4));
		Move knockOut = play(0, 6);

		Piece knocked = game.getPlayer(1).getPieces()[0];
		assertEquals(knocked, knockOut.getPiece());
		assertEquals(-1, knocked.getIndexOnPath());
		assertNull(knocked.getCurrentLocation());
		assertFalse(knockOut.isForward());
		List<LocationOnBoard> path = knockOut.getMovePath();
		// The knocked piece walks back from its cell 3, (3,6), to its cell 0, (0,6), at entry 3,
		// then to (-1,-1) off the board: five entries.
		assertEquals(5, path.size());
		assertEquals(new LocationOnBoard(3, 6), path.get(0));
		assertEquals(new LocationOnBoard(0, 6), path.get(3));
		assertEquals(new LocationOnBoard(-1, -1), path.get(4));

		turnTo(1);
		// Back off the board, the piece needs a six again.
		assertNull(game.getPossibleMoves(5));
		assertEquals(4, game.getPossibleMoves(6).size());
	}

	@Test
	public void aSixGivesAnotherThrowAndAWinnerEndsTheGame() {
		game.startGame();
		game.getPossibleMoves(6);
		// A six keeps player 0 on turn; the 3 then passes the turn to player 1.
		assertTrue(game.nextPlayer());
		assertEquals(0, game.getCurrentPlayer().getId());
		game.getPossibleMoves(3);
		assertTrue(game.nextPlayer());
		assertEquals(1, game.getCurrentPlayer().getId());
		assertEquals(Game.OPERATION_NEXT_PLAYER, game.getLastCompletedOperation());
		// Stats stay null until the game has a winner.
		assertNull(game.getGameStats());

		turnTo(3);
		Player player = game.getCurrentPlayer();
		for (Piece p : player.getPieces()) {
			// 56 plus the move value 1 reaches the last index, 57, which finishes each piece.
			p.setIndexOnPath(56);
			player.play(new Move(p, null, player.getEndLocation(), 1));
		}
		assertFalse(game.nextPlayer());
		Game.GameStats stats = game.getGameStats();
		assertEquals(player, stats.getWinner());
		assertEquals(4, stats.getPlayersStats()[3].getNumOfFinishedPieces());
		assertEquals(4, game.getNumberOfCompletedPieces(3));
	}

	@Test
	public void aSavedGameReadsBackWithItsPiecesTurnAndThrow() {
		game.startGame();
		play(2, 6);
		// Piece 2 enters and moves to index 5, (6,9), which the loaded game must show.
		play(2, 5);
		turnTo(2);
		play(1, 6);
		// The throw is left pending, so loading must keep both the die and the GET_POSSIBLE_MOVES
		// step.
		game.getPossibleMoves(4);

		Game loaded = new Game(game.toXml());
		// Saving the loaded game again gives the same XML.
		assertEquals(game.toXml(), loaded.toXml());
		assertEquals(2, loaded.getCurrentPlayer().getId());
		assertEquals(4, loaded.getLastDiceValue());
		assertEquals(Game.OPERATION_GET_POSSIBLE_MOVES, loaded.getLastCompletedOperation());
		assertEquals(new LocationOnBoard(6, 9), loaded.getPlayer(0).getPieces()[2].getCurrentLocation());
		// the board is restored too: player 2's piece on its start cell keeps its others from entering
		for (Move m : loaded.getPossibleMoves(6)) assertEquals(1, m.getPieceId());
	}

	@Test
	public void aGameSavedAfterAMoveContinuesWithTheNextPlayer() {
		game.startGame();
		play(0, 6);
		game.getPossibleMoves(2);
		play(0, 2);
		Game loaded = new Game(game.toXml());
		// nextPlayer was never called, yet the move on a 2 reads back as a finished turn with
		// player 1 on turn.
		assertEquals(1, loaded.getCurrentPlayer().getId());
		assertEquals(Game.OPERATION_NEXT_PLAYER, loaded.getLastCompletedOperation());
	}
}
