/*
 * Text view that renders in the regular OpenSans font from the app assets; each constructor
 * applies it, so the font takes effect whether the view is built in code or inflated from a
 * layout.
 */
package evvoro.djso1vn.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSanTextView extends TextView {

    public OpenSanTextView(Context context) {
        super(context);
        setOpenSanToTextView();
    }

    public OpenSanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpenSanToTextView();
    }

    public OpenSanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOpenSanToTextView();
    }

    /**
     * Loads the font file from assets again for each new view.
     */
    private void setOpenSanToTextView() {
        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
        this.setTypeface(font);
    }
}
