package com.zalvotor.account_android_client.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;

/**
 * Vertical container around one scrolling child (declared inside it in XML). A header sits above
 * the child and a footer below it; pulling down at the top of the child shows the header and
 * fires OnHeaderRefreshListener, pulling up at its end shows the footer and fires
 * OnFooterRefreshListener. The owner closes them with onHeaderRefreshComplete /
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * State of the header and, separately, of the footer. It decides which text is shown and
	 * whether a new pull may start.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Which bar the current gesture pulls. Every ACTION_DOWN resets it to NO_PULL_STATE.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int NO_PULL_STATE = -1;
	/** Header and footer height in dp, the same as in refresh_header / refresh_footer. */
	private static final int BAR_HEIGHT_DP = 60;

	/** Header text; the owner may set it (e.g. "刷新完成") before closing the header. */
	public TextView tv_refresh;
	/** Header spinner, shown while the header refresh runs. */
	public ProgressBar mHeaderProgressBar;

	/**
	 * A subclass may replace these in its constructor. They are read each time a pull crosses the
	 * release point.
	 */
	protected String headerPullText = "下拉刷新";
	protected String headerReleaseText = "松开刷新";
	protected String footerPullText = "上拉加载更多";
	protected String footerReleaseText = "松开加载更多";

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mBarHeight;
	private int mTouchSlop;
	private int mLastMotionY;
	/**
	 * Both start at PULL_TO_REFRESH, so the first pull past the release point changes the text.
	 */
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = NO_PULL_STATE;
	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreDataStatus = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// dp to px, rounded: 60dp at density 3 is 180px.
		mBarHeight = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		// Moves shorter than the touch slop stay with the child as taps or small scrolls.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		tv_refresh = (TextView) mHeaderView.findViewById(R.id.tv_refresh_header);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pb_refresh_header);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// The header hides above the top edge until it is pulled down.
		params.topMargin = -mBarHeight;
		// Index 0 puts the header before the XML child, which is added after the constructor.
		// onFinishInflate relies on that order.
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 is the header, child 1 the scrolling view from XML.
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.tv_refresh_footer);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_refresh_footer);
		// This runs after the whole constructor, so a subclass's footerPullText is already in
		// place.
		mFooterTextView.setText(footerPullText);
		// Added last, so it sits below the child. It comes into view only when the header margin
		// drops to -2 × mBarHeight, which shifts everything up one bar.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates stay steady while the header margin moves this view's children.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Each gesture decides afresh whether it pulls a bar.
			mPullState = NO_PULL_STATE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull starts, intercepting sends the rest of the gesture to onTouchEvent here
			// instead of the child.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL_STATE;
			// Returning true on DOWN keeps the following MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// mLastMotionY is left unchanged here, so the delta keeps growing from the down point
			// until it passes the slop.
			if (mPullState == NO_PULL_STATE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// From here on deltas are per move, because the margin is changed step by step.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// topMargin 0 means the whole header is visible, so the refresh starts.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					// Not pulled far enough, so the header snaps back to its resting place above
					// the top edge.
					setHeaderTopMargin(-mBarHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// The footer needs the margin at -2 × mBarHeight, which is one full bar past the
				// rest position.
				if (Math.abs(topMargin) >= mBarHeight * 2) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mBarHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Whether this move should pull the header or the footer instead of scrolling the child.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either bar is refreshing, or before the child is known.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mContentView == null) {
			return false;
		}
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// canScrollVertically(-1) false means the child is at its top. canScrollVertically(1)
		// false means it is at its end.
		if (deltaY > 0 && enablePullTorefresh && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && enablePullLoadMoreDataStatus && !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			tv_refresh.setText(headerReleaseText);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			tv_refresh.setText(headerPullText);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mBarHeight * 2 && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(footerReleaseText);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mBarHeight * 2 && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(footerPullText);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header (and with it the child and the footer) by a damped part of the finger's
	 * move, never past the resting position in the direction being pulled back.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Only 30% of the finger's move applies, e.g. a 100px move shifts the header 30px.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// A pull-up can't bring the header down, and a pull-down can't push it above its resting
		// place.
		if (mPullState == PULL_UP_STATE && newTopMargin > -mBarHeight) {
			newTopMargin = -mBarHeight;
		}
		if (mPullState == PULL_DOWN_STATE && newTopMargin < -mBarHeight) {
			newTopMargin = -mBarHeight;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setText("正在刷新...");
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		// The listener is called last, so one that calls onHeaderRefreshComplete at once isn't
		// undone by the lines above.
		fireHeaderRefresh();
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holding the margin at -2 × mBarHeight keeps the footer in view while loading.
		setHeaderTopMargin(-mBarHeight * 2);
		mFooterTextView.setText("正在加载...");
		mFooterProgressBar.setVisibility(View.VISIBLE);
		fireFooterRefresh();
	}

	/** Calls the header listener; a subclass with its own listener type overrides this. */
	protected void fireHeaderRefresh() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Calls the footer listener; a subclass with its own listener type overrides this. */
	protected void fireFooterRefresh() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** Hides the header again and makes it ready for the next pull. */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mBarHeight);
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setText(headerPullText);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	/** Hides the footer again and makes it ready for the next pull. */
	public void onFooterRefreshComplete() {
		// The footer is shown through the header's margin, so closing it resets that margin too.
		setHeaderTopMargin(-mBarHeight);
		mFooterTextView.setText(footerPullText);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	/** false stops the pull-up (load more), e.g. after the last page. */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMoreDataStatus = enable;
	}

	/** false stops the pull-down (refresh). */
	public void setEnablePullTorefresh(boolean enable) {
		enablePullTorefresh = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
