/*
 * Draws the current page, then the next page clipped to the side of a fold line nearer the chosen
 * corner. The fold is the perpendicular bisector of the segment from that corner to mTouch. mTouch
 * follows the finger while dragging and, after release, a Scroller stepped in computeScroll. Sizes
 * and bitmaps come from the setters and must be set before calcCornerXY and the first draw.
 */
package garratra.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/** Turns the page from the corner that the finger took, folded midway to the touch point. */
public class PageWidget extends View
{
	private int mWidth, mHeight;
	private int mCornerX, mCornerY;
	private PointF mTouch = new PointF();
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Scroller mScroller;

	public PageWidget(Context context)
	{
		super(context);
		mScroller = new Scroller(context);
	}

	public void setWidth(int w)
	{
		mWidth = w;
	}

	public void setHeight(int h)
	{
		mHeight = h;
	}

	public void setBitmaps(Bitmap cur, Bitmap next)
	{
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
	}

	public void calcCornerXY(float x, float y)
	{
		// Picks the nearest corner by screen halves and puts mTouch on it, so no fold shows until
		// the finger moves.
		mCornerX = x < mWidth / 2 ? 0 : mWidth;
		mCornerY = y < mHeight / 2 ? 0 : mHeight;
		mTouch.set(mCornerX, mCornerY);
	}

	public boolean DragToRight()
	{
		return mCornerX == 0;
	}

	public void abortAnimation()
	{
		mScroller.abortAnimation();
	}

	public boolean doTouchEvent(MotionEvent e)
	{
		int x = (int) e.getX(), y = (int) e.getY();
		// For a left corner, release targets x = 2*mWidth, whose midpoint with x = 0 is mWidth,
		// the right edge. For a right corner, -mWidth gives a midpoint at 0.
		mTouch.set(x, y);
		// On release the turn runs on until the fold lies on the far edge.
		if (e.getAction() == MotionEvent.ACTION_UP)
			mScroller.startScroll(x, y, (DragToRight() ? 2 * mWidth : -mWidth) - x, mCornerY - y, 800);
		invalidate();
		return true;
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			mTouch.set(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		float dx = mTouch.x - mCornerX, dy = mTouch.y - mCornerY;
		float d = (float) Math.hypot(dx, dy);
		// This also guards the division by d below.
		if (d == 0)
			return;
		// The part of the screen on the corner's side of the fold, where (nx, ny) points away.
		float l = 2 * (mWidth + mHeight), nx = dx / d * l, ny = dy / d * l;
		float mx = (mTouch.x + mCornerX) / 2, my = (mTouch.y + mCornerY) / 2;
		// Example: with the corner at (w, 0) and the touch at (w-100, 0), n = (-l, 0) and the
		// midpoint is (w-50, 0). The path then bounds x > w-50, a 50-pixel strip at the right edge
		// where the next page shows.
		Path path = new Path();
		path.moveTo(mx - ny, my + nx);
		path.lineTo(mx + ny, my - nx);
		path.lineTo(mx + ny - nx, my - nx - ny);
		path.lineTo(mx - ny - nx, my + nx - ny);
		canvas.save();
		canvas.clipPath(path);
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.restore();
	}
}
