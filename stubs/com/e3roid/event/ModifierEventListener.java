/*
 * Stand-in for the e3roid modifier callbacks.
 */
package com.e3roid.event;

import com.e3roid.drawable.Shape;
import com.e3roid.drawable.modifier.ShapeModifier;

public interface ModifierEventListener {
	public void onModifierStart(ShapeModifier modifier, Shape shape);
	public void onModifierFinished(ShapeModifier modifier, Shape shape);
}
