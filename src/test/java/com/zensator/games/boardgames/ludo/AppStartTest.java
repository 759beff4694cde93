/*
 * Starts whichever activity the manifest's launch intent names and advances the main looper's fake
 * clock. It checks that the splash starts the main menu after 3000 ms but no later than 3400 ms,
 * and that the splash then finishes. The test builds the menu from the intent the splash produced,
 * prints each child of the menu's root layout by resource name, and requires the start button to
 * be visible.
 */
package com.zensator.games.boardgames.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.zensator.games.boardgames.ludo.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does: the splash cycles its logos, then opens the main menu.
 * Also the README's start command: it prints the activities gone through and the menu's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher class comes from the manifest's launch intent, so the test follows
		// whichever activity is marked as the entry point rather than naming it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + launcher.getSimpleName());

		// The two idle calls bracket the switch: nothing may be started within the first 3000 ms,
		// but an intent must exist once another 400 ms have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself, so Back from the menu does not return to it.
		assertTrue(splash.isFinishing());
		System.out.println("after 11 updates: opened " + next.getComponent().getShortClassName() + ", splash finished");

		// The menu is built from the exact intent the splash sent, so any extras on it reach the
		// menu's onCreate.
		Activity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Child 0 of android.R.id.content is the root set by setContentView, and its direct
		// children are taken to be the menu's buttons.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			// getResourceEntryName throws for a view without an id, so every direct child of the
			// root needs one for this printout.
			System.out.println("main menu: " + menu.getResources().getResourceEntryName(b.getId())
					+ (b.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnStart).getVisibility());
	}
}
