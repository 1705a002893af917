package com.obnonia.challenge.ui.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, from the text size it was given down to MIN_TEXT_SIZE_SP, until
 * the text fits its bounds and line count.
 */
public class AutoResizeTextView extends TextView {

	/**
	 * Converted to pixels in init with the display's metrics; at density 2 it is 16px.
	 */
	private static final float MIN_TEXT_SIZE_SP = 8f;

	/**
	 * Size given in the layout; each new text starts from it.
	 */
	private float maxTextSize;
	private float minTextSize;
	private boolean needsResize;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// getTextSize() is in pixels, which is why every setTextSize here uses COMPLEX_UNIT_PX.
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// A new text is measured at the layout's size again, then shrunk on layout. Text set
		// while TextView is constructed comes before maxTextSize is known.
		if (maxTextSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		}
		needsResize = true;
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a real change of size forces a new fit.
		if (w != oldw || h != oldh) {
			needsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || needsResize) {
			// The space the text may use, inside the compound paddings and drawables.
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	/**
	 * Sets the largest text size, one pixel at a time down from the layout's size, at which the
	 * text fits the given width and height.
	 */
	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
			return;
		}
		// A copy, so measuring never changes the size of the view's own paint.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		// Steps of 1px can end below the minimum. For example, 30.5px against 16px ends at 15.5px,
		// which is clamped to 16px below even if the text does not fit there.
		while (size > minTextSize && !fits(text, paint, size, width, height)) {
			size -= 1f;
		}
		// Cleared before setTextSize, whose new layout pass would otherwise start another fit.
		needsResize = false;
		if (Math.max(size, minTextSize) != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int maxLines = getMaxLines();
		// A negative getMaxLines() means no line limit is set, so only the height counts.
		return layout.getHeight() <= height && (maxLines < 0 || layout.getLineCount() <= maxLines);
	}
}
