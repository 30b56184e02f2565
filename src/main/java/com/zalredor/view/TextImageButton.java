/*
 * ImageButton that draws its contentDescription as text centred over whatever the button draws, so
 * the label appears and disappears with the button. The paint is set up once in the constructor:
 * 14 sp, dark grey, centred horizontally.
 */
package com.zalredor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * 无图标的 ImageButton：在按钮中央写出它的 contentDescription，随按钮一起显示、隐藏
 */
public class TextImageButton extends ImageButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is converted to px with the display metrics, so the text follows the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a content description only the normal button is drawn.
        if (getContentDescription() != null) {
            // ascent is negative, so this places the text's visual middle at the centre, for
            // example height 100, ascent -13 and descent 3 give y = 55.
            float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
            // With centred alignment, x at half the width centres the text horizontally.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, paint);
        }
    }
}
