package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.PictureDrawable;

/**
 * Builds the icons as recorded Pictures sized width x height. Callers either wrap them in a
 * drawable or rasterize them with renderPictureToBitmap.
 */
class IconFactory {

	static Picture createRingPicture(int width, int height, Context context) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(width, height);
		// The origin moves to the centre so both circles are drawn at (0,0). The radius comes from
		// height, so a width smaller than height cuts off the sides.
		canvas.translate(width / 2, height / 2);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF2B2A28);
		canvas.drawCircle(0, 0, height / 2, paint);
		paint.setColor(0xFFDEDEDE);
		// The light disc is 3dp smaller than the dark one, which leaves a dark outline 3dp wide.
		canvas.drawCircle(0, 0, height / 2 - ZentaniaUtils.dpToPx(3, context), paint);
		picture.endRecording();
		return picture;
	}

	static Picture createWhiteRingPicture(int width, int height, Context context) {
		final Picture picture = new Picture();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Canvas canvas = picture.beginRecording(width, height);
		canvas.translate(width / 2, height / 2);
		paint.setColor(0xFF2B2A28);
		canvas.drawCircle(0, 0, height / 2, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(0, 0, height / 2 - ZentaniaUtils.dpToPx(3, context), paint);
		picture.endRecording();
		return picture;
	}

	static Picture createCrossPicture(int width, int height, Context context) {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The arm length and width are fixed in dp, so width and height only place the shape. They
		// do not scale it.
		final int length = (int) ZentaniaUtils.dpToPx(14, context);
		// Half of 13dp gives an arm width of 6.5dp.
		final float armWidth = ZentaniaUtils.dpToPx(13, context) / 2f;
		RectF arm = new RectF();
		arm.left = -armWidth / 2f;
		arm.top = -armWidth / 2f;
		arm.right = armWidth / 2f + length;
		arm.bottom = armWidth / 2f;
		final Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		canvas.translate(width / 2, height / 2);
		// Both arms start at the shared origin and extend to the right. Shifting left by half the
		// length roughly centres the joined shape.
		canvas.translate(-length / 2, 0);
		paint.setColor(0xFF2B2A28);
		canvas.rotate(-45);
		canvas.drawRoundRect(arm, armWidth / 2f, armWidth, paint);
		// Rotations add up, so the second arm sits at +45 degrees, 90 degrees from the first.
		canvas.rotate(90);
		canvas.drawRoundRect(arm, armWidth / 2f, armWidth, paint);
		picture.endRecording();
		return picture;
	}
	
	public static Picture createTiltedCrossPicture(int width, int height, int color, Context context) {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shape scales with width. For example, width 40 gives length 20 and armWidth 10.
		final int length = (int) (width / 2f);
		final float armWidth = length/2f;
		RectF arm = new RectF();
		arm.left = -armWidth / 2f;
		arm.top = -armWidth / 2f;
		arm.right = armWidth / 2f + length;
		arm.bottom = armWidth / 2f;
		final Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		canvas.translate(width / 2, height / 2);
		canvas.translate(-length / 2, 0);
		paint.setColor(color);
		canvas.rotate(-55);
		canvas.drawRoundRect(arm, armWidth / 2f, armWidth, paint);
		// This turns the canvas from -55 to +55 degrees, so the arms are 110 degrees apart.
		canvas.rotate(110);
		canvas.drawRoundRect(arm, armWidth / 2f, armWidth, paint);
		picture.endRecording();
		return picture;
	}
	
	static Picture createHamburgerPicture(int width, int height, int color, Context context) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(width, height);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		final int stripeHeight = (int) ZentaniaUtils.dpToPx(3.2f, context);
		// Three stripes plus two gaps, each one stripeHeight tall, take 5 stripe heights. With
		// stripeHeight 6 the block is 30px, and stripes start at offsets 0, 12 and 24.
		final int space = stripeHeight * 5;
		// Each stripe is stripeHeight wide and is centred horizontally using integer division.
		RectF stripe = new RectF((width - stripeHeight) / 2, 0, (width - stripeHeight) / 2 + stripeHeight, 0);
		for (int k = 0; k < 3; k++) {
			stripe.top = (height - space) / 2 + stripeHeight * 2 * k;
			stripe.bottom = stripe.top + stripeHeight;
			canvas.drawRoundRect(stripe, ZentaniaUtils.dpToPx(1f, context), ZentaniaUtils.dpToPx(1f, context), paint);
		}
		picture.endRecording();
		return picture;
	}	
	
	static Picture createScrollbarPicture(int width, int height, int color, Context context) {
		final int strokeWidth = (int) ZentaniaUtils.dpToPx(1f, context);
		// The bar is 1dp wide, flush with the right edge, and 95% of the height, centred. For
		// example, height 100 gives barHeight 95 and top 2.
		final int barHeight = (int) (0.95f * height);
		final Picture picture = new Picture();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Canvas canvas = picture.beginRecording(width, height);
		paint.setColor(color);
		Rect bounds = new Rect();
		bounds.left = width - strokeWidth;
		bounds.top = (height - barHeight) / 2;
		bounds.right = bounds.left + strokeWidth;
		bounds.bottom = bounds.top + barHeight;
		canvas.drawRect(bounds, paint);
		picture.endRecording();
		return picture;
	}

	static Picture createShortScrollbarPicture(int width, int height, int color, Context context) {
		final int borderWidth = (int) ZentaniaUtils.dpToPx(1f, context);
		// This is the same layout as createScrollbarPicture, but the bar covers 80% of the height.
		final int barHeight = (int) (0.80f * height);
		final Picture picture = new Picture();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Canvas canvas = picture.beginRecording(width, height);
		paint.setColor(color);
		Rect bounds = new Rect();
		bounds.left = width - borderWidth;
		bounds.top = (height - barHeight) / 2;
		bounds.right = bounds.left + borderWidth;
		bounds.bottom = bounds.top + barHeight;
		canvas.drawRect(bounds, paint);
		picture.endRecording();
		return picture;
	}	
	
	public static Picture createRotatedCrossPicture(int width, int height, int color, float thickness) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(width, height);
		final float armLength = width * 0.8f;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.translate(width/2, height/2);
		// Both bars are centred on the origin, so rotating by 45 turns the plus into an X about
		// the picture centre.
		canvas.rotate(45);
		canvas.drawRect(new RectF(-armLength / 2, -thickness / 2, armLength / 2, thickness / 2), paint);
		canvas.drawRect(new RectF(-thickness / 2, -armLength / 2, thickness / 2, armLength / 2), paint);
		picture.endRecording();
		return picture;
	}
	
	public static Picture createSlantedBarsPicture(int width, int height, int color, float thickness) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(width, height);
		final float barLength = width * 0.7f;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.save();
		// The rotation pivots on the shifted origin, not on the centre. Swapping the translate and
		// the rotate moves both bars.
		canvas.translate(0, -barLength/2);
		canvas.rotate(33);
		canvas.drawRect(new RectF(width - thickness, 0, width, barLength), paint);
		canvas.drawRect(new RectF(width - barLength/2, barLength, width, barLength + thickness), paint);
		canvas.restore();
		picture.endRecording();
		return picture;
	}
	
	public static Picture createRoundRectPicture(int w, int h, float strokeWidth, float rx, int color) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(w, h);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rectangle's edge, so half of strokeWidth falls outside the
		// w x h bounds.
		canvas.drawRoundRect(new RectF(0, 0, w, h), rx, rx, paint);
		picture.endRecording();
		return picture;
	}
	
	public static Picture createCirclePicture(int width, int height, float radius, int color) {
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(width, height);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawCircle(width/2, height/2, radius, paint);
		picture.endRecording();
		return picture;
	}
	
	// Search icon whose handle ends near the picture's edge.
	public static Picture createLongHandleSearchPicture(int width, int height, int color, float thickness) {
		// The handle ends 1.5 thickness short of the half-width along the diagonal.
		return createSearchPicture(width, height, color, thickness, width / 2 - 1.5f * thickness);
	}
	
	// Magnifying glass: a stroked ring with a rounded handle at 45 degrees.
	public static Picture createSearchPicture(int width, int height, int color, float thickness, float handle) {
		final Picture picture = new Picture();
		// With thickness 6, the handle is 9 thick with a corner radius of 2.
		final float handleThickness = thickness * 3f/2f;
		final float handleRadius = thickness - thickness/1.5f;
		final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(color);
		ringPaint.setStrokeWidth(thickness);
		ringPaint.setStyle(Paint.Style.STROKE);
		final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(color);
		final float ringRadius = width / 3.5f;
		final Canvas canvas = picture.beginRecording(width, height);
		canvas.translate(width/2, height/2);
		// ringRadius only sets the offset. The drawn radius is width/5. For example, width 70
		// gives a centre at (-10,-10) and a radius of 14.
		canvas.drawCircle(-ringRadius/2, -ringRadius/2, width / 5f, ringPaint);
		// After this rotation, +x points toward the bottom-right corner, which is where the handle
		// runs.
		canvas.rotate(45);
		
		canvas.drawRoundRect(new RectF(thickness, -handleThickness/2f, handle, handleThickness/2f), handleRadius, handleRadius, handlePaint);
		// This thinner bar, half the handle's thickness, runs from the centre and links the ring
		// to the handle.
		canvas.drawRect(0, -handleThickness/4, width/2 - 2*thickness, handleThickness/4, handlePaint);
		
		picture.endRecording();
		return picture;
	}
	
	static Bitmap createGradientBitmap(int sizePx1, int sizePx2) {
		// The bitmap is one pixel tall. Any sizePx2 greater than 0 makes the rect cover that row.
		// With 0 or less, nothing is drawn.
		Bitmap bitmap = Bitmap.createBitmap(sizePx1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// CLAMP keeps the left third solid white. The fade to red then spans the remaining two
		// thirds.
		LinearGradient gradient = new LinearGradient(sizePx1 / 3, 0, sizePx1, 1, 0xFFFFFFFF, 0xFFC0392B, Shader.TileMode.CLAMP);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(0xFFFFFFFF);
		paint.setShader(gradient);
		canvas.drawRect(new RectF(0, 0, sizePx1, sizePx2 * 10), paint);
		return bitmap;
	}
	
	static Bitmap renderPictureToBitmap(Picture picture) {
		PictureDrawable drawable = new PictureDrawable(picture);
		// The bitmap takes the picture's recorded size. A zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(drawable.getPicture());
		return bitmap;
	}
}
