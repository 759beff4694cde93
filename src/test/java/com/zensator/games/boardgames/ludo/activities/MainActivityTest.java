/*
 * Builds MainActivity in Robolectric and clicks its buttons, reading the intent each click starts.
 * The start button opens the colour dialog and stays disabled until the game's result comes back.
 * Continue appears only when a saved-game file exists and uses the colorId stored in preferences.
 * The tests also cover the options, help and email links.
 */
package com.zensator.games.boardgames.ludo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zensator.games.boardgames.ludo.R;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit creates a new instance per test, so every test gets its own freshly set-up menu.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity menu = controller.get();

	/**
	 * Returns the next started intent, or null when the click opened no activity.
	 */
	private Intent click(int id) {
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void startPicksColourAndStartsGame() {
		int[] buttons = { R.id.btnYellow, R.id.btnGreen, R.id.btnRed, R.id.btnBlue };
		for (int colorId = 0; colorId < buttons.length; colorId++) {
			// Start shows the colour dialog instead of an activity, and disables itself so a
			// second tap cannot open another.
			assertEquals(null, click(R.id.btnStart));
			assertFalse(menu.findViewById(R.id.btnStart).isEnabled());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ColorChooserDialog);
			// Colour buttons map in order to colorId 0 (yellow) through 3 (blue).
			dialog.findViewById(buttons[colorId]).performClick();
			assertFalse(dialog.isShowing());

			Intent game = shadowOf(menu).getNextStartedActivity();
			assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
			assertEquals(colorId, game.getIntExtra("colorId", -1));
			assertFalse(game.getBooleanExtra("continue", false));
			// Handing the game's result back to the menu is what re-enables start for the next
			// round of the loop.
			shadowOf(menu).receiveResult(game, 0, null);
			assertTrue(menu.findViewById(R.id.btnStart).isEnabled());
		}
	}

	@Test
	public void cancellingTheColourDialogEnablesStart() {
		click(R.id.btnStart);
		ShadowDialog.getLatestDialog().cancel();
		// Idling runs the dialog's posted cancel handling before the button is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.findViewById(R.id.btnStart).isEnabled());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void continueShowsOnlyWithASavedGameAndResumesIt() throws Exception {
		assertEquals(View.GONE, menu.findViewById(R.id.btnContinue).getVisibility());

		FileOutputStream out = menu.openFileOutput(menu.getString(R.string.file_name), 0);
		// Only the file's existence matters here, so a minimal body is enough.
		out.write("<game/>".getBytes());
		out.close();
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("colorId", 3).commit();
		// Visibility of continue is checked again on resume, so pause then resume makes it appear.
		controller.pause().resume();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnContinue).getVisibility());

		Intent game = click(R.id.btnContinue);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getBooleanExtra("continue", false));
		// Continue takes the colour from the stored preference (3), not from the dialog.
		assertEquals(3, game.getIntExtra("colorId", -1));
	}

	@Test
	public void optionsOpenTheSettingsWhichKeepChanges() {
		Intent settings = click(R.id.btnOptions);
		assertEquals(LudoPreferenceActivity.class.getName(), settings.getComponent().getClassName());

		LudoPreferenceActivity screen = Robolectric.buildActivity(LudoPreferenceActivity.class, settings).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) screen.findPreference("enableSoundEffects");
		ListPreference input = (ListPreference) screen.findPreference("input_method");
		assertTrue(sound.isChecked());
		// Entry 1, "Control pieces", has value "1", the value the game screen reads for
		// control-piece input.
		assertEquals("Control pieces", input.getEntries()[1]);
		assertEquals("1", input.getEntryValues()[1]);

		// Preference widgets write straight to the default preferences, so the menu's context sees
		// the changes.
		sound.setChecked(false);
		input.setValue("1");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		assertFalse(prefs.getBoolean("enableSoundEffects", true));
		assertEquals("1", prefs.getString("input_method", "0"));
	}

	@Test
	public void settingsMenuItemOpensTheSettings() {
		shadowOf(menu).clickMenuItem(R.id.menu_item_settings);
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(LudoPreferenceActivity.class.getName(), settings.getComponent().getClassName());
	}

	@Test
	public void helpShowsTheBundledHelpPage() throws Exception {
		Intent help = click(R.id.btnHelp);
		HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		// Help loads the page bundled in the app's assets.
		assertEquals("file:///android_asset/helpsite/index.html", url);
		InputStream in = page.getAssets().open("helpsite/index.html");
		assertTrue(new String(in.readAllBytes()).contains("only with a 6"));
		in.close();
	}

	@Test
	public void logoSendsAnEmail() {
		Intent chooser = click(R.id.zensatorLogo);
		// The logo wraps an ACTION_SEND email in a chooser, with the address and subject from
		// string resources.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(menu.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(menu.getString(R.string.email_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
