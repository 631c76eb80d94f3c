package com.garrilio.business.cardmaker.freecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo at its own size and lets the finger trace an outline on it. The traced points,
 * in the photo's pixels, are kept in the static mPoint for FreeCropActivity; lifting the finger
 * closes the outline.
 */
public class FreeCropView extends View {
    public static List<Point> mPoint = new ArrayList<>();
    private static boolean closed;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        mPoint = new ArrayList<>();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{12f, 6f}, 0f));
    }

    /** True once an outline is closed: FreeCropActivity then keeps the inside, otherwise the outside. */
    public static boolean isCrop() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        path.reset();
        for (int i = 0; i < mPoint.size(); i++) {
            Point p = mPoint.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPoint.clear();
                closed = false;
                mPoint.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                mPoint.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                mPoint.add(new Point(x, y));
                closed = mPoint.size() > 2;
                break;
        }
        invalidate();
        return true;
    }
}
