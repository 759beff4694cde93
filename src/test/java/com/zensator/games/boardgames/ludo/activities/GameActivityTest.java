/*
 * Runs GameActivity in Robolectric through the GameScreen helper. Each test writes a saved game
 * built by saved(), starts the screen, and may rig the die's next throws. It then touches shapes
 * at their centres and polls with until while the main looper and the game's threads advance in 20
 * ms steps. Preferences edited before start take effect for that test's screen. The static die
 * stays rigged only for as many throws as values were given.
 */
package com.zensator.games.boardgames.ludo.activities;

import static com.zensator.games.boardgames.ludo.activities.GameScreen.CELL;
import static com.zensator.games.boardgames.ludo.activities.GameScreen.HOME;
import static com.zensator.games.boardgames.ludo.activities.GameScreen.ORIGIN;
import static com.zensator.games.boardgames.ludo.activities.GameScreen.rigDie;
import static com.zensator.games.boardgames.ludo.activities.GameScreen.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.e3roid.drawable.Background;
import com.e3roid.drawable.Shape;
import com.e3roid.drawable.Sprite;
import com.google.ads.AdView;
import com.zensator.games.boardgames.ludo.R;
import com.zensator.games.boardgames.ludo.gamelogic.LocationOnBoard;
import com.zensator.games.boardgames.ludo.uielements.BoardDie;
import com.zensator.games.boardgames.ludo.uielements.LudoPiece;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The 320x480dp qualifier fixes the scene size that the CELL and ORIGIN pixel arithmetic in isAt
 * and the block checks relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class GameActivityTest {

	/**
	 * Every screen started through start is kept here so closeScreens can tear it down even when
	 * an assertion fails midway. GameScreen.close skips screens that are already destroyed.
	 */
	private final List<GameScreen> screens = new ArrayList<GameScreen>();

	private GameScreen start(int colorId, String savedGame) throws Exception {
		GameScreen screen = GameScreen.start(colorId, savedGame);
		screens.add(screen);
		return screen;
	}

	@After
	public void closeScreens() {
		for (GameScreen screen : screens) screen.close();
	}

	@Test
	public void userPlaysTheChosenColourOnATurnedBoard() throws Exception {
		// RGB per colorId: 0 yellow, 1 green, 2 red, 3 blue.
		float[][] colours = { { 1f, 1f, 0f }, { 0f, 1f, 0f }, { 1f, 0f, 0f }, { 0f, 0f, 1f } };
		// The value 9 lies outside 0..3 and is expected to behave like 0.
		int[] colorIds = { 0, 1, 2, 3, 9 };
		for (int colorId : colorIds) {
			GameScreen screen = start(colorId, null);
			// Worked case colorId 2: the board turns -180 degrees, player 0 is red, player 1 blue
			// ((2+1)%4 = 3), player 2 yellow, and player 3 green.
			int expected = colorId > 3 ? 0 : colorId;
			Background board = screen.get("bg");
			assertEquals(expected * -90f, board.getAngle(), 0f);
			for (int player = 0; player < 4; player++) {
				assertArrayEquals(colours[(expected + player) % 4], screen.piece(player, 0).getColor(), 0f);
			}
			// Whatever colour is chosen, the user is player 0 and moves first.
			assertEquals(0, screen.game().getCurrentPlayer().getId());
			screen.close();
		}
	}

	@Test
	public void throwShowsTheValueAndOffersTheMovesOrPassesTheTurn() throws Exception {
		// With lastOperation 2 no throw is recorded, so the user still has to touch the die.
		final GameScreen screen = start(0, saved(0, 2, 0, new int[][] { { 10, -1, -1, -1 }, HOME, HOME, HOME }));
		// diceValues is indexed by value minus one, so faces[2] shows a 3.
		final Sprite[] faces = screen.get("diceValues");
		rigDie(3);
		screen.touch(screen.<BoardDie>get("dice"));
		screen.until("the thrown 3 shown", () -> faces[2].isVisible());
		screen.until("piece 0 flickering", () -> screen.piece(0, 0).isFlickering());
		// A 3 can move only the piece on cell 10. The home pieces stay dark, and the die hides
		// while a move is chosen.
		assertFalse(screen.piece(0, 1).isFlickering());
		assertFalse(screen.<BoardDie>get("dice").isVisible());

		// With every piece home, a 5 offers no move, so the turn must pass to player 1 without any
		// piece flickering.
		final GameScreen none = start(0, saved(0, 2, 0, new int[][] { HOME, HOME, HOME, HOME }));
		rigDie(5, 1, 1, 1);
		none.touch(none.<BoardDie>get("dice"));
		none.until("the turn passed", () -> none.game().getCurrentPlayer().getId() == 1);
		for (int i = 0; i < 4; i++) assertFalse(none.piece(0, i).isFlickering());
	}

	@Test
	public void movePutsTheBlockOnTheTargetAndWalksThePieceThere() throws Exception {
		// lastOperation 1 with die 3 restores a throw already made, so the piece on cell 10 is
		// offered at once with target 10 + 3 = 13.
		final GameScreen screen = start(0, saved(0, 1, 3, new int[][] { { 10, -1, -1, -1 }, HOME, HOME, HOME }));
		screen.until("piece 0 flickering", () -> screen.piece(0, 0).isEnabled());
		screen.touch(screen.piece(0, 0));
		final Shape block = screen.get("block");
		screen.until("the block shown", () -> block.isVisible());
		LocationOnBoard target = screen.game().getPlayer(0).getPath()[13];
		// Board cells map to pixels as ORIGIN + index * CELL. For example, a cell at x = 4 sits at
		// 10 + 4 * 20 = 90.
		assertEquals(ORIGIN + target.getX() * CELL, block.getRealX());
		assertEquals(ORIGIN + target.getY() * CELL, block.getRealY());

		final List<LudoPiece> offered = screen.get("piecesCanMove");
		// Keeping the list's monitor for 300 ms after touching the block means the count is read
		// while the callback cannot change it: one offered piece.
		synchronized (offered) { // as the update callback holds it while the pieces flicker
			screen.touch(block);
			Thread.sleep(300);
			assertEquals(1, offered.size());
		}
		// The piece must be seen on cells 11 and 12 on the way, showing it walks cell by cell
		// rather than jumping to 13.
		final boolean[] passed = new boolean[2];
		screen.until("piece 0 on cell 13", () -> {
			passed[0] |= screen.isAt(0, 0, 11);
			passed[1] |= screen.isAt(0, 0, 12);
			return screen.isAt(0, 0, 13);
		});
		assertTrue(passed[0] && passed[1]);
		assertFalse(block.isVisible());
		screen.until("the next player's turn", () -> screen.game().getCurrentPlayer().getId() == 1);
	}

	@Test
	public void sixEntersAPieceAndGivesAnotherThrow() throws Exception {
		// A recorded 6 with all pieces home lets piece 1 enter at path index 0.
		final GameScreen screen = start(0, saved(0, 1, 6, new int[][] { HOME, HOME, HOME, HOME }));
		screen.play(1);
		screen.until("piece 1 on its start cell", () -> screen.isAt(0, 1, 0));
		// waitForInput together with a visible die means the same player, still player 0, throws
		// again.
		screen.until("another throw", () -> screen.<Boolean>get("waitForInput") && screen.<BoardDie>get("dice").isVisible());
		assertEquals(0, screen.game().getCurrentPlayer().getId());
		assertTrue(screen.<BoardDie>get("dice").isEnabled());
	}

	@Test
	public void landingOnAnotherPlayersPieceSendsItHome() throws Exception {
		int[] player1 = { 3, -1, -1, -1 }; // player 1's cell 3 is player 0's cell 16
		// A piece on 14 moved by the recorded 2 lands on 16, where player 1's piece stands.
		final GameScreen screen = start(0, saved(0, 1, 2, new int[][] { { 14, -1, -1, -1 }, player1, HOME, HOME }));
		assertTrue(screen.isAt(1, 0, 3));
		// The throws that follow are rigged to 1, and a 1 cannot bring a home piece out (see the
		// six test), so later turns leave the board as it is.
		rigDie(1, 1, 1);
		screen.play(0);
		final LudoPiece knocked = screen.piece(1, 0);
		screen.until("the knocked piece home", () -> knocked.getRealX() == knocked.getHomeLocation().x
				&& knocked.getRealY() == knocked.getHomeLocation().y);
		assertTrue(screen.isAt(0, 0, 16));
		// Index -1 marks a piece at home.
		assertEquals(-1, screen.game().getPlayer(1).getPieces()[0].getIndexOnPath());
	}

	@Test
	public void aFinishedPieceShowsOnItsPlayersCentreCounter() throws Exception {
		// A piece on 55 moved by 2 reaches 57, the finished index. counters[player][n] is the
		// sprite showing n finished pieces, so each counter starts at [..][0].
		final GameScreen screen = start(0, saved(0, 1, 2, new int[][] { { 55, -1, -1, -1 }, HOME, HOME, HOME }));
		final Sprite[][] counters = screen.get("playersCompletedPieces");
		assertTrue(counters[0][0].isVisible());
		screen.play(0);
		screen.until("the counter at 1", () -> counters[0][1].isVisible());
		assertFalse(counters[0][0].isVisible());
		assertTrue(screen.isAt(0, 0, 57));
		// Player 1 has finished nothing, so its counter stays at 0.
		assertTrue(counters[1][0].isVisible());
	}

	@Test
	public void computerPlayersThrowAndPlayUntilTheUsersTurn() throws Exception {
		// The die is rigged before start because computer player 1 throws as soon as the screen
		// starts. A 6 enters its piece and the extra throw of 2 moves it to index 2. Players 2 and
		// 3 then throw 5 and 4, which cannot bring a piece out.
		rigDie(6, 2, 5, 4);
		final GameScreen screen = start(0, saved(1, 2, 0, new int[][] { HOME, HOME, HOME, HOME }));
		screen.until("the user's turn", () -> screen.game().getCurrentPlayer().getId() == 0
				&& screen.<Boolean>get("waitForInput"));
		assertTrue(screen.isAt(1, 0, 2));
		for (int player = 2; player < 4; player++) {
			assertEquals(-1, screen.game().getPlayer(player).getPieces()[0].getIndexOnPath());
		}
		assertTrue(screen.<BoardDie>get("dice").isEnabled());
	}

	@Test
	public void controlPiecesAndTheGoButtonStandInForTheBoardPieces() throws Exception {
		// Input method "1" is the "Control pieces" entry. It has to be set before start to take
		// effect.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("input_method", "1").commit();
		final GameScreen screen = start(0, saved(0, 1, 6, new int[][] { HOME, HOME, HOME, HOME }));
		// In this mode the board pieces stay disabled. Touching control piece 2 makes board piece
		// 2 flicker, and the go button then moves it.
		final LudoPiece[] controls = screen.get("controlPieces");
		screen.until("control pieces offered", () -> controls[2].isEnabled());
		for (LudoPiece control : controls) assertTrue(control.isVisible());
		assertFalse(screen.piece(0, 2).isEnabled());

		screen.touch(controls[2]);
		final Shape go = screen.get("goButton");
		screen.until("the go button shown", () -> go.isVisible());
		assertTrue(screen.piece(0, 2).isFlickering());
		screen.touch(go);
		screen.until("piece 2 on its start cell", () -> screen.isAt(0, 2, 0));
	}

	@Test
	public void soundEffectsPlayWhileEnabled() throws Exception {
		int[] player1 = { 3, -1, -1, -1 }; // player 1's cell 3 is player 0's cell 16
		final GameScreen screen = start(0, saved(0, 2, 0, new int[][] { { 10, -1, -1, -1 }, player1, HOME, HOME }));
		SoundPool pool = screen.soundPool();
		ShadowSoundPool sounds = shadowOf(pool);
		// The first 6 moves piece 0 from 10 to 16 and knocks player 1's piece home. The second 6
		// is for the extra throw, which enters piece 1.
		rigDie(6, 6);
		throwAndPlay(screen, 0);
		screen.until("the knocked piece home", () -> screen.game().getPlayer(1).getPieces()[0].getIndexOnPath() < 0
				&& screen.<Boolean>get("waitForInput"));
		// The extra 300 ms lets sounds started at the end of the move be played before they are
		// checked.
		screen.run(300);
		assertTrue(sounds.wasResourcePlayed(R.raw.dice_throw));
		assertTrue(sounds.wasResourcePlayed(R.raw.r3));
		assertTrue(sounds.wasResourcePlayed(R.raw.r4));
		// r1 is expected only once a piece enters from home, which the second throw does.
		assertFalse(sounds.wasResourcePlayed(R.raw.r1));
		throwAndPlay(screen, 1);
		screen.until("piece 1 on its start cell", () -> screen.isAt(0, 1, 0));
		assertTrue(sounds.wasResourcePlayed(R.raw.r1));
	}

	@Test
	public void noSoundEffectsWhileDisabled() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enableSoundEffects", false).commit();
		final GameScreen screen = start(0, saved(0, 2, 0, new int[][] { { 10, -1, -1, -1 }, HOME, HOME, HOME }));
		SoundPool pool = screen.soundPool();
		rigDie(6);
		throwAndPlay(screen, 0);
		screen.until("piece 0 moved", () -> screen.isAt(0, 0, 16));
		screen.run(300);
		for (int sound : new int[] { R.raw.dice_throw, R.raw.r1, R.raw.r2, R.raw.r3, R.raw.r4 }) {
			assertFalse(shadowOf(pool).wasResourcePlayed(sound));
		}
	}

	/**
	 * Throws the rigged die and then moves the given piece through the block on its target.
	 */
	private void throwAndPlay(GameScreen screen, int piece) throws Exception {
		screen.touch(screen.<BoardDie>get("dice"));
		screen.play(piece);
	}

	@Test
	public void adBannerSitsAtTheBottom() throws Exception {
		GameScreen screen = start(0, null);
		ViewGroup content = (ViewGroup) screen.activity.findViewById(android.R.id.content);
		// The ad container is the last child added to the content view, and the banner is its
		// first child, pinned to the parent's bottom.
		RelativeLayout container = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		View ad = container.getChildAt(0);
		assertTrue(ad instanceof AdView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// The layout pass needs the looper to run before getBottom and getHeight hold real values.
		screen.run(100);
		assertEquals(container.getHeight(), ad.getBottom());
		assertTrue(ad.getHeight() > 0);
	}

	@Test
	public void leavingSavesTheGameAndContinueRestoresIt() throws Exception {
		// Colour 2 with a recorded 4: pieces on 10 and 3 are movable, and the remaining home
		// pieces are not.
		final GameScreen first = start(2, saved(0, 1, 4, new int[][] { { 10, 3, -1, -1 }, { 5, -1, -1, -1 }, HOME, HOME }));
		first.until("pieces offered", () -> first.piece(0, 0).isEnabled());
		// Pausing saves the game to the file named by R.string.file_name, stores colorId in the
		// default preferences, and finishes the activity.
		first.controller.pause();
		assertTrue(first.activity.isFinishing());
		FileInputStream in = first.activity.openFileInput(first.activity.getString(R.string.file_name));
		String xml = new String(in.readAllBytes());
		in.close();
		assertTrue(xml.contains("<lastDiceValue>4</lastDiceValue>"));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(first.activity).getInt("colorId", -1));
		// The first screen is destroyed before the second starts; close later skips it as
		// destroyed.
		first.controller.stop().destroy();

		final GameScreen second = start(2, xml);
		assertTrue(second.isAt(0, 0, 10));
		assertTrue(second.isAt(0, 1, 3));
		assertTrue(second.isAt(1, 0, 5));
		LudoPiece home = second.piece(0, 2);
		assertEquals(home.getHomeLocation().x, home.getRealX());
		// The saved 4 is offered again to pieces 0 and 1. The home piece 2 is not offered, since a
		// 4 cannot bring it out.
		second.until("the saved throw offered again", () -> second.piece(0, 0).isEnabled() && second.piece(0, 1).isEnabled());
		assertTrue(second.<Sprite[]>get("diceValues")[3].isVisible());
		assertFalse(second.piece(0, 2).isEnabled());
		// Touching the die while a restored throw is pending must not throw again: after 1500 ms
		// the 4 still shows rather than the rigged 6.
		rigDie(6);
		second.touch(second.<BoardDie>get("dice"));
		second.run(1500);
		assertTrue(second.<Sprite[]>get("diceValues")[3].isVisible());
	}

	@Test
	public void settingsFromTheGameMenuEndTheGameScreen() throws Exception {
		GameScreen screen = start(0, null);
		// Opening settings from the game's menu starts the preference screen and ends the game
		// screen.
		shadowOf(screen.activity).clickMenuItem(R.id.menu_item_settings);
		Intent settings = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(LudoPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(screen.activity.isFinishing());
	}
}
