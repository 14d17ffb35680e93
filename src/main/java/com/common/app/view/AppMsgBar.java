package com.common.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.entity.UMessage;

/**
 * The bar at the top of a screen that shows an in-app push message: show puts the message's text
 * (or its title when it has no text) on the bar and makes it visible, hide takes it away at once
 * and dismiss fades it out.
 */
public class AppMsgBar extends TextView {

    private static final int FADE_DURATION = 300;

    public AppMsgBar(Context context) {
        this(context, null);
    }

    public AppMsgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xe0333333);
        setTextColor(Color.WHITE);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void show(UMessage message) {
        animate().cancel();
        setText(TextUtils.isEmpty(message.text) ? message.title : message.text);
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(View.GONE);
    }

    public void dismiss() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                setAlpha(1f);
            }
        });
    }
}
