/*
 * Picks a colour temperature from a disc shaded left to right. onSizeChanged centres the pointer.
 * Each touch clamps the point to the disc's bounding square, moves the pointer there and sets
 * selectedColor from x through colorAt, which blends the same three stops the gradient draws.
 * getRGBArray exposes the channels, and on lift the optional listener is told the preset slot.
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
 * Colour temperature: a disc shaded from warm (left) through white to cool (right); the colour
 * follows the touch's x only. Lifting the finger reports preset slot 6, the colour-temperature
 * slot, to the up-action listener.
 */
public class ColorView02 extends View {

	/**
	 * Called on ACTION_UP with the preset slot of colour temperature.
	 */
	public interface OnUpActionListener {
		/**
		 * Only the slot is passed; the chosen colour stays in selectedColor.
		 */
		void onUpAction(int preset);
	}

	// 色温的预设位置
	public static final int PRESET_SLOT = 6;
	// 暖色, 白色, 冷色
	public static final int WARM = 0xFFFF8A1E;
	public static final int NEUTRAL = 0xFFFFFFFF;
	public static final int COOL = 0xFFB4CDFF;

	// 间隔
	public int margin = 30;
	public Paint discPaint;
	public Paint pointerPaint;

	// 圆心位置
	public float centerX = 0;
	public float centerY = 0;
	// 半径
	public float radius = 0;
	// 指示器的坐标位置
	public float pointerX = 0;
	public float pointerY = 0;
	public float pointerRadius = 0;

	// 当前选中的颜色
	public int selectedColor = NEUTRAL;
	public int[] rgbArray = new int[3];
	public OnUpActionListener upActionListener;

	public ColorView02(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.rgbArray = new int[3];
	}

	public void setOnUpActionListener(OnUpActionListener listener) {
		this.upActionListener = listener;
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
		if (radius <= 0) {
			return;
		}
		// The gradient spans exactly the disc's diameter, so its three stops line up with the 0,
		// 0.5 and 1 positions that colorAt uses.
		discPaint.setShader(new LinearGradient(centerX - radius, 0, centerX + radius, 0,
				new int[]{WARM, NEUTRAL, COOL}, null, Shader.TileMode.CLAMP));
		discPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerX, centerY, radius, discPaint);

		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(4);
		pointerPaint.setColor(0xFF808080);
		canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		this.radius = Math.min(centerX, centerY) - margin;
		this.pointerRadius = this.radius / 10;
		// The pointer starts at the centre, which matches the NEUTRAL default colour.
		this.pointerX = centerX;
		this.pointerY = centerY;
	}

	// 触点对应的色温颜色: left edge warm, center white, right edge cool
	public final int colorAt(float x) {
		// t is x's position across the diameter, 0 at the left edge and 1 at the right, with
		// values outside clamped. For example, x = centerX - radius/2 gives t 0.25, so blend(WARM,
		// NEUTRAL, 0.5) gives (255, 197, 143).
		float t = radius > 0 ? (x - (centerX - radius)) / (2 * radius) : 0.5f;
		t = Math.max(0f, Math.min(1f, t));
		if (t < 0.5f) {
			return blend(WARM, NEUTRAL, t * 2);
		}
		return blend(NEUTRAL, COOL, (t - 0.5f) * 2);
	}

	/**
	 * Interpolates each channel linearly and rounds it; the result is always opaque.
	 */
	private static int blend(int from, int to, float t) {
		return Color.rgb(
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Clamping to the square rather than the circle lets the pointer reach the corners
				// outside the disc; the colour depends on x only.
				float x = Math.max(centerX - radius, Math.min(centerX + radius, event.getX()));
				float y = Math.max(centerY - radius, Math.min(centerY + radius, event.getY()));
				this.pointerX = x;
				this.pointerY = y;
				this.selectedColor = colorAt(x);
				invalidate();
				// The listener fires after the final colour is stored, so selectedColor already
				// holds it.
				if (event.getAction() == MotionEvent.ACTION_UP && upActionListener != null) {
					upActionListener.onUpAction(PRESET_SLOT);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
