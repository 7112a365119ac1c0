/*
 * Reads an image from the app's assets, decodes it into a bitmap, rescales it when asked and wraps
 * it in a drawable bound to the app's resources. get builds a new loader on each call, and the
 * loader holds only the context.
 */
package com.a.a.a.a.a.c.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the app's assets.
 */
public class ImageLoader {
	private final Context context;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader get(Context context) {
		return new ImageLoader(context);
	}

	public Drawable load(String name) {
		return load(name, 1f);
	}

	/** The image of that name, scaled by the factor. */
	public Drawable load(String name, float scale) {
		try (InputStream in = context.getAssets().open(name)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// A scale of exactly 1 keeps the decoded bitmap; any other scale rounds each side, so
			// 480 x 320 at 1.5 becomes 720 x 480.
			if (scale != 1f)
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked IllegalStateException that names
			// the image, so callers need no try block.
			throw new IllegalStateException("no image " + name, e);
		}
	}
}
