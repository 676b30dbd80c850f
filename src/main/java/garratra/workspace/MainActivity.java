/*
 * A fullscreen page-turning reader that restores the saved page from DBHelper and renders it
 * through BookPageFactory into bitmaps shown by PageWidget. When the saved page is the last one,
 * reading restarts at page 1 in both memory and the table. Each press redraws the current page,
 * steps the factory and the stored page number in the chosen direction, and draws the new page
 * into a second bitmap for the widget to animate between.
 */
package garratra.workspace;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class MainActivity extends Activity
{

	private int x_fontSize=0;
	private boolean status;
	private PageWidget mPageWidget;
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	BookPageFactory pagefactory;
	DBHelper source;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		source = new DBHelper(this);
		// The touch listener captures this handle for the whole activity, and onDestroy releases
		// it through source.close().
		SQLiteDatabase db = source.getWritableDatabase();
		int currentPage=source.getBookmarkPage(db);
		int maxPage;

		maxPage = source.getMaxPage();
		if (currentPage==maxPage)
		{
			currentPage =1;
			source.UpdateFirstPage(db);
		}



		// requestWindowFeature has to run before setContentView, so the window setup comes ahead
		// of building the view.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int m_width = dm.widthPixels;
		int m_height = dm.heightPixels;





		mPageWidget = new PageWidget(this);
		mPageWidget.setWidth(m_width);
		mPageWidget.setHeight(m_height);
		setContentView(mPageWidget);

		// Each ARGB_8888 bitmap takes 4 bytes per pixel, so a 1080 by 1920 screen needs about 8.3
		// MB per bitmap.
		mCurPageBitmap = Bitmap.createBitmap(m_width, m_height,
				Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(m_width, m_height,
				Bitmap.Config.ARGB_8888);

		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		pagefactory = new BookPageFactory(m_width, m_height,x_fontSize);
		//载入背景图像（位于/res/drawable）
		pagefactory.setBgBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.bg));
		try
		{
			pagefactory.openbook();
			pagefactory.goToBookMark(currentPage);
			pagefactory.draw(mCurPageCanvas);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		// Both slots start with the current page; a distinct next page is only supplied on the
		// first press.
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		mPageWidget.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				boolean ret = false;
				if (v == mPageWidget)
				{
					if (e.getAction() == MotionEvent.ACTION_DOWN)
					{
						mPageWidget.abortAnimation();
						// The corner is computed from the touch point before DragToRight is
						// queried below.
						mPageWidget.calcCornerXY(e.getX(), e.getY());

						try
						{
							// Redrawn before stepping so the current bitmap holds the page being
							// left.
							pagefactory.draw(mCurPageCanvas);
						}
						catch (IOException e2)
						{
							e2.printStackTrace();
						}
						if (mPageWidget.DragToRight())
						{
							try
							{
								pagefactory.prePage();							
								// The stored number and the factory's position are stepped
								// separately, each on the same press.
								source.PrePageNumber(db);
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
							// Returning false here skips setBitmaps and doTouchEvent for this
							// press.
							if (pagefactory.isfirstPage())
								return false;
							try
							{
								pagefactory.draw(mNextPageCanvas);
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}				
						}
						else
						{
							try
							{
								pagefactory.nextPage();
								source.NextPageNumber(db);
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
							if (pagefactory.islastPage())
								return false;
							try
							{
								pagefactory.draw(mNextPageCanvas);
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
						}
						mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}
					// Every event on the widget, not only the press, is forwarded here, and its
					// result becomes the return value.
					ret = mPageWidget.doTouchEvent(e);					
				}
				
				return ret;
			}

        });
}

	@Override
	protected void onDestroy()
	{
		source.close();
		super.onDestroy();
	}
}
