/*
 * Checks the board's track and a player's path, then how Player builds moves for a throw: entry
 * only on a six, the exact throw to finish, no landing on an own piece except the last cell,
 * knock-outs, and the computer's best move. Both players share one board. JUnit builds a fresh
 * instance per test, so every piece starts off the board. place sets positions directly, without
 * playing moves.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class BoardAndPlayerTest {
	private final Board board = new Board();
	/**
	 * The two locations are the first and last cells of the player's path: player 0 runs from
	 * (6,14) to (7,8).
	 */
	private final Player player = new Player(0, board, new LocationOnBoard(6, 14), new LocationOnBoard(7, 8));
	private final Player other = new Player(1, board, new LocationOnBoard(0, 6), new LocationOnBoard(6, 7));

	private static boolean adjacent(LocationOnBoard a, LocationOnBoard b) {
		int dx = Math.abs(a.getX() - b.getX()), dy = Math.abs(a.getY() - b.getY());
		// Counts the eight surrounding cells, diagonals included, but not the cell itself.
		return dx <= 1 && dy <= 1 && dx + dy > 0;
	}

	private void place(Player owner, int piece, int index) {
		Piece p = owner.getPieces()[piece];
		p.setIndexOnPath(index);
		p.setCurrentLocation(owner.getPath()[index]);
		// The location is set before this line because the board is filled from
		// getCurrentLocation; no stats change.
		board.putObject(p, p.getCurrentLocation());
	}

	private Move moveOf(List<Move> moves, int piece) {
		for (Move m : moves) if (m.getPieceId() == piece) return m;
		return null;
	}

	@Test
	public void trackIsAClosedLoopOf52DistinctNeighbouringCells() {
		LocationOnBoard[] track = board.getTrack();
		assertEquals(52, track.length);
		Set<String> cells = new HashSet<String>();
		for (int i = 0; i < track.length; i++) {
			// A repeated cell makes add return false.
			assertTrue(cells.add(track[i].getX() + "," + track[i].getY()));
			assertTrue("cells " + i + " and next", adjacent(track[i], track[(i + 1) % track.length]));
		}
		assertEquals(-1, board.getLocationIndexOnTrack(new LocationOnBoard(7, 7)));
	}

	@Test
	public void pathRunsOnceRoundTheTrackFromTheStartThenUpTheHomeColumn() {
		LocationOnBoard[] path = player.getPath();
		assertEquals(58, path.length);
		assertEquals(new LocationOnBoard(6, 14), path[0]);
		assertEquals(new LocationOnBoard(7, 14), path[51]);
		// The home column climbs x = 7: index 52 is (7,13) and index 57 is (7,8).
		for (int i = 52; i < 58; i++) assertEquals(new LocationOnBoard(7, 13 - (i - 52)), path[i]);
		for (int i = 1; i < path.length; i++) assertTrue(adjacent(path[i - 1], path[i]));
	}

	@Test
	public void piecesEnterOnlyOnASix() {
		// With nothing on the board, a throw that isn't a six gives null and counts as a paused
		// turn.
		assertNull(player.getPossibleMoves(5));
		assertEquals(1, player.getPlayerStats().getPausedTimes());
		List<Move> moves = player.getPossibleMoves(6);
		assertEquals(4, moves.size());
		for (Move m : moves) {
			assertTrue(m.isInitialMove());
			assertEquals(new LocationOnBoard(6, 14), m.getEnd());
			assertEquals(1, m.getMoveValue());
		}
		assertTrue(player.play(moves.get(0)));
		assertEquals(0, player.getPieces()[0].getIndexOnPath());
	}

	@Test
	public void aPieceNeedsTheExactThrowToComeHome() {
		// 55 + 2 reaches the last index, 57; 55 + 3 would pass it.
		place(player, 0, 55);
		assertNull(player.getPossibleMoves(3));
		Move home = player.getPossibleMoves(2).get(0);
		assertTrue(home.isHomeMove());
		assertEquals(3, home.getMovePath().size());
		player.play(home);
		assertEquals(1, player.getPlayerStats().getNumOfFinishedPieces());
		assertNull(player.getPossibleMoves(1));
	}

	@Test
	public void aPieceMayNotLandOnItsOwnPieceButOnTheLastCell() {
		place(player, 0, 10);
		place(player, 1, 13);
		List<Move> moves = player.getPossibleMoves(3);
		// 10 + 3 lands on piece 1 at 13, so piece 0 gets no move.
		assertNull(moveOf(moves, 0));
		assertTrue(moveOf(moves, 1) != null);

		place(player, 2, 57);
		place(player, 3, 55);
		// 55 + 2 lands on piece 2 at 57 and is still allowed.
		assertTrue(moveOf(player.getPossibleMoves(2), 3).isHomeMove());
	}

	@Test
	public void landingOnAnotherPlayersPieceIsAKnockOut() {
		place(player, 0, 10);
		place(other, 0, 51); // player 1's cell 51 is player 0's cell 12
		// 10 + 2 = 12 hits player 1's piece; 10 + 1 = 11 is empty.
		Move m = player.getPossibleMoves(2).get(0);
		assertTrue(m.isKnockOutMove());
		assertFalse(player.getPossibleMoves(1).get(0).isKnockOutMove());
	}

	@Test
	public void computerPrefersAKnockOutToAPlainMove() {
		place(player, 0, 20);
		place(player, 1, 10);
		place(other, 0, 51);
		// The result is dropped, and getBestMove picks among this throw's moves: piece 1 to 12
		// knocks out, and piece 0 to 22 doesn't.
		player.getPossibleMoves(2);
		assertEquals(1, player.getBestMove().getPieceId());
	}
}
