/*
 * Stand-in for cn.forward.androids.views.StringScrollPicker (an outside library that no package
 * registry serves): a scroll picker of text items on widget.PickerView, the selected one in bold black.
 */
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import widget.PickerView;

public class StringScrollPicker extends PickerView {
    private final List<CharSequence> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size here is fixed, and attrs is never read for the size or for the black and
        // grey colours, whereas the library picker takes its text sizes and colours from XML
        // attributes.
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<? extends CharSequence> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        setSelectedPosition(getSelectedPosition());
    }

    @Override
    protected int getItemCount() {
        return data.size();
    }

    @Override
    protected void drawItem(Canvas canvas, int position, float y, boolean selected) {
        paint.setColor(selected ? Color.BLACK : Color.GRAY);
        paint.setFakeBoldText(selected);
        float textShift = (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(data.get(position).toString(), getWidth() / 2f, y - textShift, paint);
    }
}
