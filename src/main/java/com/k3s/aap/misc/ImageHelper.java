package com.k3s.aap.misc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ImageHelper {

	// Target sizes of NetworkHelper.downScaleImageAndResize ("THUMBNAIL" / "FULL_IMAGE").
	public static int THUMNAIL_IMAGE_WIDTH = 250;
	public static int THUMNAIL_IMAGE_HEIGHT = 250;
	public static int FULL_IMAGE_WIDTH = 800;
	public static int FULL_IMAGE_HEIGHT = 600;

	/**
	 * Decodes the file at the largest power-of-two reduction that is still at least reqWidth x
	 * reqHeight (no reduction when either is 0). Returns null when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales the bitmap to the width of the screen, keeping its aspect ratio. */
	public static Bitmap scaleImage(Bitmap bitmap, Context ctx) {
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Returns a copy of the bitmap with a play triangle drawn in its centre. */
	public static Bitmap putOverlay(Context ctx, Bitmap bitmap) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		float cx = result.getWidth() / 2f;
		float cy = result.getHeight() / 2f;
		float r = Math.min(result.getWidth(), result.getHeight()) / 6f;

		Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle.setColor(Color.argb(128, 0, 0, 0));
		canvas.drawCircle(cx, cy, r * 1.5f, circle);

		Path triangle = new Path();
		triangle.moveTo(cx - r * 0.6f, cy - r);
		triangle.lineTo(cx - r * 0.6f, cy + r);
		triangle.lineTo(cx + r, cy);
		triangle.close();
		Paint play = new Paint(Paint.ANTI_ALIAS_FLAG);
		play.setColor(Color.WHITE);
		canvas.drawPath(triangle, play);
		return result;
	}

	public static Bitmap loadStaticImageFromResourcesId(Context ctx, int resId) {
		return BitmapFactory.decodeResource(ctx.getResources(), resId);
	}

	public static int getPxFromDp(Context ctx, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics()));
	}

	/** The tap animation of the app's buttons, for activities (BaseActivity) and adapters alike. */
	public static void playButtonAnimation(View v) {
		// On API 14 and below, the view is left unanimated.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Both axes grow to 1.5x and return to 1x over 200 ms, played together.
			final ObjectAnimator anim = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.5f, 1f).setDuration(200);
			final ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.5f, 1f).setDuration(200);

			AnimatorSet s = new AnimatorSet();
			s.playTogether(anim, anim2);
			s.start();
		}
	}

	public static int getWindowWidth(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getWindowHeight(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
