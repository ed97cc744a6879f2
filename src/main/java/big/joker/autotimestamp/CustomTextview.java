/*
 * Text view, built from layout XML through its context-and-attributes constructor, that sets its
 * typeface to gothic.TTF from the app's assets when it is created.
 */
package big.joker.autotimestamp;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextview extends TextView {
    public CustomTextview(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(android.content.Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "gothic.TTF");
        setTypeface(myTypeface);
    }
}
