/*
 * Stand-in for the e3roid scene update callback.
 */
package com.e3roid.event;

import com.e3roid.E3Scene;

public interface SceneUpdateListener {
	public void onUpdateScene(E3Scene scene, long elapsedMsec);
}
