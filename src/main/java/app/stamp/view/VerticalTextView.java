/*
 * Lets AppCompatTextView lay out its text as if it were horizontal, then swaps the measured sides
 * and draws that same layout turned by -90 degrees.
 */
package app.stamp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView turned a quarter to the left, reading upwards. It measures with width and height
 * swapped, so its measured size is the size it takes on screen.
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text measures with the height spec as its width limit; a line measuring 200 × 40 px
        // then reports 40 wide and 200 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout is drawn directly rather than through TextView's own onDraw, so the paint
        // colour has to be set by hand.
        getPaint().setColor(getCurrentTextColor());
        canvas.save();
        // the text's top left corner goes to the view's bottom left
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        // In the turned frame x runs upward, so the left padding lifts the text off the view's
        // bottom edge.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
