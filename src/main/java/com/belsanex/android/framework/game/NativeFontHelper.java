/*
 * Rasterizes characters into a one-row bitmap strip of square cells, white on transparent, and
 * reports each glyph's advance width. The constructor picks a text size whose line height fits the
 * request, and fillCache redraws the strip in place and returns a reused width array.
 */
package com.belsanex.android.framework.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;

public class NativeFontHelper {
	private static final int CACHED_CELL_COUNT = 32;
	Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
	Paint mPaint;
	int mCellSize;
	Bitmap mBitmap;
	Canvas mCanvas;
	float mFontSize;
	float[] mWidths;

	public NativeFontHelper(String familyName, float fontSize, int cellSize,
	                        int cacheSize) {
		mCellSize = cellSize;
		Typeface font;
		if (familyName == null)
			font = Typeface.DEFAULT;
		else
			font = Typeface.create(familyName, Typeface.NORMAL);

		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(font);

		// Shrink the text size until the glyph height fits the requested size
		final float savedFontSize = fontSize;
		// Example: asking for 16 when size 16 measures 18.7 tall (ceil 19) steps down to 15, 14
		// and so on until it fits; if none fits, the paint keeps the last size tried.
		for (; fontSize > 0; fontSize -= 1.0f) {
			mPaint.setTextSize(fontSize);
			mPaint.getFontMetrics(mFontMetrics);
			if (Math.ceil(-mFontMetrics.ascent + mFontMetrics.descent) <= Math.ceil(savedFontSize))
				break;
		}

		mWidths = new float[cacheSize];
		mBitmap = Bitmap.createBitmap(cellSize * CACHED_CELL_COUNT, cellSize,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	public float getAscent() {
		return -mFontMetrics.ascent;
	}

	public float getDescent() {
		return mFontMetrics.descent;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * count must not exceed cacheSize or 32 cells; the returned array is shared and overwritten on
	 * each call.
	 */
	public float[] fillCache(char glyphs[], int count) {
		mPaint.getTextWidths(glyphs, 0, count, mWidths);

		mCanvas.save();
		mCanvas.clipRect(0, 0, mCellSize * count, mCellSize);
		// SRC writes transparent pixels over the first count cells, and restore drops the clip.
		mCanvas.drawColor(0, Mode.SRC);
		mCanvas.restore();

		mPaint.setColor(Color.WHITE);
		for (int i = 0; i < count; i++)
			mCanvas.drawText(glyphs, i, 1, i * mCellSize, -mFontMetrics.ascent, mPaint);
		return mWidths;
	}
}
