package com.zalvolio.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zalvolio.pulltorefresh.internal.LoadingLayout;

/**
 * A LinearLayout holding a header loading layout, the refreshable view and a footer loading layout,
 * in the direction given by {@link #getPullToRefreshScrollDirection()}. Header and footer sit just
 * outside the visible area (negative padding); pulling the content away from an edge it has
 * reached scrolls one of them in. Released past its size, it stays shown and the refresh listener
 * is called; {@link #onRefreshComplete()} hides it again.
 * <p>
 * The XML attribute {@code app:ptrMode} (disabled, pullFromStart [default], pullFromEnd, both,
 * manualOnly) sets the edges that can be pulled; manualOnly allows no pull gesture.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/**
	 * Called when a pull is released past the refresh point, from either edge.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called when a pull is released past the refresh point: separate calls for the start (top or
	 * left) and the end (bottom or right) edge.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The label setter reaching both loading layouts.
	 */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			mHeaderLayout.setLastUpdatedLabel(label);
			mFooterLayout.setLastUpdatedLabel(label);
		}
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	// app:ptrMode values are bit sets of these
	private static final int MODE_PULL_FROM_START = 0x1;
	private static final int MODE_PULL_FROM_END = 0x2;

	// The content moves by the finger's distance divided by this
	private static final float FRICTION = 2.0f;

	private final int mMode;
	private final boolean mVertical;
	private final int mTouchSlop;
	private final int mLoadingSize;
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;

	private State mState = State.RESET;
	private boolean mIsBeingDragged;
	private boolean mPullFromEnd;
	private float mInitialMotion;
	private float mInitialOtherMotion;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = a.getInt(R.styleable.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = getResources().getDimensionPixelSize(R.dimen.ptr_loading_size);
		mVertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;

		mHeaderLayout = new LoadingLayout(context, mVertical ? R.string.ptr_pull_down_label : R.string.ptr_pull_right_label);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterLayout = new LoadingLayout(context, mVertical ? R.string.ptr_pull_up_label : R.string.ptr_pull_left_label);
		if (mVertical) {
			setOrientation(LinearLayout.VERTICAL);
			addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
			setPadding(0, -mLoadingSize, 0, -mLoadingSize);
		} else {
			setOrientation(LinearLayout.HORIZONTAL);
			addView(mHeaderLayout, new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT));
			addView(mRefreshableView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			addView(mFooterLayout, new LayoutParams(mLoadingSize, LayoutParams.MATCH_PARENT));
			setPadding(-mLoadingSize, 0, -mLoadingSize, 0);
		}
	}

	/**
	 * @return the direction the view scrolls in, and so the direction of the pull
	 */
	public abstract Orientation getPullToRefreshScrollDirection();

	/**
	 * Creates the view wrapped by this one, given the attributes this view was inflated with.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the refreshable view shows its start (top or left), so a pull may begin
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * @return true when the refreshable view shows its end (bottom or right), so a pull may begin
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Ends a refresh: hides the header or footer again.
	 */
	public final void onRefreshComplete() {
		mState = State.RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		scrollAlong(0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDrag(event);
				}
				break;
		}
		// Once dragging, the events come to onTouchEvent and the child gets a cancel
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the touch: keep the following events if a pull can start
				onDown(event);
				return (mMode & (MODE_PULL_FROM_START | MODE_PULL_FROM_END)) != 0;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged || startDrag(event)) {
					pullEvent(event);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					release();
					return true;
				}
				break;
		}
		return false;
	}

	private void onDown(MotionEvent event) {
		mIsBeingDragged = false;
		mInitialMotion = mVertical ? event.getY() : event.getX();
		mInitialOtherMotion = mVertical ? event.getX() : event.getY();
	}

	/**
	 * Starts a drag when the move goes further than the touch slop along the pull direction, more
	 * along it than across, towards an edge that the mode allows and the content has reached.
	 */
	private boolean startDrag(MotionEvent event) {
		float diff = (mVertical ? event.getY() : event.getX()) - mInitialMotion;
		float otherDiff = (mVertical ? event.getX() : event.getY()) - mInitialOtherMotion;
		if (mState != State.RESET || Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(otherDiff)) {
			return false;
		}
		if (diff > 0 && (mMode & MODE_PULL_FROM_START) != 0 && isReadyForPullStart()) {
			mPullFromEnd = false;
		} else if (diff < 0 && (mMode & MODE_PULL_FROM_END) != 0 && isReadyForPullEnd()) {
			mPullFromEnd = true;
		} else {
			return false;
		}
		mIsBeingDragged = true;
		return true;
	}

	/**
	 * Scrolls the header or footer in by the pulled distance and updates its text.
	 */
	private void pullEvent(MotionEvent event) {
		float diff = (mVertical ? event.getY() : event.getX()) - mInitialMotion;
		int value = Math.round((mPullFromEnd ? Math.min(diff, 0) : Math.max(diff, 0)) / FRICTION);
		scrollAlong(-value);
		LoadingLayout layout = mPullFromEnd ? mFooterLayout : mHeaderLayout;
		if (Math.abs(value) >= mLoadingSize) {
			if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			mState = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	/**
	 * Past the refresh point the header or footer stays fully shown and the listener is called;
	 * otherwise it is hidden again.
	 */
	private void release() {
		if (mState != State.RELEASE_TO_REFRESH) {
			onRefreshComplete();
			return;
		}
		mState = State.REFRESHING;
		if (mPullFromEnd) {
			mFooterLayout.refreshing();
			scrollAlong(mLoadingSize);
		} else {
			mHeaderLayout.refreshing();
			scrollAlong(-mLoadingSize);
		}

		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void scrollAlong(int value) {
		if (mVertical) {
			scrollTo(0, value);
		} else {
			scrollTo(value, 0);
		}
	}

}
