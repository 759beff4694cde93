/*
 * Plays the last move of a game through GameScreen and checks the result dialog and the statistics
 * screen. The result is read through the process-wide Cache under the key "result". resultDialog
 * polls until that dialog shows and requires a cached result. The statistics screen is then built
 * from the intent the dialog's button started.
 */
package com.zensator.games.boardgames.ludo.activities;

import static com.zensator.games.boardgames.ludo.activities.GameScreen.HOME;
import static com.zensator.games.boardgames.ludo.activities.GameScreen.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensator.games.boardgames.ludo.R;
import com.zensator.games.boardgames.ludo.utils.Cache;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class GameEndTest {
	/**
	 * One piece on 55 and three already on the finished index 57, so a throw of 2 brings the last
	 * piece home.
	 */
	private static final int[] LAST_TO_COME = { 55, 57, 57, 57 };

	private GameScreen screen;

	@After
	public void close() {
		if (screen != null) screen.close();
	}

	@Test
	public void userBringsTheLastPieceHomeAndWins() throws Exception {
		// With colorId 2 the user plays red.
		screen = GameScreen.start(2, saved(0, 1, 2, new int[][] { LAST_TO_COME, { 3, -1, -1, -1 }, HOME, HOME }));
		screen.play(0);
		Dialog dialog = resultDialog();

		// Winning deletes the saved-game file, so nothing is left to continue.
		assertFalse(new File(screen.activity.getFilesDir(), screen.activity.getString(R.string.file_name)).exists());
		assertEquals(screen.activity.getString(R.string.winner_msg), ((TextView) dialog.findViewById(R.id.textResultMsg)).getText().toString());
		assertWinnerColour(dialog, R.drawable.red);

		dialog.findViewById(R.id.btnStatistics).performClick();
		Intent statistics = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(2, statistics.getIntExtra("colorId", -1));
		screen.until("the game screen ended", () -> screen.activity.isFinishing());

		ResultActivity results = Robolectric.buildActivity(ResultActivity.class, statistics).setup().get();
		int turns = screen.game().getGameStats().getNumOfTurns();
		// Rounds are turns / 4 with integer division; for example, 9 turns shows "2".
		assertEquals("" + turns / 4, ((TextView) results.findViewById(R.id.textRoundsValue)).getText().toString());
		ListView rows = (ListView) results.findViewById(R.id.lstStats);
		assertEquals(4, rows.getAdapter().getCount());
		int[] colours = { R.drawable.red, R.drawable.blue, R.drawable.yellow, R.drawable.green };
		for (int player = 0; player < 4; player++) {
			View row = rows.getAdapter().getView(player, null, rows);
			assertEquals(colours[player], shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
			int shown = 0;
			for (int icon : new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4 }) {
				if (row.findViewById(icon).getVisibility() == View.VISIBLE) shown++;
			}
			// Each row shows one icon per finished piece: four for the winner and none for the
			// others.
			assertEquals(player == 0 ? 4 : 0, shown);
		}

		// The logo on the statistics screen opens the same email chooser as the main menu.
		results.findViewById(R.id.zensatorLogo).performClick();
		Intent chooser = shadowOf(results).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(results.getString(R.string.email_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aComputerPlayerWinsAndTheUserLoses() throws Exception {
		// Computer player 1, green with colorId 0, holds the recorded 2 and finishes before the
		// user acts.
		screen = GameScreen.start(0, saved(1, 1, 2, new int[][] { HOME, LAST_TO_COME, HOME, HOME }));
		Dialog dialog = resultDialog();
		assertEquals(screen.activity.getString(R.string.loser_msg), ((TextView) dialog.findViewById(R.id.textResultMsg)).getText().toString());
		assertWinnerColour(dialog, R.drawable.green);
		// Dismissing the dialog without opening statistics must still end the game screen.
		dialog.dismiss();
		screen.until("the game screen ended", () -> screen.activity.isFinishing());
	}

	@Test
	public void statisticsWithNothingCachedShowAnEmptyList() {
		// Cache is static for the whole process, so the entry is cleared explicitly. With no
		// result the list has no adapter and the rounds text stays empty.
		Cache.addToCache("result", null);
		ResultActivity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
		assertEquals(null, ((ListView) results.findViewById(R.id.lstStats)).getAdapter());
		assertEquals("", ((TextView) results.findViewById(R.id.textRoundsValue)).getText().toString());
	}

	private Dialog resultDialog() throws Exception {
		// The dialog appears only after the game's threads finish the move, hence the polling.
		screen.until("the result dialog", () -> ShadowDialog.getLatestDialog() instanceof ResultDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Cache.readFromCache("result") != null);
		return ShadowDialog.getLatestDialog();
	}

	private void assertWinnerColour(Dialog dialog, int drawable) {
		ImageView winner = (ImageView) dialog.findViewById(R.id.imgWinner);
		assertEquals(drawable, shadowOf((BitmapDrawable) winner.getDrawable()).getCreatedFromResId());
	}
}
