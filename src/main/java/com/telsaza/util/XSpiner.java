/*
 * Spinner whose three constructors forward to Spinner's, adding only detachFromWindow, which lets
 * other classes call the protected onDetachedFromWindow directly.
 */
package com.telsaza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class XSpiner extends Spinner {

	public XSpiner(Context context) {
		super(context);
	}

	public XSpiner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSpiner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final public void detachFromWindow() {
		onDetachedFromWindow();
	}
}
