/*
 * Stand-in for an e3roid sprite: a shape showing a texture, by default at the texture's size.
 */
package com.e3roid.drawable;

import com.e3roid.drawable.texture.Texture;

public class Sprite extends Shape {
	protected final Texture texture;

	public Sprite(Texture texture, int x, int y) {
		this(texture, x, y, texture.getWidth(), texture.getHeight());
	}

	public Sprite(Texture texture, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.texture = texture;
	}
}
