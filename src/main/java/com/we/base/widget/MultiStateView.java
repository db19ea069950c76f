/*
 * setState records the state, adds a centred spinner or a centred message view the first time a
 * loading or message state asks for it, sets the message text, then walks every child to set its
 * visibility. Children other than the spinner and the message count as content, so content added
 * later is only shown or hidden on the next setState call.
 */
package com.we.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

/**
 * Frame around a list or picture that shows one of four states: the content (its own children),
 * a loading spinner, an empty message or a network error message. The spinner and the message are
 * added the first time a state needs them.
 */
public class MultiStateView extends FrameLayout {

    /**
     * EMPTY and ERROR_NETWORK share one message view and differ only in its text.
     */
    public enum ContentState {
        CONTENT, LOADING, EMPTY, ERROR_NETWORK
    }

    private ContentState mState = ContentState.CONTENT;
    private ProgressBar mLoadingView;
    private TextView mMessageView;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(ContentState state) {
        mState = state;
        // Created once and kept, so repeated LOADING calls reuse the same spinner.
        if (state == ContentState.LOADING && mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if ((state == ContentState.EMPTY || state == ContentState.ERROR_NETWORK) && mMessageView == null) {
            mMessageView = new TextView(getContext());
            mMessageView.setGravity(Gravity.CENTER);
            addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Reached only after the block above has made sure the message view exists for these two
        // states.
        if (state == ContentState.EMPTY) {
            mMessageView.setText(R.string.state_view_empty);
        } else if (state == ContentState.ERROR_NETWORK) {
            mMessageView.setText(R.string.network_error);
        }
        // Example: switching from LOADING to EMPTY hides the spinner and the content and shows the
        // message.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            if (child == mLoadingView) {
                visible = mState == ContentState.LOADING;
            } else if (child == mMessageView) {
                visible = mState == ContentState.EMPTY || mState == ContentState.ERROR_NETWORK;
            } else {
                visible = mState == ContentState.CONTENT;
            }
            // INVISIBLE rather than GONE keeps hidden children measured, so the frame keeps its
            // size when it switches state.
            child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
