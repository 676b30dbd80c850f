/*
 * Runs the app under the test harness for manual use. It copies the file named by the book
 * property in as book.txt and replays the turns property: r restarts, n turns forward, and any
 * other letter turns back. The final screen is written as PNG to the screen property, which
 * defaults to screen.png.
 */
package garratra.workspace;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The start (see README): plays the phone's part with the tests' helpers; surefire skips it. */
public class Launcher extends ReaderTest
{
	@Test
	public void run() throws IOException
	{
		String book = System.getProperty("book");
		if (book != null)
			putBook(Files.readAllBytes(Paths.get(book)));
		ActivityController<MainActivity> app = restart(null);
		for (char turn : System.getProperty("turns", "").toCharArray())
			if (turn == 'r')
				app = restart(app);
			else
				drag(app.get(), turn == 'n');
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("screen", "screen.png"))))
		{
			screen(app.get()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
