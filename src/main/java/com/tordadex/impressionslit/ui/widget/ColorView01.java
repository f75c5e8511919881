/*
 * Lets the user pick a colour from a hue/saturation wheel drawn to fit the view. onSizeChanged
 * sets the centre, radius and pointer position from the current selectedColor. Each touch then
 * moves the pointer and recomputes selectedColor from the touch point, and getRGBArray exposes its
 * channels. Value is always 1, so no touch gives a darker colour. Nothing is drawn until a size
 * change gives a positive radius.
 */
package com.tordadex.impressionslit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: hue by the angle around the center (0 at three o'clock, clockwise, as the sweep
 * is drawn), saturation by the distance from the center (white in the middle, full colour at the
 * rim). The colour is worked out from the touch point, not read from pixels.
 */
public class ColorView01 extends View {

	// 间隔
	public int margin = 30;
	// 画彩色轮的画笔
	public Paint wheelPaint;
	// 画指示器的画笔
	public Paint pointerPaint;

	// 圆心位置
	public float centerX = 0;
	public float centerY = 0;
	// 半径
	public float radius = 0;
	// 指示器的坐标位置
	public float pointerX = 0;
	public float pointerY = 0;
	// 指示器的大小
	public float pointerRadius = 0;

	// 当前选中的颜色
	public int selectedColor = 0xFFFF0000;
	public int[] rgbArray = new int[3];

	public ColorView01(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
		if (radius <= 0) {
			return;
		}
		// The last stop repeats red so the sweep closes without a seam at 0° and 360°.
		int[] colors = new int[]{0xffff0000, 0xffffff00, 0xff00ff00,
				0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};
		Shader sweep = new SweepGradient(centerX, centerY, colors, null);
		// 中心白色，向外渐变为透明
		Shader radial = new RadialGradient(centerX, centerY, radius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		// SRC_OVER lays the radial white-to-transparent gradient over the hues, so the centre
		// looks white and the rim shows the pure hue. This matches the saturation rule in colorAt.
		wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
		wheelPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerX, centerY, radius, wheelPaint);

		// 指示器: 选中颜色的圆点加白色边框
		pointerPaint.setStyle(Paint.Style.FILL);
		pointerPaint.setColor(selectedColor);
		canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(4);
		pointerPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		this.radius = Math.min(centerX, centerY) - margin;
		this.pointerRadius = this.radius / 10;
		// 指示器放在当前颜色的位置
		float[] hsv = new float[3];
		Color.colorToHSV(selectedColor, hsv);
		double angle = Math.toRadians(hsv[0]);
		// This is the inverse of colorAt: hue becomes the angle and saturation the fraction of
		// radius, so the pointer lands where a touch would give the same hue and saturation. The
		// default red sits on the rim at three o'clock.
		this.pointerX = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
		this.pointerY = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
	}

	// 触点对应的颜色; a touch outside the wheel counts as its rim
	public final int colorAt(float x, float y) {
		float dx = x - centerX;
		float dy = y - centerY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		// With y pointing down, atan2 gives clockwise angles from -180 to 180, and negatives are
		// shifted into 0 to 360. For example, a touch at (centerX + radius/2, centerY) gives hue 0
		// and saturation 0.5, about (255, 128, 128).
		float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
		if (hue < 0) {
			hue += 360;
		}
		float saturation = radius > 0 ? Math.min(distance / radius, 1f) : 0f;
		return Color.HSVToColor(new float[]{hue, saturation, 1f});
	}

	// 将指示器移到触点，限制在圆内
	public final void movePointer(float x, float y) {
		float dx = x - centerX;
		float dy = y - centerY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		// Points beyond the rim are scaled back onto it along the same direction; the distance > 0
		// check avoids dividing by zero when radius is not positive.
		if (distance > radius && distance > 0) {
			dx = dx * radius / distance;
			dy = dy * radius / distance;
		}
		this.pointerX = centerX + dx;
		this.pointerY = centerY + dy;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Every handled action, lift included, updates both pointer and colour; returning
				// true keeps the rest of the gesture coming to this view.
				movePointer(event.getX(), event.getY());
				this.selectedColor = colorAt(event.getX(), event.getY());
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
