/*
 * Robolectric tests that write book.txt, start MainActivity and turn pages with synthetic drags.
 * They compare screenshots of the decor view, pixel for pixel, with pages drawn by a fresh
 * BookPageFactory. Native graphics mode makes the drawing produce real pixels for sameAs. The
 * tests also read and rewrite the bookmark through DBHelper, to check that the page shown and the
 * page stored agree.
 */
package garratra.workspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest
{
	private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
	private ActivityController<MainActivity> app;

	static void putBook(byte[] text) throws IOException
	{
		Files.write(new File(Environment.getExternalStorageDirectory(), "book.txt").toPath(), text);
	}

	static ActivityController<MainActivity> restart(ActivityController<MainActivity> app)
	{
		// The previous activity goes through pause, stop and destroy before setup creates and
		// resumes a new one, as when the app is left and relaunched.
		if (app != null)
			app.pause().stop().destroy();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void drag(Activity a, boolean next)
	{
		int w = a.getWindow().getDecorView().getWidth();
		// Starting at x = w - 1 picks the right corner and x = 0 the left. Because touch puts y at
		// three quarters of the height, the corner is a bottom one. The release at the far edge
		// completes the turn.
		touch(a, MotionEvent.ACTION_DOWN, next ? w - 1 : 0);
		touch(a, MotionEvent.ACTION_MOVE, w / 2);
		release(a, next ? 0 : w - 1);
	}

	/** Lifts the finger and lets the page-turn animation run to its end. */
	static void release(Activity a, float x)
	{
		touch(a, MotionEvent.ACTION_UP, x);
		// Two seconds of looper time outlast the 800 ms scroll that PageWidget starts on release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void touch(Activity a, int action, float x)
	{
		float y = a.getWindow().getDecorView().getHeight() * 3 / 4f;
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static Bitmap screen(Activity a)
	{
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		return b;
	}

	/** Starts the app again, with a book of wide numbered lines or none. */
	private MainActivity start(boolean withBook) throws IOException
	{
		if (withBook)
		{
			String book = "";
			// Distinct numbers make each page's text differ, so screenshots of different pages do
			// not match.
			for (int i = 1; i <= 60; i++)
				book += "line " + i + " line " + i + " line " + i + " line " + i + "\n";
			putBook(book.getBytes("UTF-8"));
		}
		app = restart(app);
		return app.get();
	}

	private int stored()
	{
		return db.getBookmarkPage(db.getWritableDatabase());
	}

	/** Page n as the factory draws it; 0 is the background alone. */
	private Bitmap page(int n) throws IOException
	{
		Bitmap b = screen(app.get());
		BookPageFactory f = new BookPageFactory(b.getWidth(), b.getHeight(), 0);
		f.setBgBitmap(BitmapFactory.decodeResource(app.get().getResources(), R.drawable.bg));
		// n = 0 skips openbook and leaves no pages to draw. Otherwise goToBookMark turns the
		// 1-based n into an index.
		if (n > 0)
		{
			f.openbook();
			f.goToBookMark(n);
		}
		f.draw(new Canvas(b));
		return b;
	}

	/** The screen shows page n, and n is the stored page. */
	private void assertShows(int n) throws IOException
	{
		Bitmap screen = screen(app.get());
		assertTrue(screen.sameAs(page(n)));
		// Only page 1 may match page 1, so for any other n a turn that left the screen unchanged
		// fails here.
		assertEquals(n == 1, screen.sameAs(page(1)));
		assertEquals(n, stored());
	}

	@Test
	public void opensAtBookmark() throws IOException
	{
		start(true);
		assertShows(1);
		drag(app.get(), true);
		drag(app.get(), true);
		start(true);
		assertShows(3);
		ContentValues cv = new ContentValues();
		// Storing db.getMaxPage() in every bookmark row must still open the book on page 1.
		cv.put("pagenumber", db.getMaxPage());
		db.getWritableDatabase().update("bookmark", cv, null, null);
		start(true);
		assertShows(1);
		// Past the last page NextPageNumber wraps to 1.
		db.getWritableDatabase().update("bookmark", cv, null, null);
		db.NextPageNumber(db.getWritableDatabase());
		assertEquals(1, stored());
	}

	@Test
	public void nextPage() throws IOException
	{
		MainActivity a = start(true);
		Bitmap first = page(1);
		int w = first.getWidth(), h = first.getHeight();
		touch(a, MotionEvent.ACTION_DOWN, w - 1);
		// With the bottom-right corner at (w, h) and the touch at (w/4, 3h/4), the fold passes
		// through (5w/8, 7h/8).
		touch(a, MotionEvent.ACTION_MOVE, w / 4);
		// Mid-drag the left third is still page 1, and page 2 shows beyond the fold.
		Bitmap mid = screen(a);
		assertTrue(Bitmap.createBitmap(mid, 0, 0, w / 3, h).sameAs(Bitmap.createBitmap(first, 0, 0, w / 3, h)));
		assertFalse(mid.sameAs(first));
		release(a, 0);
		assertShows(2);
	}

	@Test
	public void previousPage() throws IOException
	{
		MainActivity a = start(true);
		drag(a, true);
		drag(a, false);
		assertShows(1);
		// On page 1 nothing turns.
		drag(a, false);
		assertShows(1);
	}

	@Test
	public void noBook() throws IOException
	{
		MainActivity a = start(false);
		drag(a, true);
		drag(a, false);
		// Without a book, drags in either direction leave only the background on screen.
		assertTrue(screen(a).sameAs(page(0)));
	}

	@Test
	public void layout() throws IOException
	{
		Paint paint = new Paint();
		paint.setTextSize(20);
		// A page of three and a half lines of the default size holds three; the long line wraps.
		putBook("1\n2\n3333333333333\n".getBytes("UTF-8"));
		// Height 30 covers the two margins, and font size 0 adds nothing to 20, matching paint.
		// Three rows per page and at least four rows make two pages. The first nextPage therefore
		// moves from index 0 to 1, and the second finds the last page.
		BookPageFactory f = new BookPageFactory(100, (int) (30 + 3.5f * paint.getFontSpacing()), 0);
		f.openbook();
		f.nextPage();
		assertFalse(f.islastPage());
		f.nextPage();
		assertTrue(f.islastPage());
	}
}
