/*
 * Drawable that paints a rounded rectangle with centred text into whatever bounds it gets. Sizes
 * scale by the screen density, read once in the constructor. The intrinsic size only suggests
 * 120x32 dp to the host.
 */
package company.mb.raiffeisen.clases;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import company.mb.raiffeisen.R;

/**
 * Placeholder for the missing toolbar logo art: the brand name (R.string.brand_name) in white on
 * an orange rounded rectangle of 120x32 dp.
 */
public class ToolbarBrandDrawable extends Drawable {
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    /**
     * Pixels per dp, cached so the text size, the corner radius and the intrinsic size scale by
     * one factor; at density 2 the width is 240 px.
     */
    private final float density;

    public ToolbarBrandDrawable(Resources res) {
        density = res.getDisplayMetrics().density;
        text = res.getString(R.string.brand_name);
        shapePaint.setColor(Color.parseColor("#F58835"));
        textPaint.setColor(Color.WHITE);
        // 16 dp in pixels, for example 48 px at density 3.
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape fills the current bounds, not the intrinsic size, so a stretched drawable
        // stretches the rectangle while the text size stays the same.
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, 8 * density, 8 * density, shapePaint);
        // The baseline is shifted so the text sits centred vertically in the shape.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        // Both paints get the same alpha so shape and text fade together; invalidateSelf asks for
        // a redraw.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the pixels outside the rounded corners are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounding handles fractional densities: at density 1.33 the width is 159.6, which rounds
        // to 160 px.
        return Math.round(120 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(32 * density);
    }
}
