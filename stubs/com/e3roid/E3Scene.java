/*
 * Stand-in for the e3roid scene: a top layer and a HUD of shapes, timed update listeners and
 * touch listeners. update() runs the listeners that are due and every shape's modifiers.
 */
package com.e3roid;

import android.view.MotionEvent;

import com.e3roid.drawable.Shape;
import com.e3roid.event.SceneEventListener;
import com.e3roid.event.SceneUpdateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class E3Scene {
	private final Layer topLayer = new Layer();
	private final List<Shape> hud = new CopyOnWriteArrayList<Shape>();
	private final List<Registration> updateListeners = new CopyOnWriteArrayList<Registration>();
	private final List<SceneEventListener> eventListeners = new CopyOnWriteArrayList<SceneEventListener>();
	private float[] backgroundColor = { 0f, 0f, 0f };

	private static class Registration {
		final int interval;
		final SceneUpdateListener listener;
		long last = -1;

		Registration(int interval, SceneUpdateListener listener) {
			this.interval = interval;
			this.listener = listener;
		}
	}

	public Layer getTopLayer() {
		return topLayer;
	}

	public void addHUD(Shape shape) {
		hud.add(shape);
	}

	/**
	 * The colour is only stored here and nothing draws it in this stub, unlike e3roid, whose scene
	 * paints its background in this colour.
	 */
	public void setBackgroundColor(float red, float green, float blue) {
		backgroundColor = new float[] { red, green, blue };
	}

	public void registerUpdateListener(int intervalMsec, SceneUpdateListener listener) {
		updateListeners.add(new Registration(intervalMsec, listener));
	}

	public void unregisterUpdateListener(SceneUpdateListener listener) {
		for (Registration r : updateListeners) {
			if (r.listener == listener) {
				updateListeners.remove(r);
			}
		}
	}

	public void addEventListener(SceneEventListener listener) {
		eventListeners.add(listener);
	}

	void update(long now) {
		for (Registration r : updateListeners) {
			if (r.last < 0) {
				r.last = now;
			} else if (now - r.last >= r.interval) {
				long elapsed = now - r.last;
				r.last = now;
				r.listener.onUpdateScene(this, elapsed);
			}
		}
		for (Shape shape : topLayer.getShapes()) {
			shape.runModifiers(now);
		}
		for (Shape shape : hud) {
			shape.runModifiers(now);
		}
	}

	boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		for (SceneEventListener listener : eventListeners) {
			handled |= listener.onSceneTouchEvent(this, event);
		}
		return handled;
	}
}
