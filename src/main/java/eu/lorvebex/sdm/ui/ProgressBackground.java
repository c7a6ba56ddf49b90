/*
 * View that fills a translucent accent-coloured rectangle from its left edge across the fraction
 * of its width given by progress. The rectangle is recomputed both when progress is set and when
 * the size changes, so either call order ends with the correct extent.
 */
package eu.lorvebex.sdm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sdshendu.qinglsaiogi.R;

public class ProgressBackground extends View {
    private Paint paint;
    private float progress;
    private RectF progressRect;
    private int width;
    private int height;

    public ProgressBackground(Context context) {
        super(context);
        paint = new Paint();
        progress = 0.35f;
        progressRect = new RectF();
        this.initPaint();
    }

    public ProgressBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        progress = 0.35f;
        progressRect = new RectF();
        this.initPaint();
    }

    private void initPaint() {
        this.setWillNotDraw(false);
        this.paint.setColor(getResources().getColor(R.color.accent_default));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAlpha(160);
    }

    /**
     * p is a fraction of the width: with width 200 and p 0.5, the rectangle spans 0 to 100 px.
     * Before the first size change the width is 0, so the rectangle stays empty.
     */
    public void setProgress(float p) {
        this.progress = p;
        this.progressRect.set(0, 0, width * this.progress, height);
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(this.progressRect, this.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        this.progressRect.set(0, 0, this.width * this.progress, this.height);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
