/*
 * Stand-in for an e3roid background: a shape at the origin the size of its texture.
 */
package com.e3roid.drawable;

import com.e3roid.drawable.texture.Texture;

public class Background extends Sprite {
	public Background(Texture texture) {
		super(texture, 0, 0);
	}
}
