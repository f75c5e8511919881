/*
 * Stand-in for widget.PickerView, the base view of cn.forward.androids' scroll pickers (an outside
 * library that no package registry serves): a vertical list of items with one selected position.
 * A vertical drag moves the items; on release it snaps to the nearest item and reports its position.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class PickerView extends View {
    public interface ValueListener {
        void onValueChanged(int value);
    }

    protected final int itemHeight;
    private ValueListener listener;
    private int selected;
    private float offset; // drag distance in pixels, positive when the items move down
    private float downY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract int getItemCount();

    // Draws one item centred on y; selected is true for the item under the centre line.
    protected abstract void drawItem(Canvas canvas, int position, float y, boolean selected);

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelectedPosition(int position) {
        selected = clamp(position);
        offset = 0;
        invalidate();
    }

    public void setOnSelectedListener(ValueListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    private int nearest() {
        return clamp(selected - Math.round(offset / itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(itemHeight * 2, widthMeasureSpec),
                resolveSize(itemHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int current = nearest();
        for (int i = 0; i < getItemCount(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                drawItem(canvas, i, y, i == current);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = event.getY() - downY;
                selected = nearest();
                offset = 0;
                invalidate();
                if (listener != null && getItemCount() > 0) {
                    listener.onValueChanged(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
