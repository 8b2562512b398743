// Stand-in for freepager: a vertical pager; each child is a full-size page, dragged or flung up and down and snapped into place.
package pro.alexzaitsev.freepager.library.view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class VerticalPager extends ViewGroup {
    public interface OnVerticalPageChangeListener {
        void onVerticalPageChanged(int position);
    }

    private final List<OnVerticalPageChangeListener> listeners = new ArrayList<>();
    private final Scroller scroller;
    private final int slop, minFling;
    private VelocityTracker tracker;
    private float lastY;
    private boolean dragging;
    private int page;

    public VerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        slop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void addOnPageChangedListener(OnVerticalPageChangeListener listener) {
        listeners.add(listener);
    }

    public void snapToPage(int target) {
        target = Math.max(0, Math.min(target, getChildCount() - 1));
        scroller.startScroll(0, getScrollY(), 0, target * getHeight() - getScrollY());
        invalidate();
        if (target != page) {
            page = target;
            for (OnVerticalPageChangeListener l : listeners) l.onVerticalPageChanged(target);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        if (scroller.isFinished()) scrollTo(0, page * h);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
            dragging = !scroller.isFinished();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - lastY) > slop) {
            dragging = true;
            lastY = e.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int max = (getChildCount() - 1) * getHeight();
                scrollTo(0, (int) Math.max(0, Math.min(max, getScrollY() + lastY - e.getY())));
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                float v = tracker.getYVelocity();
                snapToPage(Math.abs(v) > minFling ? (v < 0 ? page + 1 : page - 1) : Math.round((float) getScrollY() / Math.max(1, getHeight())));
                tracker.recycle();
                tracker = null;
                dragging = false;
                break;
        }
        return true;
    }
}
