/*
 * Paints a black, anti-aliased sans-serif "N%" label over the normal TextView drawing, using the
 * value last passed to setProgress, which starts at 0.
 */
package com.zentelin.iphone.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws the progress percentage below its centre.
 */
public class ClearProgressTextView extends TextView{
	
	private TextPaint mTextPaint;
    private int progress;
    private int mTextSize;
    
	public ClearProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint = new TextPaint();
		// The size is read once here, so a later setTextSize call changes the TextView text but
		// not the percentage label.
		mTextSize = (int) getTextSize();
	}

	/** Sets the percentage drawn and redraws the view. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = getWidth()/2;
        int y = getHeight()/2;

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);

        int realXPos;
        float realYPos;
        int textWidth = (int) mTextPaint.measureText(progress+"%");
        // Left edge that centres the measured label: a 300 px wide view and a 60 px wide label
        // give 150 - 30 = 120.
        realXPos = x - textWidth/2;
        // The baseline sits three quarters down the view plus half the text size: a 200 px tall
        // view with 40 px text gives 100 * 1.5 + 20 = 170.
        realYPos = y * 1.5F + mTextSize*0.5F;

        canvas.drawText(progress+"%", realXPos, realYPos, mTextPaint);
    }
}
