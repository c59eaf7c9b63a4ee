package com.quatenia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quatenia.worldclockwidget.helpers.Clock;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {

	private static Bitmap draw(int clockType, int hours, int minutes) {
		return Clock.draw(RuntimeEnvironment.getApplication(), 100, 100, clockType, new Date((hours * 60 + minutes) * 60000L), TimeZone.getTimeZone("UTC"));
	}

	/** Pixels that pass the test, as a count and a summed offset from the dial centre. */
	private static float[] pixels(Bitmap bitmap, java.util.function.IntPredicate colour) {
		float[] found = new float[3];
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (colour.test(bitmap.getPixel(x, y))) {
					found[0]++;
					found[1] += x + 0.5f - 50;
					found[2] += y + 0.5f - 50;
				}
			}
		}
		return found;
	}

	/** Clockwise degrees from twelve o'clock of the red hour hand. */
	private static double hourHand(Bitmap bitmap) {
		float[] red = pixels(bitmap, c -> Color.red(c) > 150 && Color.green(c) < 80);
		return (Math.toDegrees(Math.atan2(red[1], -red[2])) + 360) % 360;
	}

	private static Bitmap label(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, 70, 80, 30, 20);
	}

	@Test
	public void drawsTheChosenClockType() {
		assertEquals(0, pixels(draw(Clock.TIME_ANALOGICAL, 3, 50), c -> c == Color.GREEN)[0], 0);
		assertTrue(pixels(draw(Clock.TIME_DIGITAL, 3, 50), c -> c == Color.GREEN)[0] > 0);
		assertNull(draw(2, 3, 50));
	}

	@Test
	public void analogFaceFollowsTheTime() {
		// Noon to 23:59 is PM and midnight to 11:59 AM, as at 13:30 and 01:30
		assertTrue(label(draw(0, 12, 30)).sameAs(label(draw(0, 13, 30))));
		assertTrue(label(draw(0, 0, 30)).sameAs(label(draw(0, 1, 30))));
		assertFalse(label(draw(0, 12, 30)).sameAs(label(draw(0, 0, 30))));
		// The hour hand moves half a degree a minute
		assertEquals(90, hourHand(draw(0, 3, 0)), 2);
		assertEquals(115, hourHand(draw(0, 3, 50)), 2);
	}
}
