/*
 * Draws a clickable circular swatch sized to the smaller side of the view, with an optional amber
 * ring, a grey outline and a check mark coloured for contrast. The setters only store state and
 * call invalidate, so all drawing happens in onDraw. onDraw sets every paint property again each
 * time because the same ring paint serves both the amber ring and the outline.
 */
package com.tordadex.impressionslit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tordadex.impressionslit.R;

/**
 * A round colour button: a disc of its colour, a check mark when selected (setShowHook), and for
 * type 2 (the colour-temperature slot) an amber ring around the disc. The start colour comes from
 * the layout attribute color_btnColor.
 */
public class ColorBtn extends View {

	// 按钮颜色
	public int color = 0xFFFFFFFF;
	// 是否显示选中标记
	public boolean showHook = false;
	// 1: 普通颜色, 2: 色温
	public int btnType = 1;
	public Paint fillPaint;
	public Paint ringPaint;
	public Paint hookPaint;
	public Path hookPath;

	public ColorBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBtn);
		this.color = a.getColor(R.styleable.ColorBtn_color_btnColor, 0xFFFFFFFF);
		a.recycle();
		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.hookPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.hookPath = new Path();
		setClickable(true);
	}

	public void setShowHook(boolean showHook) {
		this.showHook = showHook;
		invalidate();
	}

	public void setBtnType(int btnType) {
		this.btnType = btnType;
		invalidate();
	}

	/**
	 * Colour as {r, g, b}.
	 */
	public void setBackGroundColor(int[] rgb) {
		updateColor(rgb[0], rgb[1], rgb[2]);
	}

	public void updateColor(int r, int g, int b) {
		this.color = Color.rgb(r, g, b);
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Four pixels are kept free so the outline stroke isn't clipped at the view edge; a view
		// too small for that draws nothing.
		float radius = Math.min(cx, cy) - 4;
		if (radius <= 0) {
			return;
		}

		// 色温按钮外圈
		if (btnType == 2) {
			ringPaint.setColor(0xFFFFA040);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(radius / 5f);
			// A stroke is centred on its circle, so drawing at radius minus a tenth, with a fifth
			// as width, puts the ring's outer edge exactly at radius. For radius 50 the ring spans
			// 40 to 50 and the disc shrinks to 35, leaving a gap between them.
			canvas.drawCircle(cx, cy, radius - radius / 10f, ringPaint);
			radius = radius * 0.7f;
		}

		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, radius, fillPaint);
		// A grey outline keeps white and light colours visible on a light background.
		ringPaint.setColor(0xFF9E9E9E);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		canvas.drawCircle(cx, cy, radius, ringPaint);

		// 选中标记: black on light colours, white on dark ones
		if (showHook) {
			// The luma weights sum to 1000 and are compared with 128 × 1000. Yellow (255,255,0)
			// gives 225930, so the mark is black; blue (0,0,255) gives 29070, so it is white.
			boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
			hookPaint.setColor(light ? Color.BLACK : Color.WHITE);
			hookPaint.setStyle(Paint.Style.STROKE);
			hookPaint.setStrokeWidth(radius / 6f);
			hookPaint.setStrokeCap(Paint.Cap.ROUND);
			hookPath.reset();
			// The mark's points are fractions of radius, so it scales with the disc, including the
			// smaller type 2 disc.
			hookPath.moveTo(cx - radius * 0.45f, cy);
			hookPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
			hookPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
			canvas.drawPath(hookPath, hookPaint);
		}
	}
}
