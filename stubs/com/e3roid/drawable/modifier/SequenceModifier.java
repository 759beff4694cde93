/*
 * Stand-in for an e3roid sequence: runs its parts in turn and tells its listener when it starts
 * and when the last part has finished.
 */
package com.e3roid.drawable.modifier;

import com.e3roid.drawable.Shape;
import com.e3roid.event.ModifierEventListener;

import java.util.ArrayList;
import java.util.List;

public class SequenceModifier extends ShapeModifier {
	private final List<ShapeModifier> parts = new ArrayList<ShapeModifier>();
	private ModifierEventListener listener;
	private boolean started = false;
	private int current = 0;

	public void add(ShapeModifier modifier) {
		parts.add(modifier);
	}

	public void setEventListener(ModifierEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onUpdate(Shape shape, long now) {
		if (!started) {
			started = true;
			if (listener != null) listener.onModifierStart(this, shape);
		}
		if (current < parts.size() && parts.get(current).onUpdate(shape, now)) {
			current++;
		}
		if (current < parts.size()) return false;
		if (listener != null) listener.onModifierFinished(this, shape);
		return true;
	}
}
