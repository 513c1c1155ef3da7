/*
 * Draws a circular progress gauge into a reused 300×300 bitmap. The gauge is a grey full ring, a
 * coloured arc sized by progress over maxValue, a large percentage in the centre and optional top
 * and bottom labels. Callers set the progress and a ColorSelector, then call renderProgress. The
 * selector must be set first, because renderProgress calls it without a null check.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

public class CircleProgressDrawer {

	private final Context context;
	private final Paint paint;
	private final RectF arcBounds;

	/**
	 * Created once and redrawn on every render, so each returned bitmap is the same object.
	 */
	private Bitmap bitmap;

	private int maxValue = 100;

	private int progress = 30;

	private final int strokeWidth = 18;
	private final int textStrokeWidth = 2;
	private ColorSelector colorSelector;

	private String topText;
	private String bottomText;
	private boolean useWarningColor;

	/**
	 * Receives the useWarningColor field and returns whether the arc uses the orange warning
	 * colour instead of blue.
	 */
	public interface ColorSelector {
		boolean useWarningColor(boolean warning);
	}

	public CircleProgressDrawer(Context context) {
		this.context = context;
		arcBounds = new RectF();
		paint = new Paint();
		bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Bitmap renderProgress() {
		Canvas canvas = new Canvas(bitmap);
		// CLEAR mode wipes the previous render from the reused bitmap.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0x9a, 0x9a, 0x9a));

		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The bounds are inset by half the stroke (9 to 291) so the 18-pixel ring stays inside the
		// 300-pixel bitmap.
		arcBounds.left = strokeWidth / 2;
		arcBounds.top = strokeWidth / 2;
		arcBounds.right = 300 - strokeWidth / 2;
		arcBounds.bottom = 300 - strokeWidth / 2;
		canvas.drawArc(arcBounds, -90f, 360f, false, paint);

		// color selector
		if (colorSelector.useWarningColor(useWarningColor)) {
			paint.setColor(Color.rgb(0xff, 0x61, 0x00));
		} else {
			paint.setColor(Color.rgb(0x19, 0xa0, 0xe3));
		}
		// The cast to float avoids integer division; e.g. 45 of 100 sweeps 162 degrees clockwise
		// from 12 o'clock.
		canvas.drawArc(arcBounds, -90f, ((float) progress / maxValue) * 360f,
				false, paint);

		// Text
		paint.setStrokeWidth(textStrokeWidth);
		String strPercent = progress + "%";
		paint.setTextSize(100);
		int textWidth = (int) paint.measureText(strPercent, 0,
				strPercent.length());
		paint.setStyle(Paint.Style.FILL);
		// The x position centres the text on 150; the baselines are fixed at 183 here, 100 for the
		// top label and 250 for the bottom label.
		canvas.drawText(strPercent, 300 / 2 - textWidth / 2, 183, paint);

		// top text
		if (!TextUtils.isEmpty(topText)) {
			paint.setStrokeWidth(textStrokeWidth);
			paint.setTextSize(50);
			paint.setColor(Color.rgb(0x99, 0x99, 0x99));
			textWidth = (int) paint.measureText(topText, 0, topText.length());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(topText, 300 / 2 - textWidth / 2, 100, paint);
		}

		// bottom text
		if (!TextUtils.isEmpty(bottomText)) {
			paint.setStrokeWidth(textStrokeWidth);
			paint.setTextSize(50);
			textWidth = (int) paint.measureText(bottomText, 0, bottomText.length());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(bottomText, 300 / 2 - textWidth / 2, 250, paint);
		}
		return bitmap;
	}

	public void setColorSelector(ColorSelector colorSelector) {
		this.colorSelector = colorSelector;
	}
}
