package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for SlidingUpPanelLayout: the second child is the panel, collapsed to its top bar over
 * the first child; a tap on the collapsed bar expands it while touch is enabled.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final int barHeight;
    private PanelState state = PanelState.COLLAPSED;
    private PanelSlideListener listener;
    private boolean touchEnabled = true;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The collapsed bar is 64 dp tall, while the library's default panel height is 68 dp.
        barHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // Any state is accepted here, DRAGGING included, which the library refuses with
        // IllegalArgumentException.
        if (newState == state) return;
        state = newState;
        requestLayout();
        if (listener == null) return;
        View panel = getChildAt(1);
        // The change takes effect at once, so the listener hears a single slide at offset 0 or 1
        // instead of a run of slides while the panel animates.
        listener.onPanelSlide(panel, state == PanelState.EXPANDED ? 1f : 0f);
        if (state == PanelState.EXPANDED) listener.onPanelExpanded(panel);
        else if (state == PanelState.COLLAPSED) listener.onPanelCollapsed(panel);
        else if (state == PanelState.ANCHORED) listener.onPanelAnchored(panel);
        else if (state == PanelState.HIDDEN) listener.onPanelHidden(panel);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - barHeight), MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        getChildAt(0).layout(0, 0, r - l, Math.max(0, height - barHeight));
        int top = state == PanelState.HIDDEN ? height
                : state == PanelState.COLLAPSED ? height - barHeight : 0;
        getChildAt(1).layout(0, top, r - l, top + height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchEnabled && state == PanelState.COLLAPSED
                && event.getY() >= getChildAt(1).getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && touchEnabled && state == PanelState.COLLAPSED) {
            setPanelState(PanelState.EXPANDED);
        }
        return true;
    }
}
