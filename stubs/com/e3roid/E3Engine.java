/*
 * Stand-in for the e3roid engine settings: the scene size and the window requests.
 */
package com.e3roid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

public class E3Engine {
	private final Activity activity;
	private final int width;
	private final int height;

	public E3Engine(Activity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	public void requestFullScreen() {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void requestPortrait() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
