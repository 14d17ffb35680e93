/*
 * Turns vertical drags into a scroll offset on the whole container. A negative getScrollY shows
 * the header and a positive one shows the footer. onInterceptTouchEvent picks a pull mode once a
 * drag passes the touch slop and the subclass's readiness test agrees. onTouchEvent then moves the
 * offset and moves headerState or footerState from RESET through PULLING to RELEASE_TO_REFRESH. On
 * release, the handlers either enter REFRESHING or animate back to 0. Only the matching completion
 * call leaves REFRESHING, and updateHeader and updateFooter redraw the hint views from those
 * states.
 */
package com.common.app.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.app.R;

/**
 * Holds a refreshable view with a header above it and a footer below it, both outside its own
 * bounds. Dragging down while the view shows its start scrolls the header in; released past the
 * header's height it refreshes and reports onPullDownToRefresh. Dragging up while the view shows
 * its end does the same with the footer and onPullUpToRefresh. A pull-up is reported once and the
 * next one only after onPullUpRefreshComplete, so each reach of the end asks for one page.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The same two calls; kept as its own type for the screens that name it. */
    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /**
     * Each side holds its own value from these, so the header and footer states are read
     * separately. While either side is REFRESHING, onInterceptTouchEvent starts no new pull on
     * either side.
     */
    static final int STATE_RESET = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    /**
     * Finger movement is divided by this, so a 100 px drag moves the offset 50 px. SCROLL_DURATION
     * is the snap animation length in milliseconds.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    /**
     * These say which side the current gesture pulls. A mode is chosen at most once per gesture in
     * the slop test and is cleared on up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DOWN = 1;
    private static final int MODE_UP = 2;

    private final T refreshableView;
    private final View headerLayout;
    private final View footerLayout;
    private final TextView headerHint;
    private final TextView headerTime;
    private final ImageView headerArrow;
    private final ProgressBar headerProgress;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * A drag must go further than this vertical distance before a pull is claimed, so taps and
     * small jitters still reach the list.
     */
    private final int touchSlop;

    private OnRefreshListener<T> refreshListener;
    /**
     * Pull-down starts on and pull-up starts off until a caller changes them.
     */
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private int headerState = STATE_RESET;
    private int footerState = STATE_RESET;

    private int pullMode = MODE_NONE;
    /**
     * downY is where the gesture began and is used only for the slop test. lastY is the previous
     * move's position and is used for step-by-step scroll deltas.
     */
    private float downY;
    private float lastY;
    /**
     * This holds the running snap animation, or null. While it is set, no new pull starts and
     * onLayout leaves the offset alone.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        headerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        footerLayout = inflater.inflate(R.layout.pull_to_load_footer, this, false);
        headerHint = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_header_hint_textview);
        headerTime = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_header_time);
        headerArrow = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_header_arrow);
        headerProgress = (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_header_progressbar);
        footerHint = (TextView) footerLayout.findViewById(R.id.pull_to_load_footer_hint_textview);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.pull_to_load_footer_progressbar);

        // The subclass view is built after the header and footer so that it can be added between
        // them; the child order is header, content, footer.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerLayout);
        // Puts the hint texts, arrow and progress bars into their reset look before any touch.
        updateHeader();
        updateFooter();
    }

    /** Builds the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start, so a drag down pulls the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its end, so a drag up pulls the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // The label is appended to a fixed prefix string from resources.
        headerTime.setText(getResources().getString(R.string.pull_to_refresh_header_last_time) + label);
    }

    /**
     * After delayMillis shows the header as refreshing (when pull-down is enabled) and reports
     * onPullDownToRefresh, whether or not a refresh is already running.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                headerState = STATE_REFRESHING;
                updateHeader();
                // headerState becomes REFRESHING even when pull-down is off, so the header text
                // changes but the offset does not move. The scroll is also skipped while the
                // footer is loading.
                if (pullRefreshEnabled && footerState != STATE_REFRESHING) {
                    // Before the first layout the header height is 0, so this scroll does not
                    // bring it in. onLayout later scrolls a refreshing header into view once it
                    // has a height.
                    scrollToY(-headerLayout.getHeight(), smoothScroll);
                }
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (headerState == STATE_REFRESHING) {
            headerState = STATE_RESET;
            updateHeader();
            // Scrolls back only when the header side is showing, so a footer in view is not moved.
            if (getScrollY() < 0) {
                scrollToY(0, true);
            }
        }
    }

    public void onPullUpRefreshComplete() {
        if (footerState == STATE_REFRESHING) {
            footerState = STATE_RESET;
            updateFooter();
            // Scrolls back only when the footer side is showing, mirroring the header case.
            if (getScrollY() > 0) {
                scrollToY(0, true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the list with the parent's specs to learn its wanted size, and
        // resolveSize fits that size to the specs. The second pass pins the list to exactly that
        // size. The header and footer get the final width with an unbounded height, so they take
        // their natural height.
        refreshableView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(refreshableView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(refreshableView.getMeasuredHeight(), heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        refreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        headerLayout.measure(exactWidth, free);
        footerLayout.measure(exactWidth, free);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header sits just above the top edge and the footer just below the bottom edge, so
        // each shows only as scrollY moves negative or positive.
        headerLayout.layout(0, -headerLayout.getMeasuredHeight(), width, 0);
        refreshableView.layout(0, 0, width, height);
        footerLayout.layout(0, height, width, height + footerLayout.getMeasuredHeight());
        // This is skipped while an animation or a drag is running, because those own the offset.
        if (scrollAnimator == null && pullMode == MODE_NONE) {
            // Keeps a running refresh in view once the header has a height.
            if (headerState == STATE_REFRESHING && pullRefreshEnabled) {
                scrollTo(0, -headerLayout.getMeasuredHeight());
            } else if (footerState == STATE_REFRESHING) {
                scrollTo(0, footerLayout.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once a pull mode is chosen, which takes the rest of the gesture from the
        // list. Until then the list gets the events and scrolls itself.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pullMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == MODE_NONE && scrollAnimator == null) {
                    // dy is measured from the down point, not from the last move. Example with a
                    // 16 px slop: a dy of 20 with the list at its top starts MODE_DOWN. A dy of
                    // -20 with the list at its end starts MODE_UP only if pull-load is enabled.
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && pullRefreshEnabled && headerState != STATE_REFRESHING
                            && footerState != STATE_REFRESHING && isReadyForPullDown()) {
                        pullMode = MODE_DOWN;
                    } else if (-dy > touchSlop && pullLoadEnabled && footerState != STATE_REFRESHING
                            && headerState != STATE_REFRESHING && isReadyForPullUp()) {
                        pullMode = MODE_UP;
                    }
                    if (pullMode != MODE_NONE) {
                        // lastY restarts here so the first scroll step counts only the movement
                        // after the pull was claimed, not the slop distance.
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullMode = MODE_NONE;
                break;
            default:
                break;
        }
        return pullMode != MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claims the gesture when the down reaches this view itself, for example when the
                // list does not consume it, so that later moves arrive here.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == MODE_NONE) {
                    // Runs the same slop and readiness test here. The pull starts on the first
                    // move that picks a mode.
                    return onInterceptTouchEvent(ev);
                }
                // Example: a 30 px move down gives a delta of 15, so from a scrollY of -40 the new
                // y is -55. The clamp below stops a down pull at 0, so pushing back past the start
                // never shows the footer.
                float delta = (ev.getY() - lastY) / FRICTION;
                lastY = ev.getY();
                int y = Math.round(getScrollY() - delta);
                if (pullMode == MODE_DOWN) {
                    scrollTo(0, Math.min(0, y));
                    // The state is checked again on every move. Going past the full header height
                    // gives RELEASE_TO_REFRESH, and dragging back under it returns to PULLING.
                    headerState = -getScrollY() >= headerLayout.getHeight()
                            ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                    updateHeader();
                } else {
                    scrollTo(0, Math.max(0, y));
                    footerState = getScrollY() >= footerLayout.getHeight()
                            ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                    updateFooter();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pullMode is cleared before the handlers run so that a refresh they start lets
                // onLayout hold the offset.
                int mode = pullMode;
                pullMode = MODE_NONE;
                if (mode == MODE_DOWN) {
                    onPullDownReleased();
                } else if (mode == MODE_UP) {
                    onPullUpReleased();
                }
                return mode != MODE_NONE;
            default:
                return pullMode != MODE_NONE;
        }
    }

    /**
     * Past the threshold, the header snaps to its full height and stays there until
     * onPullDownRefreshComplete is called. Any shorter pull snaps back to 0 and resets the header.
     */
    private void onPullDownReleased() {
        if (headerState == STATE_RELEASE_TO_REFRESH) {
            headerState = STATE_REFRESHING;
            updateHeader();
            scrollToY(-headerLayout.getHeight(), true);
            if (refreshListener != null) {
                // The listener runs after the state and the scroll are set. It therefore sees
                // REFRESHING and may call onPullDownRefreshComplete straight away.
                refreshListener.onPullDownToRefresh(this);
            }
        } else {
            headerState = STATE_RESET;
            updateHeader();
            scrollToY(0, true);
        }
    }

    /**
     * Same steps for the footer. Because footerState stays REFRESHING, the slop test starts no
     * further pull on either side until onPullUpRefreshComplete resets it.
     */
    private void onPullUpReleased() {
        if (footerState == STATE_RELEASE_TO_REFRESH) {
            footerState = STATE_REFRESHING;
            updateFooter();
            scrollToY(footerLayout.getHeight(), true);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        } else {
            footerState = STATE_RESET;
            updateFooter();
            scrollToY(0, true);
        }
    }

    private void scrollToY(int y, boolean smooth) {
        // The old animator is cancelled first so that two animators never move scrollY at once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // A move that is not smooth, or one to the current offset, jumps at once and leaves no
        // animator set.
        if (!smooth || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This only clears the field if it still refers to this animator, so an older
                // animator ending late cannot drop a newer one.
                if (scrollAnimator == animation) {
                    scrollAnimator = null;
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
    }

    private void updateHeader() {
        boolean refreshing = headerState == STATE_REFRESHING;
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        // The arrow turns 180 degrees past the threshold and turns back when the drag goes under
        // it.
        headerArrow.setRotation(headerState == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
        int text;
        if (refreshing) {
            text = R.string.pull_to_refresh_refreshing_label;
        } else if (headerState == STATE_RELEASE_TO_REFRESH) {
            text = R.string.pull_to_refresh_header_hint_ready;
        } else {
            text = R.string.pull_to_refresh_header_hint_normal;
        }
        headerHint.setText(text);
    }

    /**
     * The footer has no arrow, so only its progress bar and hint text follow footerState.
     */
    private void updateFooter() {
        boolean loading = footerState == STATE_REFRESHING;
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        int text;
        if (loading) {
            text = R.string.pull_to_refresh_header_hint_loading;
        } else if (footerState == STATE_RELEASE_TO_REFRESH) {
            text = R.string.pull_to_refresh_footer_hint_ready;
        } else {
            text = R.string.pull_to_refresh_header_hint_normal2;
        }
        footerHint.setText(text);
    }
}
