/*
 * Stand-in for an e3roid texture: only its size is kept, as nothing is drawn.
 */
package com.e3roid.drawable.texture;

public class Texture {
	protected int width;
	protected int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
