/*
 * Draws a card: a rounded white rectangle filling the view, the current image in its top 60%
 * through a BitmapShader, a bold title under the image and a count of new items in the
 * bottom-right corner. Each setImage* override stores the new picture as a Bitmap in image,
 * converting drawables when needed, and onDraw works from that field. onDraw records the drawing
 * size, then updateBitmapShader rebuilds and scales the shader from it before the shapes and text
 * are painted. The count is read once, in init, from Constants.categoryCountsMap using the view's
 * id, so later changes to that map are not reflected in an existing view.
 */
package com.k3s.aap.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.k3s.aap.R;
import com.k3s.aap.misc.Constants;
import com.k3s.aap.misc.Helper;

public class RectangularImageView extends ImageView {


	/**
	 * Rebuilt on every draw from image; paint uses it to fill the image rectangle.
	 */
	private BitmapShader shader;
	/**
	 * Bitmap behind the current image; onDraw draws nothing while it is null or has a zero side.
	 */
	private Bitmap image;
	private Paint paint;
	private Paint paintBorder;
	private Paint circlePaint;
	private Paint textPaint;
	private Paint imagePaint;
	/**
	 * Target area for the shader scale, set by onDraw to the full width and 60% of the height.
	 */
	private int canvasSizeX;
	private int canvasSizeY;
	/**
	 * Shown at the bottom-right; stays 0 unless assignNewMessageCount finds a value for this
	 * view's id.
	 */
	private int newMessagesCount;

	private float bordersize, circleRadius, roundness, iconSize;

	/**
	 * From the riv_a_title attribute; onDraw passes it straight to drawText, so layouts are
	 * expected to set it.
	 */
	private String titleOfView;

	private float textSize;
	private float textPaddingLeft;
	private float textPaddingRight;
	private float textPaddingTop;

	public RectangularImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public RectangularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}


	public RectangularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Maps the view id to a key of Constants.categoryCountsMap and copies that count; each lookup
	 * is null-checked first, so a null map or a missing key leaves the count unchanged, and ids
	 * with no case fall to default.
	 */
	private void assignNewMessageCount(int viewId) {
		if(Constants.categoryCountsMap != null) {
			switch (viewId) {
				case R.id.btn_24_hours_updates_national:
					if(Constants.categoryCountsMap.get("NATIONAL") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("NATIONAL");
					}
					break;
				case R.id.btn_24_hours_updates_state:
					if(Constants.categoryCountsMap.get("STATE") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("STATE");
					}
					break;
				case R.id.btn_24_hours_updates_local:
					if(Constants.categoryCountsMap.get("LOCAL") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("LOCAL");
					}
					break;
				case R.id.btn_social_facebook:
					if(Constants.categoryCountsMap.get("FACEBOOK") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("FACEBOOK");
					}
					break;
				case R.id.btn_social_twitter:
					if(Constants.categoryCountsMap.get("TWITTER") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("TWITTER");
					}
					break;
				case R.id.btn_social_videos:
					if(Constants.categoryCountsMap.get("VIDEOS") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("VIDEOS");
					}
					break;
				case R.id.btn_social_events:
					if(Constants.categoryCountsMap.get("EVENTS") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("EVENTS");
					}
					break;
				case R.id.btn_social_website_news:
					// Website news shows the sum of two keys, a missing key adding nothing:
					// WEBSITE_NEWS 3 and OTHER_CHANNELS_NEWS 4 give 7, and with both missing the
					// count is set to 0.
					int newMessagesCountWebsiteNews = 0;
					if(Constants.categoryCountsMap.get("WEBSITE_NEWS") != null) {
						newMessagesCountWebsiteNews += Constants.categoryCountsMap.get("WEBSITE_NEWS");
					}
					if(Constants.categoryCountsMap.get("OTHER_CHANNELS_NEWS") != null) {
						newMessagesCountWebsiteNews += Constants.categoryCountsMap.get("OTHER_CHANNELS_NEWS");
					}
					newMessagesCount = newMessagesCountWebsiteNews;
					break;
				case R.id.btn_track_roadshow:
					if(Constants.categoryCountsMap.get("ROAD_SHOW") != null) {
						newMessagesCount =  Constants.categoryCountsMap.get("ROAD_SHOW");
					}
					break;
				default:
					break;

			}
		}
	}

	/**
	 * Runs after the superclass constructor, so getId() already holds the id from the layout and
	 * the count can be looked up here.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final TypedArray attributes = context.obtainStyledAttributes( attrs, R.styleable.RectangularImageViewWithBorder, defStyle, 0);

		if(this.getId() != 0){
			assignNewMessageCount(this.getId());
		}

		// The defaults are in pixels.
		titleOfView  		= attributes.getString(R.styleable.RectangularImageViewWithBorder_riv_a_title);
		// With no attribute the size is 25px; it is then multiplied by the ratio from Helper, and
		// applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so a ratio of 1.2 gives
		// 30px.
		textSize     		= attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_b_text_size, 25f);
		float dashboardIconTextSizeRatio = Helper.getDashboardIconTextSizeRatio(context);
		textSize            = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (textSize * dashboardIconTextSizeRatio), getResources().getDisplayMetrics());
		textPaddingLeft     = attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_c_text_padding_left, 5f);
		textPaddingRight    = attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_d_text_padding_right, 15f);
		textPaddingTop      = attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_e_text_padding_top, 15f);
		bordersize   		= attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_f_border_size, 	10f);
		roundness    		= attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_g_roundness, 			10f);
		circleRadius 		= attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_h_circle_radius, 		25f);
		iconSize            = attributes.getDimension(R.styleable.RectangularImageViewWithBorder_riv_i_icon_size, 50f);

		/* Construct paint */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.color_background_50));
		paint.setStyle(Paint.Style.FILL);

		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);

		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(getResources().getColor(R.color.white));
		paintBorder.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(getResources().getColor(R.color.black));


		// Construct paint for circle
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(getResources().getColor(R.color.color_background_50));

		// Recycled only after every attribute has been read; the TypedArray must not be touched
		// afterwards.
		attributes.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int canvasWidth = getWidth();
		int canvasHeight = getHeight();

		// Returning here skips the card, title and count as well, so a view with no usable image
		// shows only what super.onDraw drew.
		if (image == null || image.getHeight() == 0 || image.getWidth() == 0) {
			return;
		}


		this.canvasSizeX = canvasWidth;
		// The image band is 60% of the height: a 200px-high view gives 120.
		this.canvasSizeY = (int) (canvasHeight * 0.60f );

		// Must follow the size update above, since the shader scale is computed from canvasSizeX
		// and canvasSizeY.
		updateBitmapShader();

		paint.setShader(shader);

		RectF rect = new RectF(0.0f, 0.0f, canvasWidth, canvasHeight);

		// Draw background and border
		canvas.drawRoundRect(rect, roundness, roundness, paintBorder);

		// Draw the image in the upper part of the view
		RectF rectImage = new RectF(bordersize + 0.0f, bordersize + 0.0f, canvasWidth - bordersize, canvasHeight * 0.60f );
		// The rectangle is inset by bordersize on the left, top and right so the white card shows
		// around it; the shader is positioned from the canvas origin, so the inset cuts off the
		// image's outer strip rather than shifting it.
		canvas.drawRect(rectImage, paint);

		//titile texts and number colour text
		//canvasHeight * 0.60f is the point at which image ends and text overlay can be drawn
		textPaint.setAlpha(222); // 222 => 87% opacity
		// The title baseline sits textPaddingTop below the image band, e.g. 120 + 15 = 135 in a
		// 200px-high view.
		canvas.drawText(titleOfView, textPaddingLeft, (canvasHeight * 0.60f) + textPaddingTop, textPaint);
		textPaint.setAlpha(100);// 100 => 40%
		// The count reuses textPaddingTop for both offsets: in a 200x200 view with padding 15 it
		// is drawn at x 181.25, y 185.
		canvas.drawText("" + newMessagesCount, canvasWidth - (textPaddingTop * 1.25f), canvasHeight - (textPaddingTop) , textPaint);
	}

    /**
     * Scales to maxSize wide while keeping the aspect ratio; for any bitmap with positive sides
     * the ratio is positive, so the width takes maxSize: 400x200 with maxSize 100 gives 100x50.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 0) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// Read back through getDrawable so image matches what the superclass now holds;
		// setImageResource and setImageDrawable follow the same pattern.
		image = drawableToBitmap(getDrawable());
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		image = drawableToBitmap(getDrawable());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		image = drawableToBitmap(getDrawable());
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The bitmap is stored as given, without going through drawableToBitmap.
		image = bm;
	}

	/**
	 * A BitmapDrawable yields its own bitmap; other drawables are rasterised at their intrinsic
	 * size, and those reporting a size of 0 or less give null, which leaves onDraw drawing
	 * nothing.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		} else {
			try {
				// RGB_565 has no alpha channel, so transparent parts of the drawable are not kept;
				// an OutOfMemoryError here is caught and turned into a null result.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0,canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			} catch (OutOfMemoryError e) {
				System.out.println("Encountered OutOfMemoryError while"+ " generating bitmap!");
				bitmap = null;
			}
			return bitmap;
		}
	}
	/**
	 * Depends on canvasSizeX and canvasSizeY from onDraw, which are 0 before the first draw. CLAMP
	 * repeats the edge pixels wherever the shape reaches past the scaled bitmap.
	 */
	public void updateBitmapShader() {
		if(image == null) {
			return;
		}
		// Construct new shader bitmap
		shader = new BitmapShader(image, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

		// When the bitmap already matches the target size exactly, the shader stays unscaled.
		if(canvasSizeX != image.getWidth() || canvasSizeY != image.getHeight()) {
			Matrix matrix = new Matrix();

			//scale uniformly by the average of the horizontal and vertical ratios
			float scaleX = canvasSizeX / (float)image.getWidth();
			float scaleY = canvasSizeY / (float)image.getHeight();
			// One factor keeps the aspect ratio: a 100x100 image in a 200x120 area gives 2 and
			// 1.2, so 1.6, drawing it 160x160, narrower than the area (edge pixels clamped) and
			// taller than the band (bottom cut off).
			float scale  = (scaleX + scaleY) / 2;
			matrix.setScale(scale, scale);
			shader.setLocalMatrix(matrix);
		}
	}
}
