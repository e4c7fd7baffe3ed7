/*
 * Draws an oval filled with a given colour, optionally outlined by a stroke that is 10% darker in
 * each channel, with white text centred inside and shrunk to fit. The staged interfaces
 * IShapeBuilder, IConfigBuilder and IBuilder are all implemented by one Builder object, so each
 * call returns the same instance. build hands that instance to the private constructor, which
 * copies the border thickness and sets up the fill, text and border paints. draw paints the fill
 * through ShapeDrawable, then the border, then the text, sizing the font from the current bounds
 * each time it runs.
 */
package com.k3s.aap.ui.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round badge filled with a colour, with a text drawn in its centre.
 * Built as TextDrawable.builder().beginConfig().withBorder(n).endConfig().round().build(text, colour).
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    private final int borderThickness;

    private TextDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        this.text = text;
        this.borderThickness = builder.borderThickness;

        getPaint().setColor(color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The border is a darker shade of the fill colour.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each channel is scaled by 0.9 and truncated, so a red of 229 gives 206. Color.rgb makes
        // the border fully opaque whatever the alpha of the fill.
        borderPaint.setColor(Color.rgb((int) (0.9f * Color.red(color)),
                (int) (0.9f * Color.green(color)), (int) (0.9f * Color.blue(color))));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();

        if (borderThickness > 0) {
            RectF rect = new RectF(r);
            // A stroke is centred on the oval's outline, so the oval is inset by half the
            // thickness to keep the whole stroke inside the bounds; a thickness of 4 insets 2 px
            // on each side.
            rect.inset(borderThickness / 2f, borderThickness / 2f);
            canvas.drawOval(rect, borderPaint);
        }

        if (text == null || text.length() == 0) {
            return;
        }
        int width = r.width();
        int height = r.height();
        // Half the badge height, made smaller when a longer text would not fit inside the circle.
        float fontSize = Math.min(width, height) / 2f;
        textPaint.setTextSize(fontSize);
        float maxTextWidth = width * 0.75f;
        float textWidth = textPaint.measureText(text);
        if (textWidth > maxTextWidth) {
            // The size is scaled by the ratio of allowed to measured width. With a width of 100,
            // 75 is allowed; text measuring 150 at size 50 is set to 50 × 75 / 150 = 25.
            textPaint.setTextSize(fontSize * maxTextWidth / textWidth);
        }
        // ascent is negative, so this puts the middle of the glyph box on the centre line. With
        // ascent -40 and descent 10, the baseline is centerY + 15.
        float baseline = r.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(text, r.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size, so the drawable takes whatever bounds its holder gives it;
        // the same applies to the height.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public interface IConfigBuilder {
        IConfigBuilder withBorder(int thickness);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder round();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    /**
     * Each stage returns this, so moving between interfaces only changes the declared type.
     * round() changes nothing because the shape is always an OvalShape.
     */
    private static class Builder implements IConfigBuilder, IShapeBuilder, IBuilder {
        private int borderThickness = 0;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness) {
            borderThickness = thickness;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IBuilder round() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
