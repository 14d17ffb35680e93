package com.common.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image-only button whose art is a plain placeholder: it writes its content description (a
 * short word such as 关闭) over the image it shows, dark on a light image and white on a dark one,
 * so the word stays readable when the code swaps the image for another state.
 */
public class WordImageView extends ImageView {
    private static final int DARK_TEXT = 0xFF222222;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable image = getDrawable();
        CharSequence word = getContentDescription();
        if (image == null || word == null || word.length() == 0) {
            return;
        }
        RectF area = new RectF(image.getBounds());
        getImageMatrix().mapRect(area);
        area.offset(getPaddingLeft(), getPaddingTop());
        int color = Color.GRAY;
        if (image instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        paint.setColor(Color.luminance(color) > 0.21f ? DARK_TEXT : Color.WHITE);
        String text = word.toString();
        float size = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(size);
        while (size > 6 && (paint.measureText(text) > area.width() * 0.9f || size > area.height() * 0.8f)) {
            size -= 1;
            paint.setTextSize(size);
        }
        canvas.drawText(text, area.centerX(), area.centerY() - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
