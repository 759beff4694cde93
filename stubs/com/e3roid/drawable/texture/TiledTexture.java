/*
 * Stand-in for an e3roid tiled texture: an asset image shown one tile at a time, sized as a tile.
 */
package com.e3roid.drawable.texture;

import android.content.Context;

public class TiledTexture extends AssetTexture {
	public TiledTexture(String name, int tileWidth, int tileHeight, Context context) {
		super(name, context);
		width = tileWidth;
		height = tileHeight;
	}
}
