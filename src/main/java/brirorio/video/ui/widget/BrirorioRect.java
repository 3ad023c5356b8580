package brirorio.video.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the outline of the rectangle last given to setRect.
 */
public class BrirorioRect extends View {
	private final Paint paint = new Paint();
	/**
	 * All zero until setRect is first called.
	 */
	private final RectF rect = new RectF();

	public BrirorioRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void setRect(float left, float top, float right, float bottom) {
		rect.set(left, top, right, bottom);
		// Coordinates are in this view's pixels; invalidate must be called on the UI thread.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(rect, paint);
	}
}
