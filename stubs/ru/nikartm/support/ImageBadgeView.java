/*
 * Stand-in for the badge image view library (ru.nikartm.support.ImageBadgeView): an ImageView that
 * draws a count in a small red circle at its top right corner. Only the members the app calls.
 */
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {

    private int badgeValue;
    private boolean badgeVisible = true;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** A value of 0 or less hides the badge; above 99 it reads "99+". */
    public ImageBadgeView setBadgeValue(int value) {
        badgeValue = value;
        invalidate();
        return this;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public ImageBadgeView visibleBadge(boolean visible) {
        badgeVisible = visible;
        invalidate();
        return this;
    }

    /** Whether a badge is drawn now. */
    public boolean isBadgeShown() {
        return badgeVisible && badgeValue > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isBadgeShown()) {
            return;
        }
        float radius = text.getTextSize();
        float cx = getWidth() - radius;
        canvas.drawCircle(cx, radius, radius, circle);
        String label = badgeValue > 99 ? "99+" : String.valueOf(badgeValue);
        canvas.drawText(label, cx, radius - (text.descent() + text.ascent()) / 2, text);
    }
}
