// Replacement for Android-PullToRefresh's PullToRefreshBase, written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 竖直的LinearLayout：上面一行小提示(状态和最后更新标签)，中间是真正的列表/滚动视图，下面一行上拉提示。
 * 在顶部继续下拉超过一段距离松手即调用onPullDownToRefresh，在底部继续上拉(模式允许时)即调用onPullUpToRefresh，
 * onRefreshComplete后提示收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only these two modes exist here; the library's Mode also has values such as DISABLED,
	 * PULL_FROM_START and PULL_FROM_END.
	 */
	public enum Mode {
		/** 只能下拉刷新(默认) */
		PULL_DOWN_TO_REFRESH,
		/** 下拉刷新和上拉加载 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** getLoadingLayoutProxy()返回的对象 */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			showState();
		}
	}

	private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

	T mRefreshableView;
	private final TextView header, footer;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> listener;
	private CharSequence lastUpdatedLabel;
	private int state = IDLE;
	private boolean pullUp;
	private float startY;
	private final int touchSlop, threshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A release needs a fixed 60 dp of pull, and the header and footer are plain text lines
		// that show or hide without sliding, unlike the library's animated loading layouts with an
		// image.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = newTip(context);
		footer = newTip(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// 布局里的属性(如numColumns、divider)交给内部视图，但id和可见性只留在外层
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(13);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		tip.setVisibility(View.GONE);
		return tip;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	/**
	 * The tip is hidden at once, where the library scrolls its header back with an animation.
	 */
	public void onRefreshComplete() {
		state = IDLE;
		showState();
	}

	private void showState() {
		TextView tip = pullUp ? footer : header;
		(pullUp ? header : footer).setVisibility(View.GONE);
		if (state == IDLE) {
			tip.setVisibility(View.GONE);
			return;
		}
		String text;
		if (state == PULLING) {
			text = pullUp ? "上拉加载更多" : "下拉刷新";
		} else if (state == RELEASE) {
			text = pullUp ? "松开加载更多" : "松开刷新";
		} else {
			text = pullUp ? "正在加载..." : "正在刷新...";
		}
		tip.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
		tip.setVisibility(View.VISIBLE);
	}

	/** 手指移动dy后是否开始拉动：下拉要求内部视图已到顶，上拉要求已到底且模式为BOTH */
	private boolean startPull(float dy) {
		if (state != IDLE || !isEnabled() || Math.abs(dy) <= touchSlop) {
			return false;
		}
		if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
			pullUp = false;
		} else if (dy < 0 && mode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
			pullUp = true;
		} else {
			return false;
		}
		state = PULLING;
		showState();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == PULLING || state == RELEASE) {
				return true;
			}
			return startPull(ev.getY() - startY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			if (state == PULLING || state == RELEASE) {
				int now = (pullUp ? -dy : dy) > threshold ? RELEASE : PULLING;
				if (now != state) {
					state = now;
					showState();
				}
				return true;
			}
			return startPull(dy);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				showState();
				// 监听里可能同步调用onRefreshComplete，所以先设好状态再回调
				if (listener != null) {
					if (pullUp) {
						listener.onPullUpToRefresh(this);
					} else {
						listener.onPullDownToRefresh(this);
					}
				}
				return true;
			}
			if (state == PULLING || state == RELEASE) {
				state = IDLE;
				showState();
				return true;
			}
			break;
		}
		return false;
	}
}
