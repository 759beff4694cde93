/*
 * Stand-in for an e3roid move: from (x, y) through (fromX, fromY) to (toX, toY); progress 0 puts
 * the shape at (x, y), progress p in (0, 1] between the from and to points.
 */
package com.e3roid.drawable.modifier;

import com.e3roid.drawable.Shape;

public class MoveModifier {
	private final int x, fromX, toX, y, fromY, toY;

	public MoveModifier(int x, int fromX, int toX, int y, int fromY, int toY) {
		this.x = x;
		this.fromX = fromX;
		this.toX = toX;
		this.y = y;
		this.fromY = fromY;
		this.toY = toY;
	}

	void apply(Shape shape, float progress) {
		if (progress <= 0f) {
			shape.move(x, y);
		} else {
			shape.move(Math.round(fromX + (toX - fromX) * progress), Math.round(fromY + (toY - fromY) * progress));
		}
	}
}
