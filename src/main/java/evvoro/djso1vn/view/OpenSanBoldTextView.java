/*
 * Text view that renders in the bold OpenSans font from the app assets; each constructor applies
 * it, so the font takes effect whether the view is built in code or inflated from a layout.
 */
package evvoro.djso1vn.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSanBoldTextView extends TextView {

    public OpenSanBoldTextView(Context context) {
        super(context);
        setBoldFontToTextView();
    }

    public OpenSanBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBoldFontToTextView();
    }

    public OpenSanBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBoldFontToTextView();
    }

    /**
     * Loads the font file from assets again for each new view.
     */
    private void setBoldFontToTextView() {
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/OpenSans-Bold.ttf");
        this.setTypeface(font);
    }
}
