/*
 * Keeps, in touch order and once each, the grid nodes whose centre lies within an eighth of the
 * view's shorter side of a down or move point, reports the list as it grows and when the finger
 * lifts, and draws joined nodes in blue.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lock9View gesture view (not served by a registry): a 3x3 grid of nodes, indexed
 * 0..8 row by row. A touch path connects each node it crosses once; every new node is reported to
 * onNodeConnected and lifting the finger reports the whole path to onGestureFinished.
 */
public class Lock9View extends View {

    public interface GestureCallback {
        void onNodeConnected(int[] numbers);

        void onGestureFinished(int[] numbers);
    }

    private final List<Integer> nodes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureCallback gestureCallback;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    private float center(int cell, int size) {
        return size * (2 * cell + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nodes.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            for (int i = 0; i < 9; i++) {
                float dx = event.getX() - center(i % 3, getWidth());
                float dy = event.getY() - center(i / 3, getHeight());
                if (!nodes.contains(i) && dx * dx + dy * dy <= radius * radius) {
                    nodes.add(i);
                    if (gestureCallback != null) {
                        gestureCallback.onNodeConnected(toArray());
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP && !nodes.isEmpty()) {
            int[] gesture = toArray();
            nodes.clear();
            if (gestureCallback != null) {
                gestureCallback.onGestureFinished(gesture);
            }
        }
        invalidate();
        return true;
    }

    private int[] toArray() {
        int[] result = new int[nodes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = nodes.get(i);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 12f;
        paint.setColor(Color.rgb(30, 136, 229));
        for (int i = 1; i < nodes.size(); i++) {
            int a = nodes.get(i - 1);
            int b = nodes.get(i);
            canvas.drawLine(center(a % 3, getWidth()), center(a / 3, getHeight()),
                    center(b % 3, getWidth()), center(b / 3, getHeight()), paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(nodes.contains(i) ? Color.rgb(30, 136, 229) : Color.LTGRAY);
            canvas.drawCircle(center(i % 3, getWidth()), center(i / 3, getHeight()), radius, paint);
        }
    }
}
