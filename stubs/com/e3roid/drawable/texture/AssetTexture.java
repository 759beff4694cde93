/*
 * Stand-in for an e3roid asset texture: it takes its size from the image in the app's assets.
 */
package com.e3roid.drawable.texture;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetTexture extends Texture {
	public AssetTexture(String name, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = context.getAssets().open(name);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("asset not found: " + name, e);
		}
		width = options.outWidth;
		height = options.outHeight;
	}
}
