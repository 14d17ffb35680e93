/*
 * onDraw works out one circle from the padded size, less room for the shadow, and paints four
 * layers in order: the background, the image through a scaled BitmapShader, the border ring, then
 * the selected tint. A drawable that is not a bitmap is drawn into a bitmap by currentBitmap and
 * cached together with the drawable it came from. drawableStateChanged forces a redraw so the tint
 * follows the pressed and selected states.
 */
package com.common.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.app.R;

/**
 * An ImageView that shows its image cropped to a centred circle, on a background circle, with a
 * border ring and an optional shadow. While pressed or selected the circle is tinted with the
 * selected colour. Attributes: view_backgroundColor, view_borderColor, view_borderWidth,
 * view_selectedColor and view_shadowRadius / view_shadowDx / view_shadowDy / view_shadowColor;
 * the theme's circleImageViewDefault gives the default style.
 */
public class CircleImageView extends ImageView {

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    private Bitmap bitmap;
    private Drawable bitmapSource;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circleImageViewDefault);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come from the view's attributes, then from the style found through defStyleAttr,
        // then from the defaults given here. With no style the border is white but has zero width,
        // and the shadow is off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        backgroundPaint.setColor(a.getColor(R.styleable.CircleImageView_view_backgroundColor, Color.TRANSPARENT));
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_view_borderColor, Color.WHITE));
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_view_borderWidth, 0);
        selectedPaint.setColor(a.getColor(R.styleable.CircleImageView_view_selectedColor, Color.TRANSPARENT));
        shadowRadius = a.getDimension(R.styleable.CircleImageView_view_shadowRadius, 0f);
        shadowDx = a.getDimension(R.styleable.CircleImageView_view_shadowDx, 0f);
        shadowDy = a.getDimension(R.styleable.CircleImageView_view_shadowDy, 0f);
        int shadowColor = a.getColor(R.styleable.CircleImageView_view_shadowColor, Color.TRANSPARENT);
        a.recycle();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The shadow layer is set on a paint used for shape drawing, which hardware acceleration
        // may not render, so the view switches to a software layer. It does so only when a shadow
        // radius is set.
        if (shadowRadius > 0f) {
            backgroundPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The inset leaves room for the shadow. For example, shadowRadius 4 with dx 2 and dy 3
        // gives an inset of 4+3 = 7, so a 100×80 content area gets radius 40-7 = 33.
        float inset = shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
        float radius = Math.min(width, height) / 2f - inset;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The image circle sits inside the border: radius 33 with borderWidth 3 gives imageRadius
        // 30.
        float imageRadius = radius - borderWidth;

        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        Bitmap image = currentBitmap();
        if (image != null && imageRadius > 0f) {
            float size = imageRadius * 2f;
            // Scaling by the shorter side makes the image cover the circle's diameter, like a
            // centre crop. A 200×100 image into diameter 60 gets scale 0.6 and becomes 120×60, and
            // the translation then centres it on (cx, cy).
            float scale = size / Math.min(image.getWidth(), image.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - image.getWidth() * scale / 2f, cy - image.getHeight() * scale / 2f);
            // The shader is rebuilt on every draw because the bitmap, the size or the centre may
            // have changed since the last one.
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, imagePaint);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so drawing at radius - borderWidth/2 keeps the
            // whole ring inside radius. With radius 33 and width 3 it is drawn at 31.5 and covers
            // 30 to 33.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        // The tint is drawn last, over the image and border. Its default colour is transparent, so
        // it shows nothing unless view_selectedColor is set.
        if (isPressed() || isSelected()) {
            canvas.drawCircle(cx, cy, radius, selectedPaint);
        }
    }

    /** The drawable as a bitmap; a drawable that is not a bitmap is drawn into one once. */
    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cached bitmap is reused while the same drawable instance stays set; a new drawable
        // or an empty cache makes it draw again. A drawable with no intrinsic size uses the view's
        // size instead, at least 1 px, so createBitmap always gets a positive size.
        if (drawable != bitmapSource || bitmap == null) {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(c);
            bitmapSource = drawable;
        }
        return bitmap;
    }
}
