/*
 * Stand-in for an e3roid shape: position, size, visibility, alpha, scale, rotation, colour and
 * the modifiers that the scene's update loop runs on it. Nothing is drawn.
 */
package com.e3roid.drawable;

import android.graphics.Rect;

import com.e3roid.drawable.modifier.ShapeModifier;
import com.e3roid.event.ModifierEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Shape implements ModifierEventListener {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected boolean visible = true;
	protected float alpha = 1.0f;
	protected float angle = 0f;
	protected float[] color = { 1f, 1f, 1f };
	/** Scale x, scale y, and the absolute centre (x, y) the shape is scaled around. */
	protected float[] scaleParams;
	private final List<ShapeModifier> modifiers = new CopyOnWriteArrayList<ShapeModifier>();

	public Shape(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void move(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getRealX() {
		return x;
	}

	public int getRealY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void scale(float scaleX, float scaleY) {
		scaleParams = new float[] { scaleX, scaleY, x + width / 2f, y + height / 2f };
	}

	public void rotate(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public void setColor(float red, float green, float blue) {
		color = new float[] { red, green, blue };
	}

	public float[] getColor() {
		return color;
	}

	public Rect getCollisionRect() {
		return new Rect(x, y, x + width, y + height);
	}

	/** Queues the modifier; the scene's next update starts it. */
	public void addModifier(ShapeModifier modifier) {
		modifiers.add(modifier);
	}

	public void runModifiers(long now) {
		for (ShapeModifier modifier : modifiers) {
			if (modifier.onUpdate(this, now)) {
				modifiers.remove(modifier);
			}
		}
	}

	public void onModifierStart(ShapeModifier modifier, Shape shape) {
	}

	public void onModifierFinished(ShapeModifier modifier, Shape shape) {
	}
}
