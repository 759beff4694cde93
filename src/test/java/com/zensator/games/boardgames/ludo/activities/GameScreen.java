package com.zensator.games.boardgames.ludo.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.e3roid.drawable.Shape;
import com.zensator.games.boardgames.ludo.R;
import com.zensator.games.boardgames.ludo.gamelogic.Die;
import com.zensator.games.boardgames.ludo.gamelogic.Game;
import com.zensator.games.boardgames.ludo.gamelogic.LocationOnBoard;
import com.zensator.games.boardgames.ludo.gamelogic.Move;
import com.zensator.games.boardgames.ludo.gamelogic.Piece;
import com.zensator.games.boardgames.ludo.gamelogic.Player;
import com.zensator.games.boardgames.ludo.uielements.LudoPiece;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives GameActivity as a user does: started from a saved game file, touched at the shapes'
 * positions, with the engine's updates and the game's threads given time to run.
 */
class GameScreen {
	/** Board cells are 20 pixels from an origin at (10, 10) in the 320x480 scene. */
	static final int CELL = 20, ORIGIN = 10;
	/** A player's four pieces all at home. */
	static final int[] HOME = { -1, -1, -1, -1 };

	final ActivityController<GameActivity> controller;
	final GameActivity activity;

	private GameScreen(Intent intent) {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
	}

	/** A new game in the colour, or, with a saved game, that game continued. */
	static GameScreen start(int colorId, String savedGame) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("colorId", colorId);
		if (savedGame != null) {
			FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(
					RuntimeEnvironment.getApplication().getString(R.string.file_name), 0);
			out.write(savedGame.getBytes());
			out.close();
			intent.putExtra("continue", true);
		}
		return new GameScreen(intent);
	}

	/**
	 * A saved game: pieces at the given indexes on their paths (-1 at home, the last index
	 * finished), the die with the player, and with lastOperation 1 that player's throw of die.
	 */
	static String saved(int currentPlayer, int lastOperation, int die, int[][] indexes) {
		Game game = new Game();
		game.startGame();
		for (int p = 0; p < indexes.length; p++) {
			Player player = game.getPlayer(p);
			LocationOnBoard[] path = player.getPath();
			for (int i = 0; i < indexes[p].length; i++) {
				Piece piece = player.getPieces()[i];
				int index = indexes[p][i];
				if (index == path.length - 1) {
					piece.setIndexOnPath(index - 1);
					player.play(new Move(piece, path[index - 1], path[index], 1));
				} else if (index >= 0) {
					piece.setIndexOnPath(index);
					piece.setCurrentLocation(path[index]);
				}
			}
		}
		while (game.getCurrentPlayer().getId() != currentPlayer) {
			game.getPossibleMoves(1);
			game.nextPlayer();
		}
		if (lastOperation == Game.OPERATION_GET_POSSIBLE_MOVES) {
			game.getPossibleMoves(die);
		}
		return game.toXml();
	}

	/** The die's next throws, for every player; later throws are random again. */
	static void rigDie(final int... values) throws Exception {
		Field random = Die.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new Random() {
			private int next = 0;

			@Override
			public int nextInt(int bound) {
				return next < values.length ? values[next++] - 1 : super.nextInt(bound);
			}
		});
	}

	/** Lets the engine's updates and the game's threads run for a while. */
	void run(long msec) throws InterruptedException {
		for (long t = 0; t < msec; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	void until(String what, Callable<Boolean> condition) throws Exception {
		for (int t = 0; t < 20000; t += 20) {
			if (condition.call()) return;
			run(20);
		}
		fail("timed out waiting for " + what);
	}

	void touch(Shape shape) {
		Rect r = shape.getCollisionRect();
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
	}

	/** Touches the user's piece once it is offered, then the highlight block on its target. */
	void play(final int piece) throws Exception {
		until("piece " + piece + " offered", () -> piece(0, piece).isEnabled());
		touch(piece(0, piece));
		final Shape block = get("block");
		until("the block shown", () -> block.isVisible());
		touch(block);
	}

	/** The pool that the game's sound effects play through. */
	SoundPool soundPool() throws Exception {
		return field(field(get("ludoAudioManager"), "soundManager"), "soundPool");
	}

	Game game() throws Exception {
		return get("game");
	}

	LudoPiece piece(int player, int piece) throws Exception {
		HashMap<Integer, LudoPiece[]> players = get("players");
		return players.get(player)[piece];
	}

	/** Whether the piece stands on the cell of its player's path at index. */
	boolean isAt(int player, int piece, int index) throws Exception {
		LocationOnBoard cell = game().getPlayer(player).getPath()[index];
		LudoPiece p = piece(player, piece);
		return p.getRealX() == ORIGIN + cell.getX() * CELL && p.getRealY() == ORIGIN + cell.getY() * CELL;
	}

	<T> T get(String name) throws Exception {
		return field(activity, name);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	void close() {
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
	}
}
