/*
 * Stand-in for the e3roid 2D game engine's activity, which can't be had here. It renders nothing:
 * it keeps the engine's lifecycle (engine, then resources, scene and load complete once the
 * activity has resumed), runs the scene's update loop on Handler posts and hands touches to the
 * scene's listeners in screen pixels.
 */
package com.e3roid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.e3roid.event.SceneEventListener;

public abstract class E3Activity extends Activity implements SceneEventListener {
	private static final int FRAME_MSEC = 10;

	protected View surfaceView;
	private E3Engine engine;
	private E3Scene scene;
	private boolean running = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			if (running) {
				scene.update(SystemClock.uptimeMillis());
				handler.postDelayed(this, FRAME_MSEC);
			}
		}
	};

	public abstract E3Engine onLoadEngine();
	public abstract void onLoadResources();
	public abstract E3Scene onLoadScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = onLoadEngine();
		surfaceView = new View(this);
		setContentView(surfaceView);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (scene == null) {
			onLoadResources();
			scene = onLoadScene();
			onLoadComplete();
		}
		running = true;
		handler.post(frame);
		onUserResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		handler.removeCallbacks(frame);
		onUserPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dispose();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (scene != null && scene.onTouchEvent(event)) || super.onTouchEvent(event);
	}

	public boolean onSceneTouchEvent(E3Scene scene, MotionEvent event) {
		return false;
	}

	public void onLoadComplete() {
	}

	public void onUserResumed() {
	}

	public void onUserPaused() {
	}

	protected void dispose() {
	}

	public int getWidth() {
		return engine.getWidth();
	}

	public int getHeight() {
		return engine.getHeight();
	}

	public Context getContext() {
		return this;
	}
}
