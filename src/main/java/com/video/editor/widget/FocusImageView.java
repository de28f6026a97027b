package com.video.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 对焦框：startFocus 在触摸点（屏幕坐标）显示白框，对焦成功变绿、失败变红，随后隐藏。
 */
public class FocusImageView extends ImageView {

    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = 0xff4caf50;
    private static final int COLOR_FAILED = 0xfff44336;

    private final GradientDrawable mFrame = new GradientDrawable();
    private final int mSize;
    private final Runnable mHide = () -> setVisibility(GONE);

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSize = (int) (70 * density);
        mFrame.setSize(mSize, mSize);
        setImageDrawable(mFrame);
        setVisibility(GONE);
    }

    public void startFocus(Point point) {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // The parent's screen position is subtracted because setX and setY are relative to the
        // parent. Half the size is subtracted so the frame is centred on the touch. Example: touch
        // at (500, 800), parent at (0, 200), density 2 gives size 140 and a position of (430,
        // 530).
        setX(point.x - location[0] - mSize / 2f);
        setY(point.y - location[1] - mSize / 2f);
        show(COLOR_FOCUSING, 3000);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void onFocusSuccess() {
        // Only recolours while the frame is still shown, so a result that arrives after the
        // 3-second hide does not bring the frame back.
        if (getVisibility() == VISIBLE) show(COLOR_SUCCESS, 1000);
    }

    public void onFocusFailed() {
        if (getVisibility() == VISIBLE) show(COLOR_FAILED, 1000);
    }

    private void show(int color, long hideDelay) {
        mFrame.setStroke((int) (2 * getResources().getDisplayMetrics().density), color);
        setVisibility(VISIBLE);
        // Drops the earlier hide so it cannot cut a later show short. For example, success after
        // startFocus hides 1000 ms after success, not 3000 ms after the touch.
        removeCallbacks(mHide);
        postDelayed(mHide, hideDelay);
    }
}
