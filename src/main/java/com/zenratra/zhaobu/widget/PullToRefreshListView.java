/*
 * Keeps the header as the list's first header view and hides it with a negative top padding equal
 * to its measured height; pulling shrinks that padding to reveal it. onTouchEvent follows a drag
 * that starts with the list at its top, maps half the finger distance onto the header and picks
 * one of four states. setState updates the arrow, progress bar and label to match the state.
 * Releasing in the ready state switches to refreshing and calls the listener, and the owner ends
 * the refresh with onRefreshComplete, which hides the header again.
 */
package com.zenratra.zhaobu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellatro.android.util.StringUtils;
import com.zenratra.zhaobu.R;

/**
 * ListView with a pull-down refresh header: pulled past the header's height at the top of the list
 * and released, it shows the refreshing state and calls OnRefreshListener.onRefresh().
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * States in the order a pull passes through them; REFRESHING stops all pull handling until
     * onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Set by the list activity whenever a refresh starts or ends.
     */
    public boolean isShow;
    private OnRefreshListener refreshListener;
    private View interceptView;
    private boolean startedInInterceptView; // 手势从interceptView内开始
    private final View headerView;
    private final ImageView arrowImage;
    private final ProgressBar progressBar;
    private final TextView headerText;
    private final TextView updatedText;
    /**
     * Measured once with no size limit, so it is the header's natural height and the distance a
     * pull must pass.
     */
    private final int headerHeight;
    private boolean headerRemoved;
    private int state = STATE_IDLE;
    /**
     * True from the first move seen at the top until release or completion; startY is only
     * meaningful while it is set.
     */
    private boolean pulling;
    private float startY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with this list as parent but not attached, so its layout params suit a list
        // before addHeaderView adds it.
        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        updatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        // Measured before any layout so the constructor can hide the header by its height right
        // away.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // Added as not selectable, so taps on the header don't select a list item.
        addHeaderView(headerView, null, false);
        onRefreshComplete();
    }

    public boolean isShow() {
        return isShow;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A gesture that starts inside this view is left to it: the list neither scrolls nor pulls.
     */
    public void setInterceptView(View view) {
        this.interceptView = view;
    }

    /**
     * Shows the header in its refreshing state.
     */
    public void prepareForRefresh() {
        // A top padding of zero shows the whole header at its natural height.
        setHeaderPadding(0);
        setState(STATE_REFRESHING);
    }

    /**
     * Hides the header and sets it back to its idle state.
     */
    public void onRefreshComplete() {
        pulling = false;
        // A top padding of -headerHeight pushes the header's content fully out of view while it
        // stays a list item.
        setHeaderPadding(-headerHeight);
        setState(STATE_IDLE);
    }

    public void onRefreshComplete(String lastUpdated) {
        setLastUpdated(lastUpdated);
        onRefreshComplete();
    }

    /**
     * An empty text hides the label.
     */
    public void setLastUpdated(String lastUpdated) {
        updatedText.setVisibility(StringUtils.isEmpty(lastUpdated) ? View.INVISIBLE : View.VISIBLE);
        updatedText.setText(lastUpdated);
    }

    /**
     * Takes the pull header off the list for good; later calls do nothing.
     */
    public void removeRefreshHeadView() {
        if (!headerRemoved) {
            headerRemoved = true;
            removeHeaderView(headerView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided once on ACTION_DOWN and kept for the whole gesture, so the list never takes
            // over that gesture's later events.
            startedInInterceptView = isInside(interceptView, ev);
        }
        // Not intercepting lets the child under the finger handle the drag.
        return !startedInInterceptView && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull handling after the header is removed, during a gesture started in the intercept
        // view, or while refreshing; the list itself still scrolls.
        if (!headerRemoved && !startedInInterceptView && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The pull starts from the first move seen with the list at its top, so a scroll
                // that reaches the top mid-gesture begins pulling from that point.
                if (!pulling && isAtTop()) {
                    pulling = true;
                    startY = ev.getY();
                }
                if (pulling) {
                    // 下拉距离取手指移动距离的一半
                    final int distance = (int) ((ev.getY() - startY) / 2);
                    // A pull past headerHeight makes the padding positive, which adds space above
                    // the header's content.
                    setHeaderPadding(Math.max(distance, 0) - headerHeight);
                    setState(distance > headerHeight ? STATE_RELEASE : distance > 0 ? STATE_PULL : STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release in the ready state starts a refresh; prepareForRefresh keeps the
                // header in view.
                if (state == STATE_RELEASE) {
                    pulling = false;
                    prepareForRefresh();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (pulling) {
                    // A shorter pull springs back to hidden and idle.
                    onRefreshComplete();
                }
                break;
            }
        }
        // Always passed on, so the list keeps scrolling and handling clicks while a pull is being
        // tracked.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // At the top when the first position, which is the header, is visible and has not scrolled
        // above the top padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private static boolean isInside(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares the raw screen position with the view's on-screen rectangle, so this works
        // wherever the view sits in the hierarchy.
        return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight();
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

    private void setState(int newState) {
        state = newState;
        arrowImage.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        // The arrow turns over in the ready state to show that releasing will refresh.
        arrowImage.setRotation(state == STATE_RELEASE ? 180 : 0);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // IDLE and PULL share the pull label.
        headerText.setText(state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
                : state == STATE_RELEASE ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_pull_label);
    }
}
