/*
 * Stand-in for an e3roid rotation: turns the shape to the angle in one update.
 */
package com.e3roid.drawable.modifier;

import com.e3roid.drawable.Shape;

public class RotateModifier extends ShapeModifier {
	private final float angle;

	public RotateModifier(float angle) {
		this.angle = angle;
	}

	@Override
	public boolean onUpdate(Shape shape, long now) {
		shape.rotate(angle);
		return true;
	}
}
