/*
 * Checks NativeFontHelper's glyph strip and metrics. fillCache draws each character into its own
 * square cell of a bitmap one row of cells high and returns the Paint advance widths. A text size
 * whose font would be taller than the allowed height is shrunk until it fits. Ascent and descent
 * are reported from the font at that final size.
 */
package com.belsanex.android.framework.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFontHelperTest {
	private static int glyphHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// For example, an ascent of -22.3 and a descent of 5.9 give ceil(28.2) = 29 pixels.
		return (int) Math.ceil(-metrics.ascent + metrics.descent);
	}

	/** Counts the pixels of a cell that match the colour, or with alpha when colour is null. */
	private static int pixels(Bitmap bitmap, int cell, int size, Integer colour) {
		int count = 0;
		// Cell i spans x from i*size to (i+1)*size - 1. For cell 1 of size 32 that is x 32 to 63,
		// with y 0 to 31.
		for (int x = cell * size; x < (cell + 1) * size; x++) {
			for (int y = 0; y < size; y++) {
				int pixel = bitmap.getPixel(x, y);
				if (colour == null ? Color.alpha(pixel) > 0 : pixel == colour) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void fillCacheDrawsGlyphsAndReturnsAdvances() {
		NativeFontHelper helper = new NativeFontHelper(null, 24, 32, 32);
		Bitmap strip = helper.getBitmap();
		// 32 × 32 = 1024 pixels wide gives room for 32 cells of 32 pixels.
		assertEquals(32 * 32, strip.getWidth());
		// Red marks pixels that fillCache has not touched.
		strip.eraseColor(Color.RED);

		float[] widths = helper.fillCache(new char[] { 'W', 'i' }, 2);

		Paint reference = new Paint();
		// The reference paint takes the helper's possibly shrunk size, so the widths compare like
		// for like.
		reference.setTextSize(helper.mPaint.getTextSize());
		assertEquals(reference.measureText("W"), widths[0], 0.01f);
		assertEquals(reference.measureText("i"), widths[1], 0.01f);
		assertTrue(widths[0] > widths[1]);
		// Both drawn cells must be cleared fully, not just painted over where the glyph falls.
		assertEquals(0, pixels(strip, 0, 32, Color.RED) + pixels(strip, 1, 32, Color.RED));
		assertTrue(pixels(strip, 0, 32, null) > 0);
		assertTrue(pixels(strip, 1, 32, null) > 0);
		// Cell 2 was not asked for, so all 1024 of its pixels stay red.
		assertEquals(32 * 32, pixels(strip, 2, 32, Color.RED));
	}

	@Test
	public void metricsComeFromTheFontAndTooTallSizesShrink() {
		// At size 24 the font is taller than 24 pixels, which forces the helper to shrink.
		assertTrue(glyphHeight(24) > 24);
		NativeFontHelper helper = new NativeFontHelper(null, 24, 32, 32);
		float size = helper.mPaint.getTextSize();
		assertTrue(size < 24);
		assertTrue(glyphHeight(size) <= 24);
		// The shrunk size fits within 24 pixels, and one point more would not.
		assertTrue(glyphHeight(size + 1) > 24);

		Paint reference = new Paint();
		reference.setTextSize(size);
		Paint.FontMetrics metrics = reference.getFontMetrics();
		// The helper reports the ascent as a positive distance, the negated Paint value.
		assertEquals(-metrics.ascent, helper.getAscent(), 0.01f);
		assertEquals(metrics.descent, helper.getDescent(), 0.01f);
	}
}
