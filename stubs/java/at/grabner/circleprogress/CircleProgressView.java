// Stand-in for Circle-Progress-View's CircleProgressView (not served by any registry): a ring filled to value/100 with the value in its middle, animated when set.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private float textSize;
    private ValueAnimator animator;

    /**
     * This constructor reads none of the view's own XML attributes, unlike the library's view,
     * which styles itself from them; here the colours, the 5dp bar and the maximum of 100 are
     * fixed.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(5 * density);
        rim.setColor(0xFFDDDDDD);
        bar.set(rim);
        bar.setColor(0xFF2E7D32);
        bar.setStrokeCap(Paint.Cap.ROUND);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        textSize = 14 * density;
    }

    // 0 draws no text.
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setValueAnimated(float newValue, long duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(value, newValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rim.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(oval, rim);
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(value, 100)) / 100, false, bar);
        if (textSize <= 0) return;
        text.setTextSize(textSize);
        canvas.drawText(Math.round(value) + "%", oval.centerX(), oval.centerY() - (text.descent() + text.ascent()) / 2, text);
    }
}
