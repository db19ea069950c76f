/*
 * Keeps a separate footer view offset to match the scroll position, and reports through an
 * optional LineListener whether top and bottom divider lines should show. Footer work runs only
 * after setFooter has supplied both the footer and the content view. It runs once after the next
 * layout and again on every scroll change. Scroll changes are forwarded to an optional
 * ScrollViewListener before the footer is updated.
 */
package com.we.launcher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.FolderFooterView;

public class CyberScrollView extends ScrollView {
	private ScrollViewListener listener = null;
	private FolderFooterView mRealFooter;
	private View mContentView;
	private LineListener mLineListener;

	public void setLineListener(LineListener l) {
		mLineListener = l;
	}

	public void setFooter(FolderFooterView f, View contentView) {
		mRealFooter = f;
		mContentView = contentView;
		CyberScrollView.this.initData();
	}

	public CyberScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CyberScrollView(Context context) {
		this(context, null);
	}

	public CyberScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	// Positions the footer once, after the next layout pass.
	private void initData() {
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself before working, so later layout passes do
						// not re-run it; from then on only scroll changes drive updateFooter.
						getViewTreeObserver().removeOnGlobalLayoutListener(
								this);
						updateFooter();
					}
				});
	}

	public void updateFooter() {
		if (mRealFooter != null && mContentView != null) {
			int scrollY = getScrollY();
			int fullscreenHeight = getBottom();
			int visibleScreenBottom = scrollY + fullscreenHeight;
			// visibleScreenBottom is scrollY plus getBottom(), so this test holds exactly when
			// scrollY is positive: the top line shows once the view has scrolled away from the
			// top.
			if(visibleScreenBottom > getBottom()){
				if (mLineListener != null) {
					mLineListener.setTopLine(View.VISIBLE);
				}
			}else{
				if (mLineListener != null) {
					mLineListener.setTopLine(View.INVISIBLE);
				}
			}

			int footerHeight = (int) getResources().getDimension(
					R.dimen.footer_view_height);

			int footerTranslationY = visibleScreenBottom - mContentView.getBottom() + footerHeight;

			float headerHeight = getResources().getDimension(
					R.dimen.header_footer_view_height);

			// True once the visible bottom reaches within one footer height of the content's
			// bottom edge.
			boolean hasFooterRel = visibleScreenBottom >= mContentView.getBottom() - footerHeight;

			// The result is clamped to the range from -(footerHeight - headerHeight) to 0. Example
			// with footerHeight 100 and headerHeight 40: far from the end or without an advert,
			// -100 becomes -60. Near the end with an advert, the value is visibleBottom minus
			// contentBottom, so 30 px short gives -30, and overshooting by 20 gives 20, which is
			// capped to 0.
			footerTranslationY = (int) Math.max(-(footerHeight - headerHeight),
					(hasFooterRel && mRealFooter.isShowAdvert()) ? footerTranslationY - footerHeight : -footerHeight);
			footerTranslationY = Math.min(0, footerTranslationY);
			mRealFooter.scrollTo(0, footerTranslationY);

			// The bottom line stays visible while the content's end is still more than one footer
			// height away.
			if (!hasFooterRel) {
				if (mLineListener != null) {
					mLineListener.setBottomLine(View.VISIBLE);
				}
			} else {
				if (mLineListener != null) {
					mLineListener.setBottomLine(View.INVISIBLE);
				}
			}

		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (listener != null) {
			listener.onScrollChanged(this, x, y, oldx, oldy);
		}
		updateFooter();
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy);
	}

	public interface LineListener {
		void setTopLine(int visible);
		void setBottomLine(int visible);
	}
}
