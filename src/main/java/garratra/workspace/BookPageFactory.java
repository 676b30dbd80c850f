/*
 * Reads book.txt from external storage, wraps its lines to the text width and groups the rows into
 * pages of the screen height. Callers set the background, call openbook, optionally goToBookMark,
 * then step with nextPage or prePage and draw. Before openbook there are no pages, and draw paints
 * the background alone.
 */
package garratra.workspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Lays the book out in pages that fit the screen and draws one over the background. */
public class BookPageFactory
{
	private static final int MARGIN = 15;
	private static final int DEFAULT_FONT_SIZE = 20;
	private int m_width, m_height;
	private Bitmap m_bgBitmap;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<List<String>> m_pages = new ArrayList<>();
	private int m_page;
	private boolean m_firstPage, m_lastPage;

	public BookPageFactory(int w, int h, int fontSize)
	{
		m_width = w;
		m_height = h;
		m_paint.setTextSize(DEFAULT_FONT_SIZE + fontSize);
	}

	public void setBgBitmap(Bitmap bg)
	{
		m_bgBitmap = bg;
	}

	public void openbook() throws IOException
	{
		File book = new File(Environment.getExternalStorageDirectory(), "book.txt");
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(book), "UTF-8")))
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				// A do-while, so that an empty line still yields one empty row and keeps its blank
				// space on the page.
				do
				{
					int n = m_paint.breakText(line, true, m_width - 2 * MARGIN, null);
					lines.add(line.substring(0, n));
					line = line.substring(n);
				}
				while (line.length() > 0);
			}
		}
		// Rows per page are rounded down: a height of 30 plus 3.5 row spacings gives 3.
		int linesPerPage = (int) ((m_height - 2 * MARGIN) / m_paint.getFontSpacing());
		for (int i = 0; i < lines.size(); i += linesPerPage)
			m_pages.add(lines.subList(i, Math.min(i + linesPerPage, lines.size())));
	}

	public void goToBookMark(int page)
	{
		// Bookmarks count from 1 and m_page from 0, and the result is clamped to the last page:
		// with five pages, 3 gives index 2, 9 gives 4 and 0 gives 0.
		m_page = Math.max(0, Math.min(page, m_pages.size()) - 1);
	}

	public void draw(Canvas c) throws IOException
	{
		c.drawBitmap(m_bgBitmap, null, new Rect(0, 0, m_width, m_height), null);
		// Each baseline sits one row spacing below the previous one, so the first is at MARGIN
		// plus one spacing.
		float y = MARGIN;
		if (m_page < m_pages.size())
			for (String line : m_pages.get(m_page))
				c.drawText(line, MARGIN, y += m_paint.getFontSpacing(), m_paint);
	}

	public void nextPage() throws IOException
	{
		// The flag records only the outcome of this call. On an empty book size - 1 is -1, so
		// every call finds the last page.
		m_lastPage = m_page >= m_pages.size() - 1;
		if (!m_lastPage)
			m_page++;
	}

	public void prePage() throws IOException
	{
		m_firstPage = m_page == 0;
		if (!m_firstPage)
			m_page--;
	}

	public boolean islastPage()
	{
		return m_lastPage;
	}

	public boolean isfirstPage()
	{
		return m_firstPage;
	}
}
