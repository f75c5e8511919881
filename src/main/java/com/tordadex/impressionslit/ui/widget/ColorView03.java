/*
 * Picks a grey level from a horizontal black-to-white bar inset by margin on each side.
 * onSizeChanged puts the pointer at the white end to match the white default. Each touch clamps
 * the pointer to the bar and sets selectedColor from x. getRGBArray returns the level in all three
 * channels.
 */
package com.tordadex.impressionslit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * White level: a bar shaded from black (left) to white (right); the touch's x gives a grey
 * level 0 to 255, returned as r = g = b.
 */
public class ColorView03 extends View {

	// 间隔
	public int margin = 30;
	public Paint barPaint;
	public Paint pointerPaint;
	// 指示器的位置
	public float pointerX = 0;

	// 当前选中的颜色
	public int selectedColor = 0xFFFFFFFF;
	public int[] rgbArray = new int[3];

	public ColorView03(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.rgbArray = new int[3];
	}

	/**
	 * The same array is returned every time and is overwritten by the next call.
	 */
	public int[] getRGBArray() {
		this.rgbArray[0] = Color.red(this.selectedColor);
		this.rgbArray[1] = Color.green(this.selectedColor);
		this.rgbArray[2] = Color.blue(this.selectedColor);
		return this.rgbArray;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = margin;
		float right = getWidth() - margin;
		if (right <= left) {
			return;
		}
		// The bar is 2 × margin tall and centred vertically; the pointer rectangle overhangs it by
		// 6 pixels on each side.
		float top = getHeight() / 2f - margin;
		float bottom = getHeight() / 2f + margin;
		barPaint.setShader(new LinearGradient(left, 0, right, 0, 0xFF000000, 0xFFFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(left, top, right, bottom, barPaint);

		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(4);
		pointerPaint.setColor(0xFF808080);
		canvas.drawRect(pointerX - 6, top - 6, pointerX + 6, bottom + 6, pointerPaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.pointerX = w - margin;
	}

	// 触点对应的灰度
	public final int colorAt(float x) {
		float width = getWidth() - 2 * margin;
		// For example, width 360 and margin 30 give a 300-pixel bar, and x 180 gives t 0.5 and
		// level round(127.5) = 128. Touches past the ends clamp to 0 or 255, and a bar with no
		// width gives white.
		float t = width > 0 ? (x - margin) / width : 1f;
		int level = Math.round(Math.max(0f, Math.min(1f, t)) * 255);
		return Color.rgb(level, level, level);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				this.pointerX = Math.max(margin, Math.min(getWidth() - margin, event.getX()));
				// The raw x is passed here because colorAt does its own clamping.
				this.selectedColor = colorAt(event.getX());
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
