/*
 * Text view whose three constructors each set its typeface to the fonts/font_months.TTF asset, so
 * the font applies both when the view is created in code and when it is inflated from XML.
 */
package evvoro.djso1vn.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMonths extends TextView {

    public TextViewMonths(Context context) {
        super(context);
        setMonthsToTextView();
    }

    public TextViewMonths(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMonthsToTextView();
    }

    public TextViewMonths(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMonthsToTextView();
    }

    /**
     * Loads the font file from assets again for each new view.
     */
    private void setMonthsToTextView() {
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/font_months.TTF");
        this.setTypeface(font);
    }
}
