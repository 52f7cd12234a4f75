/*
 * Image helpers built on Canvas, Matrix and ExifInterface. squareCrop and getRoundedCornerBitmap
 * draw the source into a fresh ARGB_8888 bitmap of their own. readPictureDegree yields an angle in
 * the form rotateBitmap takes, so the EXIF rotation recorded in a file can be applied to its
 * decoded bitmap.
 */
package com.bellatro.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap transforms. Each returns a new bitmap and leaves the input to the caller.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * @return a new bitmap holding the centred square of side min(width, height), or null for null
	 */
	public static Bitmap squareCrop(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		// The offsets centre the square. A 400x300 image gives side 300, left 50 and top 0, so
		// source columns 50 to 350 are copied.
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		new Canvas(result).drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), null);
		return result;
	}

	/**
	 * @return a new ARGB bitmap with the corners rounded by radius pixels, or null for null
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as an opaque mask. SRC_IN then keeps source pixels
		// only where the mask has alpha, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return result;
	}

	/**
	 * @return the EXIF orientation of the image file as 0, 90, 180 or 270 degrees; 0 on error
	 */
	public static int readPictureDegree(String path) {
		try {
			// A file without an orientation tag reads as ORIENTATION_NORMAL, and flipped or
			// transposed values also fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable path is logged and treated as unrotated.
			LogUtils.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * @return the bitmap rotated clockwise by degree
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap over the whole source sizes the result to the rotated bounds, so 90 or 270
		// swaps width and height. Filter true smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
