/*
 * Shows one news article in a fragment. The news record comes from the host activity's intent, its
 * HTML body is cleaned with Jsoup, wrapped in day or night CSS and loaded into a video-capable
 * WebView. The chrome client's progress callback drives the rest. At 100 it marks the article
 * read, saves it and a recent-history record, and reports the view. It then reveals and animates
 * the article layout and calls updateUiNews to fill the title, source line and up to five related
 * items from the same category. Share and like icons, fullscreen video and WebView lifecycle
 * forwarding complete the screen.
 */
package com.talrolor.news.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.activities.AActivity;
import com.talrolor.news.activities.DetailActivity;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.News;
import com.talrolor.news.models.NewsRecent;
import com.talrolor.news.widgets.VideoEnabledWebView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import zalvonor.DensityUtils;
import zalvonor.NewsCallback;
import zalvonor.ApiHelper;
import zalvonor.NewsRepository;
import zalvonor.PackageUtils;
import com.talrolor.apps.launcher.R;
import zalvonor.SocialTimeFormatter;
import zalvonor.AnalyticsTracker;
import zalvonor.BaseFragment;
import zalvonor.VideoWebChromeClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailPagerFragment extends BaseFragment {
    /**
     * Package name of the messaging app used for text sharing; its icon is shown only when this
     * package is installed.
     */
    private static final String ZALO_APP = "com.zing.zalo";


    private Toolbar mToolbar;
    private View mLoadingView;
    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    private RelativeLayout mNonVideoLayout;
    private RelativeLayout mVideoLayout;
    private ProgressBar mProgressBar;
    private VideoEnabledWebView mWebView;
    private TextView mTitle;
    private TextView mFollowed;
    private TextView mSource;
    private ImageView mBackgroundViewLoading;
    /**
     * Container that receives the related-news rows built in updateUiNews; it is cleared before
     * they are added.
     */
    private LinearLayout _list_news;
    /**
     * Upper bound on related rows, kept as text and parsed with Integer.parseInt on each loop
     * check, so it must stay a valid integer string such as "5".
     */
    private String ITEM_PER_PAGE = "5";

    /**
     * The article on screen, set in onCreate; almost every other method reads it without a null
     * check.
     */
    private News _news;
    private VideoWebChromeClient _client;
    public final NewsRepository _controller = new NewsRepository();
    CallbackManager _callbackManager = CallbackManager.Factory.create();

    /**
     * Night-mode flag, read from preferences in onViewCreated before updateWebview runs, since
     * both the page CSS and the row colours depend on it.
     */
    private boolean _isReadNight = false;


    private ImageView _imageView_heart;
    private ImageView _imageView_zalo;
    private ImageView _imageView_facebook;


    /**
     * Stays null until the first reveal animation is built; the progress callback uses this null
     * check both to hide the layout while loading and to animate it only once.
     */
    private AnimatorSet animatorSet;

    /**
     * Stores the news under "arg_news" in the fragment arguments. onCreate reads the same key from
     * the activity's intent extras, not from these arguments.
     */
    public static Fragment newInstance(News news) {
        Bundle args = new Bundle();
        args.putParcelable("arg_news", news);

        DetailPagerFragment fragment = new DetailPagerFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the activity's intent has no extras bundle, and leaves _news null if the key
        // is absent.
        _news = getActivity().getIntent().getExtras().getParcelable("arg_news");


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_detail_pager_layout, container, false);
    }

    /**
     * Shared handler for the three action icons, dispatched by view id; any exception thrown in a
     * branch is caught below and ignored.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                if (v.getId() == R.id.image_zalo) {
                    // Installation is checked again at click time, so nothing happens if the
                    // package was removed after the icon was shown.
                    boolean _isExists = PackageUtils.isPackageInstalled(getActivity(), ZALO_APP);
                    if (_isExists) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, _news.link);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage(ZALO_APP);
                        startActivity(sendIntent);
                    }

                } else if (v.getId() == R.id.image_faecbook) {
                    ShareDialog shareDialog = new ShareDialog(DetailPagerFragment.this);
                    // The dialog is shown only when it reports that link content can be shared;
                    // otherwise the click does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.a()
                                .a(Uri.parse(_news.link))
                                .e("")
                                .d(_news.title)
                                .a();
                        shareDialog.show(linkContent);
                    }

                } else if (v.getId() == R.id.image_heart) {
                    // The icon switches to the chosen state and the like request is sent on every
                    // tap; nothing here switches it back or stops repeat requests.
                    _imageView_heart.setImageResource(R.drawable.ic_news_heart_choosen);
                    _controller.requestNewsLiked(_news._id);

                }
            } catch (Exception ex) {

            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Casts the host to AActivity, so this fragment can only live in that activity type, which
        // must provide a support action bar.
        final AActivity activity = (AActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation goes through this fragment's onBackPressed, which also destroys the
                // WebView and finishes the activity.
                onBackPressed();
            }
        });


        // Inflated with no parent and handed to the chrome client, which uses it while a video is
        // loading.
        mLoadingView = getActivity().getLayoutInflater().inflate(R.layout.news_video_loading, null);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.news_container);
        mNonVideoLayout = (RelativeLayout) view.findViewById(R.id.non_video_layout);
        mVideoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mWebView = (VideoEnabledWebView) view.findViewById(R.id.webview);
        mTitle = (TextView) view.findViewById(R.id.title);
        mSource = (TextView) view.findViewById(R.id.source);

        _list_news = (LinearLayout) view.findViewById(R.id.list_news);
        mBackgroundViewLoading = (ImageView) view.findViewById(R.id.background_loading);

        // Replaces the manager created at field initialisation, so each new view gets a fresh one.
        _callbackManager = CallbackManager.Factory.create();


        _imageView_heart = (ImageView) view.findViewById(R.id.image_heart);
        _imageView_zalo = (ImageView) view.findViewById(R.id.image_zalo);
        _imageView_facebook = (ImageView) view.findViewById(R.id.image_faecbook);

        boolean _isZaloExists = PackageUtils.isPackageInstalled(getActivity(), ZALO_APP);
        // Hidden icons get no listener, so onClick only sees the first icon id when the package
        // was present at view creation.
        if (!_isZaloExists) _imageView_zalo.setVisibility(View.GONE);
        else _imageView_zalo.setOnClickListener(onClick);
        _imageView_facebook.setOnClickListener(onClick);
        _imageView_heart.setOnClickListener(onClick);
        mFollowed = (TextView) view.findViewById(R.id.followed);
        mFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Preference value defaults to false and is cast to Boolean, so the stored value must be a
        // boolean.
        _isReadNight = (Boolean) App.getPreferences().getPreference("android:cyber/news.night_mode", false).get();

        // The follow label is only ever made visible here, never hidden, so its default visibility
        // in the layout decides the empty case.
        if (_news.c.size() > 0)
            mFollowed.setVisibility(View.VISIBLE);

        // Initialize the VideoWebChromeClient and set event handlers
        _client = new VideoWebChromeClient(mNonVideoLayout, mVideoLayout, mLoadingView, mWebView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress from 21 to 99 updates the bar. Before the first reveal, the article
                // layout is also made fully transparent and scaled to zero so partly rendered
                // content stays hidden.
                if (progress > 20 && progress < 100) {
                    mProgressBar.setProgress(progress);
                    if (animatorSet == null) {
                        mNonVideoLayout.setAlpha(0);
                        mNonVideoLayout.setScaleX(0);
                        mNonVideoLayout.setScaleY(0);
                    }

                } else if (progress == 100) {
                    // Reaching 100 marks the article read and persists it, then stores a separate
                    // recent entry built from it.
                    _news.read = 1;
                    App.getLiteOrm().save(_news);

                    NewsRecent newsRecent = new NewsRecent(_news);
                    App.getLiteOrm().save(newsRecent);

                    // The viewed report is sent each time this branch runs.
                    _controller.requestNewsViewed(_news._id);

                    // The reveal waits 250 ms after loading completes. It then fills the header
                    // and related list, hides the loading picture and bar, and shows the layout.
                    mNonVideoLayout.postDelayed(new Runnable() {
                        public void run() {
                            updateUiNews();
                            mBackgroundViewLoading.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);
                            mNonVideoLayout.setVisibility(View.VISIBLE);
                            if (animatorSet == null) {
                                animatorSet = new AnimatorSet();
                                // The layout fades from 0 to 1 alpha while growing from 0.3 to
                                // full scale over 150 ms. Since animatorSet is then non-null,
                                // later progress events neither hide nor re-animate it.
                                animatorSet.playTogether(
                                        ObjectAnimator.ofFloat(mNonVideoLayout, "alpha", 0, 1),
                                        ObjectAnimator.ofFloat(mNonVideoLayout, "scaleX", 0.3f, 1),
                                        ObjectAnimator.ofFloat(mNonVideoLayout, "scaleY", 0.3f, 1)
                                );
                                animatorSet.setDuration(150).start();
                            }


                        }
                    }, 250);


                }
            }
        };

        // Set the listener which will react when the video is toggled to/from fullscreen
        _client.setOnToggledFullscreen(new VideoWebChromeClient.FullscreenListener() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen adds the fullscreen and keep-screen-on window flags and, on
                // API 14 and later, dims the system bars. Leaving clears both flags and restores
                // normal system UI.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);

                    if (Build.VERSION.SDK_INT >= 14) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        mWebView.setWebChromeClient(_client);

        // JavaScript stays enabled so embedded video players can run. Script tags and script
        // attributes are removed from the article HTML first by stripScripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links clicked inside the article are loaded in this same WebView by DetailWebViewClient.
        mWebView.setWebViewClient(new DetailWebViewClient());

        if (_isReadNight) {
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.ad_read_night_bg_true));
            mToolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.news_color_primary_dark));
            // On API 21 and later the status bar colour only applies once the window draws system
            // bar backgrounds and is no longer translucent, hence the flag changes before
            // setStatusBarColor.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();


                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.news_color_primary_dark));
            }
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.ad_read_night_bg_false));
        }


        // Must run after the night flag and all views are set, since it styles those views and
        // builds the page from them.
        updateWebview();

    }



    /**
     * Styles the views for day or night, turns the article HTML into a full page with matching
     * CSS, and loads it. A null article closes the screen; an article whose co field is null loads
     * nothing.
     */
    private void updateWebview() {
        Activity activity = getActivity();
        if (_news == null)
            onBackPressed();
        else if (_news.co != null) {


            String colorString = "", backgroundString = "";
            if (_isReadNight) // night
            {
                String backgroundHexadecimal;

                mBackgroundViewLoading.setImageResource(R.drawable.load_content_night);
                mNonVideoLayout.setBackgroundResource(R.color.ad_read_night_bg_true);
                mLinearLayout.setBackgroundResource(R.color.ad_read_night_bg_true);
                mScrollView.setBackgroundResource(R.color.ad_read_night_bg_true);
                mTitle.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_title_true));
                mSource.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_text_true));
                mWebView.setBackgroundResource(R.color.ad_read_night_bg_true);

                // Masking with 0xFFFFFF drops the alpha byte so the colour fits CSS hex form. For
                // example, 0xFF212121 becomes "#212121".
                backgroundHexadecimal = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(activity, R.color.ad_read_night_title_true)));
                colorString = "color:" + backgroundHexadecimal + ";";

                backgroundHexadecimal = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(activity, R.color.ad_read_night_bg_true)));
                backgroundString = "background-color:" + backgroundHexadecimal + ";";


            } else {

                mBackgroundViewLoading.setImageResource(R.drawable.load_content_day);
                mNonVideoLayout.setBackgroundResource(R.color.ad_read_night_bg_false);
                mLinearLayout.setBackgroundResource(R.color.ad_read_night_bg_false);
                mWebView.setBackgroundResource(R.color.ad_read_night_bg_false);
                mScrollView.setBackgroundResource(R.color.ad_read_night_bg_false);
                mTitle.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_title_false));
                mSource.setTextColor(ContextCompat.getColor(activity, R.color.mxx_cell_text_description));

                int colorInt;
                String backgroundHexadecimal;
                colorInt = ContextCompat.getColor(getActivity(), R.color.ad_read_night_title_false);
                backgroundHexadecimal = String.format("#%06X", (0xFFFFFF & colorInt));

                colorString = "color:" + backgroundHexadecimal + ";";

                colorInt = ContextCompat.getColor(getActivity(), R.color.ad_read_night_bg_false);
                backgroundHexadecimal = String.format("#%06X", (0xFFFFFF & colorInt));
                backgroundString = "background-color:" + backgroundHexadecimal + ";";

            }

            // The CSS sets text and background colours to the chosen theme, forces images, videos,
            // iframes and tables to full width with auto height, and makes links look like plain
            // text.
            String baseCss = "<style> div , body{ font-size: 18 !important; " + colorString + backgroundString + "}" +
                    "img { width: 100% !important; max-width: 100% !important; padding-top: 16;padding-bottom: 16;height: auto !important; }" +
                    " video, iframe, table{ width: 100% !important; height: auto; padding-top: 16;padding-bottom: 16;} " +
                    "a, u {text-decoration: none !important;color: inherit !important; }" +
                    "</style>";


            String head = "<html> <header> " + baseCss + "</header> <body> ";
            String foot = "</body></html>";

            // The article body is wrapped in a single div so Jsoup has one root to select, and
            // opening strong tags are removed before parsing.
            Document doc = Jsoup.parse("<div>" + _news.co.replace("<strong>", "") + "</div>");
            stripScripts(doc);

            // The wrapper added above is the first div in document order, so divs.first() returns
            // it and not a div from the article itself.
            Element Body = doc.body();
            Elements divs = Body.getElementsByTag("div");

            Element content_element = divs.first();
            content_element.removeClass("baiviet-bailienquan");

            // html() returns the inner HTML of the wrapper, so top-level tags and loose text are
            // kept.
            String loadContent = content_element.html();
            // Removes this exact inline script call text if it survives as plain content; any
            // other text is left as is.
            loadContent = loadContent.replace("window.onload = function () {resizeNewsImage(\"news-image\", 699);}", "").trim();
            // wrap the content in a <div> so the styles above apply to it
            loadContent = "<div>" + loadContent + "</div>";

            String newscontent = head + loadContent + foot;


            // An empty base URL with "about:blank" as the history URL means relative links in the
            // article have no site to resolve against.
            mWebView.loadDataWithBaseURL("", newscontent, "text/html", "UTF-8", "about:blank");

        }
    }

    /**
     * Removes every script element, then drops any attribute that is an event handler, a srcdoc,
     * or a javascript: or vbscript: URL. The value is checked after removing whitespace and
     * control characters and lowercasing. For example, href=" Java Script:x" becomes
     * "javascript:x" and is removed.
     */
    private static void stripScripts(Document doc) {
        doc.select("script").remove();
        for (Element element : doc.getAllElements()) {
            // Keys are collected first and removed after the loop, so the attribute collection is
            // not changed while it is being iterated.
            List<String> keys = new ArrayList<>();
            for (Attribute attribute : element.attributes()) {
                String key = attribute.getKey().toLowerCase(Locale.ROOT);
                String value = attribute.getValue().replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
                if (key.startsWith("on") || key.equals("srcdoc")
                        || value.startsWith("javascript:") || value.startsWith("vbscript:")) {
                    keys.add(attribute.getKey());
                }
            }
            for (String key : keys) {
                element.removeAttr(key);
            }
        }
    }

    /**
     * Fills the header and, once per fragment, requests unread news in the same category and
     * builds up to ITEM_PER_PAGE rows from the reply. The activity checks skip all work if the
     * screen has gone before the delayed call or the async reply.
     */
    public void updateUiNews() {
        Activity activity = getActivity();

        if (activity != null && !activity.isDestroyed()) {
            mTitle.setText(_news.title);
            mSource.setText(_news.src + " | " + getString(Category.getTitleById(_news.cid)) + " | " + SocialTimeFormatter.socialTimeFormat(App.getContext(), _news.pub, 5));
            // isMoreNews turns true before the request is sent, so later calls (for example a
            // second progress-100 event) refresh only the header.
            if (!isMoreNews) {
                isMoreNews = true;

                _list_news.removeAllViews();
                NewsCallback _callback = new NewsCallback() {


                    @Override
                    public void onNewses(ArrayList<News> newses) {

                        Activity activity = getActivity();
                        if (activity != null && !activity.isDestroyed()) {
                            if (newses != null && !newses.isEmpty()) {
                                _list_news.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(App.getContext());

                                // The reply passes through NewsAccountFragment.getListNewses
                                // first. The loop stops at whichever is smaller, that list's size
                                // or 5; with 8 items, 5 rows are built.
                                ArrayList<News> _list = NewsAccountFragment.getListNewses(newses);
                                for (int index = 0; index < _list.size() && index < Integer.parseInt(ITEM_PER_PAGE); index++) {
                                    View _view = inflater.inflate(R.layout.news_item_recycleview, null);


                                    TextView tv_title = (TextView) _view.findViewById(R.id.title);
                                    TextView tv_source = (TextView) _view.findViewById(R.id.source);
                                    ImageView _thumb = (ImageView) _view.findViewById(R.id.thumb);
                                    ImageView bg_thumb = (ImageView) _view.findViewById(R.id.bg_thumb);
                                    News news = _list.get(index);
                                    tv_title.setText(news.title);
                                    // This text includes the category, but the source line is set
                                    // again just below, so the category part does not remain on
                                    // the row.
                                    tv_source.setText(news.src + " | " + getString(Category.getTitleById(news.cid)) + " | " + SocialTimeFormatter.socialTimeFormat(App.getContext(), news.pub, 5));

                                    if (_isReadNight) {
                                        tv_title.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_title_true));
                                        tv_source.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_text_true));
                                    } else {
                                        tv_title.setTextColor(ContextCompat.getColor(activity, R.color.ad_read_night_title_false));
                                        tv_source.setTextColor(ContextCompat.getColor(activity, R.color.mxx_cell_text_description));
                                    }

                                    // Items whose id starts with "taitro" (any case) get an amber
                                    // source line showing only the source. Their rows open the
                                    // link outside the app instead of a new detail screen.
                                    if (news._id.toLowerCase().startsWith("taitro")) {
                                        tv_source.setTextColor(0xFFFFC107);
                                        tv_source.setText(news.src);
                                    } else
                                        tv_source.setText(news.src + " | " + SocialTimeFormatter.socialTimeFormat(App.getContext(), news.pub, 5));

                                    // Rows without a thumbnail hide both image views; otherwise
                                    // both show a faint translucent placeholder until the bitmap
                                    // arrives.
                                    if (TextUtils.isEmpty(news.tmb)) {
                                        _thumb.setVisibility(View.GONE);
                                        bg_thumb.setVisibility(View.GONE);
                                    } else {

                                        _thumb.setVisibility(View.VISIBLE);
                                        bg_thumb.setVisibility(View.VISIBLE);
                                        ColorDrawable color = new ColorDrawable(0x11000000);
                                        _thumb.setImageDrawable(color);
                                        bg_thumb.setImageDrawable(color);

                                        int sizeWidth = DensityUtils.dip2px(100);
                                        int sizeHeight = DensityUtils.dip2px(70);

                                        // Both branches request a 100 by 70 dp bitmap, so the view
                                        // type does not change the size here.
                                        if (news.getViewType() == 1) {
                                            sizeWidth = DensityUtils.dip2px(100);
                                            sizeHeight = DensityUtils.dip2px(70);
                                        }

                                        Glide.with(App.getContext())
                                                .load(ApiHelper.url(news.tmb))
                                                .asBitmap()
                                                .override(sizeWidth, sizeHeight)
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation transition) {
                                                        try {
                                                            // Fades from a transparent layer to the loaded
                                                            // bitmap over 250 ms. If building the drawable runs
                                                            // out of memory, the placeholder stays.
                                                            Drawable[] layers = new Drawable[2];
                                                            layers[0] = new ColorDrawable(0x00000000);
                                                            layers[1] = new BitmapDrawable(App.getContext().getResources(), bitmap);
                                                            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                                                            _thumb.setImageDrawable(transitionDrawable);
                                                            transitionDrawable.startTransition(250);

                                                        } catch (OutOfMemoryError ex) {

                                                        }
                                                    }

                                                });
                                    }

                                    // The row is added at full width before its listener is
                                    // attached. The listener captures this iteration's news item.
                                    _list_news.addView(_view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    _view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (news._id.toLowerCase().startsWith("taitro")) {
                                                String link = news.link;
                                                Intent in = new Intent(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse(link));
                                                startActivity(in);
                                            } else {
                                                Intent intent = new Intent(getActivity(), DetailActivity.class);
                                                // CLEAR_TOP makes an existing DetailActivity in the
                                                // task be brought back with the activities above it
                                                // cleared, instead of stacking another on top.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("arg_news", news);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                AnalyticsTracker.analytics(AnalyticsTracker.NEWS, AnalyticsTracker.NEWS_CLICK_DETAIL);

                                            }

                                        }
                                    });
                                }
                            }
                        }


                    }

                    // Failures are ignored, so the related list stays empty and isMoreNews stays
                    // true, and the request is not retried.
                    @Override
                    public void onError(com.talrolor.news.retrofit.Error e) {

                    }
                };
                _controller.getUnreadNewsByCategory(_news.cid, _callback);
            }
        }
    }

    /**
     * Guards updateUiNews so the related-news request runs at most once per fragment instance.
     */
    private boolean isMoreNews = false;

    /**
     * Returns null when no article is set.
     */
    public String getUrl() {
        return _news != null ? _news.link : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses a new bundle if none is supplied; the WebView's history is written into the same
        // bundle after the base class saves its state.
        if (outState == null) {
            outState = new Bundle();
        }


        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    public void load() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView pause and resume are forwarded so media and timers inside the page stop while
        // the fragment is not visible.
        mWebView.onPause();
    }

    public void pause() {
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class handles destruction. onBackPressed also
        // destroys it, so a back press followed by onDestroy calls destroy twice.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mWebView.destroy();
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }


    /**
     * Keeps link navigation inside the article WebView. _errorCode starts at 0 and nothing shown
     * here changes it.
     */
    class DetailWebViewClient extends WebViewClient {


        private int _errorCode = 0;

        private DetailWebViewClient() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL in the same view and returns true, so no link is handed to
            // another app.
            view.loadUrl(url);


            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (_errorCode == 0) {
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    }


}
