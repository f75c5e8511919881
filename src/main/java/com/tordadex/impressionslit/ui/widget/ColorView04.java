/*
 * A circular color picker: onSizeChanged centers a hue ring in the view, sizes the pointer and
 * creates an offscreen bitmap the size of the view. onDraw paints the sweep-gradient ring on
 * screen and again onto that bitmap, fills a center disc with the selected color and draws a
 * translucent pointer. Touch down and move snap the pointer onto the ring along the touch
 * direction, read the bitmap pixel under it as the new color and redraw. onDraw writes through
 * bitmapCanvas, so it relies on onSizeChanged having run first.
 */
package com.tordadex.impressionslit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorView04 extends View {

	// 间隔
	public int margin = 30;
	// 画圆环的画笔
	public Paint ringPaint;
	// 画指示器的画笔
	public Paint pointerPaint;
	// 画边框的画笔	
	public Paint innerStrokePaint;
	public Paint outerStrokePaint;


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
	// 用于控制图层的
	public Bitmap bitmap = null;
	/**
	 * Both stay null until onSizeChanged creates them; the bitmap matches the view size, so
	 * pointer coordinates index its pixels directly.
	 */
	public Canvas bitmapCanvas = null;

	// 当前选中的颜色
	public int selectedColor = 0xFF00FF00;
	/**
	 * getRGBArray refills and returns this same array on every call, so an earlier result is
	 * overwritten by the next call.
	 */
	public int[] rgbArray = new int[3];
	//中间圆心画笔
	public Paint centerPaint;

	/**
	 * Only allocates the paints; their colors, styles and widths are set again on every onDraw.
	 */
	public ColorView04(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ringPaint = new Paint();
		this.pointerPaint = new Paint();
		this.innerStrokePaint = new Paint();
		this.outerStrokePaint = new Paint();
		this.bitmap = null;

		this.selectedColor = 0xff00ff00;

		this.rgbArray = new int[3];
		//中间圆心画笔
		this.centerPaint = new Paint();
	}

	/**
	 * Splits selectedColor into 0–255 channels; the initial 0xFF00FF00 gives {0, 255, 0}.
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

		pointerPaint.setColor(Color.parseColor("#80FFFFFF"));//设置画笔颜色
		pointerPaint.setStyle(Paint.Style.FILL);//设置填充样式
		pointerPaint.setAntiAlias(true);

		innerStrokePaint.setColor(0xFF000000);//设置画笔颜色
		innerStrokePaint.setStyle(Paint.Style.STROKE);//设置填充样式
		innerStrokePaint.setStrokeWidth(20);
		innerStrokePaint.setAntiAlias(true);

		outerStrokePaint.setColor(0xFF000000);//设置画笔颜色
		outerStrokePaint.setStyle(Paint.Style.STROKE);//设置填充样式
		outerStrokePaint.setStrokeWidth(30);
		outerStrokePaint.setAntiAlias(true);

		// 发散渐变：public SweepGradient(float cx, float cy, int color0,  int color1)
		// cx,cy为渐变中心的坐标，color0为起始颜色，color1为终止颜色
		int[] colors = new int[]{0xffff0000, 0xffff00ff, 0xff0000ff,
				0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000};
		// Red opens and closes the stop list so the sweep wraps without a seam; with null
		// positions the seven stops are spaced evenly, 60 degrees per pair.
		SweepGradient shader = new SweepGradient(centerX, centerY, colors, null);

		// 设置画笔渐变
		ringPaint.setShader(shader);

		// The stroke is radius/2 wide, so the visible ring centered at 0.75·radius spans
		// 0.5–1.0·radius, while the bitmap copy centered at radius spans 0.75–1.25·radius. With
		// radius 120 these are 60–120 and 90–150, and the pointer at 6/7·radius ≈ 102.9 falls
		// inside both.
		ringPaint.setAntiAlias(true);
		// 设置空心
		ringPaint.setStyle(Paint.Style.STROKE);

		// 设置画笔宽度
		ringPaint.setStrokeWidth(radius * 2.5f / 5f);

		// 画色环
		canvas.drawCircle(centerX, centerY, 4.5f / 6.0f * radius, ringPaint);

		// 在图层上绘制色环，用于取色
		this.bitmapCanvas.drawCircle(centerX, centerY, radius, ringPaint);


		// At 0.3·radius the color disc stays clear of the ring's inner edge at 0.5·radius.
		float selectedColorCircleRadius = (float) (radius * 0.3);
		// 绘制中间选择的颜色
		centerPaint.setColor(selectedColor);//设置画笔颜色
		centerPaint.setStyle(Paint.Style.FILL);//设置填充样式
		centerPaint.setAntiAlias(true);//开启抗锯齿
		canvas.drawCircle(centerX, centerY, selectedColorCircleRadius, centerPaint);


		// 画一个白色背景，让指示器浮在圆圈上面
		canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
	}

	// 通过图层像素获取到所选颜色
	private int getPointColor() {
		// With no bitmap yet, or the pointer at or past the right or bottom edge, the current
		// selection is kept.
		int color = this.selectedColor;
		if ((this.bitmap == null)) {
			return color;
		}
		if ((this.pointerX >= this.bitmap.getWidth())
				|| (this.pointerY >= this.bitmap.getHeight())) {
			// 移动到园外了
			return color;
		}

		// Float coordinates are truncated to a pixel index.
		int xInt = (int) this.pointerX;
		int yInt = (int) this.pointerY;
		int cInt = this.bitmap.getPixel(xInt, yInt);

		return cInt;
	}

	// 触点在X轴，Y轴上离中心点的偏移量，
	public final void measureOffset(float endX, float endY) {
		float offsetX = 0, offsetY = 0, distance, offset;
		if (endX == centerX) {
			if (endY != centerY) {
				offsetY = endY - centerY; // 垂直方向
				offset = Math.abs(offsetY);
			} else {
				// 在画圆点上
			}
		} else if (endY == centerY) {
			offsetX = endX - centerX; // 水平方向
			offset = Math.abs(offsetX);

		} else {
			if ((endX < centerX) && (endY < centerY)) {
				offsetX = Math.abs(endX - centerX);
				offsetY = Math.abs(endY - centerY);
			} else if ((endX < centerX) && (endY > centerY)) {
				offsetX = Math.abs(endX - centerX);
				offsetY = Math.abs(endY - centerY);
			} else if ((endX > centerX) && (endY > centerY)) {
				offsetX = Math.abs(endX - centerX);
				offsetY = Math.abs(endY - centerY);
			} else if ((endX > centerX) && (endY < centerY)) {
				offsetX = Math.abs(endX - centerX);
				offsetY = Math.abs(endY - centerY);
			}

			distance = (float) Math.sqrt((offsetX * offsetX)
					+ (offsetY * offsetY));
		}
	}

	// 将指示器移到触点方向上的色环位置
	public final void movePointer(float endX, float endY) {
		// Projects the touch onto a circle of radius gap = 6/7·radius around the center. With
		// center (150,150), radius 120 and a touch at (180,190): offsets 30 and 40, distance 50,
		// gap ≈ 102.86, dx ≈ 61.71, dy ≈ 82.29, and the lower-right branch puts the pointer at
		// about (211.71, 232.29).
		float offsetX, offsetY, distance;
		offsetX = Math.abs(endX - centerX);
		offsetY = Math.abs(endY - centerY);
		distance = (float) Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));

		float gap = radius / 7f * 6f;
		float dx = (gap / distance) * offsetX;
		float dy = (gap / distance) * offsetY;

		// Touches on an axis use gap directly; a touch exactly on the center matches no branch, so
		// the pointer stays where it was.
		if (endX == centerX) {
			// 完全垂直
			this.pointerX = centerX;
			if (endY > centerY) {
				// 下方
				this.pointerY = centerY + gap;
			} else {
				// 上方
				this.pointerY = centerY - gap;
			}
		} else if (endY == centerY) {
			// 完全水平
			this.pointerY = centerY;
			if (endX > centerX) {
				// 右方
				this.pointerX = centerX + gap;
			} else {
				// 左方
				this.pointerX = centerX - gap;
			}
		} else if ((endX < centerX) && (endY < centerY)) {
			// 左上
			this.pointerX = centerX - dx;
			this.pointerY = centerY - dy;
		} else if ((endX < centerX) && (endY > centerY)) {
			// 左下
			this.pointerX = centerX - dx;
			this.pointerY = centerY + dy;
		} else if ((endX > centerX) && (endY > centerY)) {
			// 右下
			this.pointerX = centerX + dx;
			this.pointerY = centerY + dy;
		} else if ((endX > centerX) && (endY < centerY)) {
			// 右上
			this.pointerX = centerX + dx;
			this.pointerY = centerY - dy;
		} else {
			// 在原点上
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The radius comes from the shorter side minus margin, and w / 2 is integer division
		// before widening. A 400×300 view gives center (200,150) and radius 120.
		if (w > h) {
			centerX = w / 2;
			centerY = h / 2;
			this.radius = this.centerY - margin;
		} else if (w == h) {
			centerX = w / 2;
			centerY = h / 2;
			this.radius = this.centerX - margin;
		} else {
			centerX = w / 2;
			centerY = h / 2;
			this.radius = this.centerX - margin;
		}

		// 设置指示器的大小
		this.pointerRadius = this.radius / 10;
		// 初始化指示器的位置
		this.pointerX = w / 2;
		// Places the pointer near the top of the ring: for 400×300, pointerRadius is 12 and
		// pointerY = 12 − 15 + 150 − 120 = 27, with margin / 2 also an integer division.
		this.pointerY = pointerRadius - (margin / 2) + h / 2 - this.radius;

		// 产生图层
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.bitmapCanvas = new Canvas(this.bitmap);

		float offSet = (float) Math.sqrt(2);
		float beeLine = radius;
		float hor = beeLine / offSet;
		float ver = beeLine / offSet;

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Down returns true so this view keeps receiving the move and up events of the gesture;
		// move and up fall through to the superclass.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				measureOffset(event.getX(), event.getY());
				movePointer(event.getX(), event.getY());
				this.selectedColor = getPointColor();
				invalidate();
				return true;

			// Up re-reads the color without calling invalidate.
			case MotionEvent.ACTION_UP:
				this.selectedColor = getPointColor();
				break;

			case MotionEvent.ACTION_MOVE:
				measureOffset(event.getX(), event.getY());
				movePointer(event.getX(), event.getY());
				this.selectedColor = getPointColor();
				invalidate();
				break;
		}

		return super.onTouchEvent(event);
	}
}
