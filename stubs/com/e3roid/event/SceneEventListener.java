/*
 * Stand-in for the e3roid scene touch callback; touches come in screen pixels.
 */
package com.e3roid.event;

import android.view.MotionEvent;

import com.e3roid.E3Scene;

public interface SceneEventListener {
	public boolean onSceneTouchEvent(E3Scene scene, MotionEvent event);
}
