/*
 * Stand-in for an e3roid shape modifier: a change of a shape over time, run by the scene's updates.
 */
package com.e3roid.drawable.modifier;

import com.e3roid.drawable.Shape;

public abstract class ShapeModifier {
	/** Applies the modifier at time now (ms); returns true once it has finished. */
	public abstract boolean onUpdate(Shape shape, long now);
}
