/*
 * Shows a single theme screenshot as one page. newInstance stores the thumb address under
 * "ARG_THUMB", onCreate reads it back, and onViewCreated loads it with Glide into the image view.
 * The state view starts at LOADING and switches to CONTENT on success or ERROR_NETWORK on failure.
 */
package zalvonor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.base.widget.MultiStateView;

public class ThemeDetailPageFragment extends BaseFragment {
    private MultiStateView mStateView;
    private ImageView mThumb;
    private String _thumb;

    /**
     * Create the fragment through this method, because onCreate reads "ARG_THUMB" from the
     * arguments, and a fragment built without arguments gets null from getArguments.
     */
    public static ThemeDetailPageFragment newInstance(String thumb) {
        Bundle args = new Bundle();
        args.putString("ARG_THUMB", thumb);
        ThemeDetailPageFragment fragment = new ThemeDetailPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _thumb = getArguments().getString("ARG_THUMB");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_theme_detail_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateView = (MultiStateView) view.findViewById(R.id.state_view);
        mThumb = (ImageView) view.findViewById(R.id.thumb);

        mStateView.setState(MultiStateView.ContentState.LOADING);
        // The request is made with the application context, so Glide ties it to the application
        // rather than to this fragment's lifecycle.
        Glide.with(App.getContext())
                .load(ApiHelper.url(_thumb))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        mStateView.setState(MultiStateView.ContentState.ERROR_NETWORK);
                        // Returning false leaves Glide to finish its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mStateView.setState(MultiStateView.ContentState.CONTENT);
                        // Returning false lets Glide place the image into mThumb itself.
                        return false;
                    }
                })
                .into(mThumb);
    }
}
