/*
 * Stand-in for com.itheima.wheelpicker.WheelPicker (an outside wheel-picker library that no
 * package registry serves): a small vertical wheel of text items with the members the app calls.
 * A vertical drag moves the items; on release the wheel snaps to the nearest item and reports it.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private OnWheelChangeListener listener;
    private int selected;
    private float offset; // drag distance in pixels, positive when the items move down
    private float downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        // The item height and text size are fixed here, and attrs is not read, whereas the library
        // wheel takes its text size, colours and visible item count from XML attributes.
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(itemHeight * 4, widthMeasureSpec);
        int height = resolveSize(itemHeight * 5, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textShift = (paint.descent() + paint.ascent()) / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean current = i == nearest();
            paint.setColor(current ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(current);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - textShift, paint);
        }
    }

    // Item under the centre line for the current drag offset.
    private int nearest() {
        int position = selected - Math.round(offset / itemHeight);
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                if (listener != null) {
                    listener.onWheelScrolled((int) offset);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release sets the new selection at once, with no fling or animated glide, so
                // only the dragging and idle states are ever reported, unlike the library wheel,
                // which keeps scrolling after a fling and reports that scrolling state before
                // settling on an item.
                offset = event.getY() - downY;
                selected = nearest();
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    if (!data.isEmpty()) {
                        listener.onWheelSelected(selected);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
