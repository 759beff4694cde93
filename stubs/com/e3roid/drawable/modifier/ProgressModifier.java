/*
 * Stand-in for an e3roid timed modifier: runs its move over the duration, ending at the move's end.
 */
package com.e3roid.drawable.modifier;

import com.e3roid.drawable.Shape;

public class ProgressModifier extends ShapeModifier {
	private final MoveModifier move;
	private final long duration;
	private long start = -1;

	public ProgressModifier(MoveModifier move, long duration) {
		this.move = move;
		this.duration = duration;
	}

	@Override
	public boolean onUpdate(Shape shape, long now) {
		if (start < 0) start = now;
		float progress = duration > 0 ? Math.min(1f, (now - start) / (float) duration) : 1f;
		move.apply(shape, progress);
		return progress >= 1f;
	}
}
