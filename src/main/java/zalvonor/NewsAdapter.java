/*
 * Lays out a news feed that repeats every five positions: two half-width cells followed by three
 * full-width rows. An ad model takes a taller full-width card wherever it falls. The constructor
 * computes every size once from the screen width, and all holders share those layout params. Night
 * mode and the picture switch are adapter-wide flags, and changing either rebinds every row.
 * getRealCount counts only the articles among the items.
 */
package zalvonor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.talrolor.apps.launcher.R;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.models.Audience;
import com.talrolor.news.models.News;
import com.we.base.info.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsAdapter extends BaseItemAdapter {

    private RecyclerView.LayoutParams mLineParams;
    private RecyclerView.LayoutParams mRowParams;
    private RecyclerView.LayoutParams mAdParams;
    private RelativeLayout.LayoutParams mThumbParams;

    public NewsAdapter() {
        int width = DeviceInfo.getInstance().getWidthScreen();
        // Two thumbnails fit side by side with 8 px spare each; e.g. width 1080 gives 532 by 399,
        // since 532 * 3 / 4 = 399.
        int imageWidth = (width / 2) - 8;
        int imageHeight = imageWidth * 3 / 4;
        mThumbParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        // A half-width cell is the thumbnail height plus 102 dp for text; with width 1080 that is
        // 540 wide and dip2px(102) + 399 tall.
        mRowParams = new RecyclerView.LayoutParams(width / 2, DensityUtils.dip2px(102) + imageHeight);
        // A full-width row is 102 dp tall, or the thumbnail height if that is larger.
        mLineParams = new RecyclerView.LayoutParams(width, Math.max(DensityUtils.dip2px(102), imageHeight));
        // Ad cards span the full width at a fixed 275 dp.
        mAdParams = new RecyclerView.LayoutParams(width, DensityUtils.dip2px(275));

        // One transparent drawable is the placeholder for every row.
        colorDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Starts true, so thumbnails load until the caller turns pictures off.
     */
    private boolean mEnablePicture = true;
    private boolean mNightMode;

    public void setEnablePicture(boolean enable) {
        mEnablePicture = enable;
        // Holders read the flag only in bind, so the full rebind is what applies the change.
        notifyDataSetChanged();
    }

    public void setNightMode(boolean enable) {
        mNightMode = enable;
        notifyDataSetChanged();
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 uses the small ad layout with a news holder; any type not listed gets the small
        // row.
        switch (viewType) {
            case 0:
                return new NewsViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_left, null), mRowParams);
            case 1:
                return new NewsViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_right, null), mRowParams);
            case 3:
                return new AudienceViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_ad, null), mAdParams);
            case 4:
                return new NewsViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_small, null), mLineParams);
            case 2:
                return new NewsViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_small_ad, null), mLineParams);
            default:
                return new NewsViewHolder(View.inflate(App.getContext(), R.layout.news_item_row_small, null), mLineParams);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type cycles with period 5, for example position 7 gives type 2. Positions 0 and 1 of
        // each cycle form a pair of half-width cells. Only an ad takes the ad type (3); an article
        // in its place is a full-width line.
        if (getItem(position) instanceof Audience) return 3;
        // Remainder 3 becomes 4, so no article gets the ad type; e.g. position 8 gives 4, the same
        // as position 9.
        return position % 5 == 3 ? 4 : position % 5;
    }

    public void detachAds() {

    }

    /** The articles held, the ads between them not counted: where the next page starts. */
    public int getRealCount() {
        // Walks the whole list on every call; e.g. 10 articles and 2 ads give 10.
        int count = 0;
        for (IModel item : items) {
            count += item instanceof Audience ? 0 : 1;
        }
        return count;
    }

    private ColorDrawable colorDrawable;

    public class NewsViewHolder extends ModelViewHolder {

        private TextView _title;
        private TextView _source;
        private ImageView _thumb;
        private Target<?> _thumbTarget;

        public NewsViewHolder(View view, RecyclerView.LayoutParams layoutParams) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
            _source = (TextView) view.findViewById(R.id.source);
            _thumb = (ImageView) view.findViewById(R.id.thumb);
            // Every news holder gets the same half-width thumbnail size, full-width rows included.
            _thumb.setLayoutParams(mThumbParams);
            view.setLayoutParams(layoutParams);
        }

        @Override
        public void bind(final IModel model, ItemClickListener clickListener) {
            if (model instanceof News) {
                final News news = (News) model;
                // Both text colors are picked on each bind from the current night flag, so a
                // recycled row never keeps the other mode's colors.
                _title.setTextColor(App.getContext().getResources().getColor(mNightMode ? R.color.ad_read_night_title_true : R.color.ad_read_night_title_false));
                _source.setTextColor(App.getContext().getResources().getColor(mNightMode ? R.color.ad_read_night_text_true : R.color.mxx_cell_text_description));
                // Ids with this prefix, compared in lower case, get an amber source line with no
                // time; all others show the source followed by a relative publish time.
                if (news._id.toLowerCase().startsWith("taitro")) {
                    _source.setTextColor(0xFFFFC107);
                    _source.setText(news.src);
                } else {
                    _source.setText(news.src + " | " + SocialTimeFormatter.socialTimeFormat(App.getContext(), news.pub, 5));
                }
                _title.setText(news.title);
                // The placeholder is set first so a recycled row does not keep its previous
                // picture. Rows with no thumbnail URL, or with pictures off, stay transparent.
                if (_thumbTarget != null && _thumbTarget.getRequest() != null) {
                    // Cancelling the earlier request stops a slow load from landing in this reused
                    // row after a different article is bound.
                    _thumbTarget.getRequest().clear();
                }
                _thumb.setImageDrawable(colorDrawable);
                if (mEnablePicture && !TextUtils.isEmpty(news.tmb)) {
                    if (news.getViewType() == 1) {
                        DensityUtils.dip2px(100);
                        DensityUtils.dip2px(70);
                    }
                    // The target is kept so the next bind of this holder can cancel the request.
                    _thumbTarget = Glide.with(App.getContext()).load(ApiHelper.url(news.tmb)).into(_thumb);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_callback != null) {
                            _callback.onClick(news, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    private static int getCondIconDrawableId(String icon, long date) {
        int condIconDrawable = R.drawable.ic_news_weather_n_a;
        if (TextUtils.isEmpty(icon)) return condIconDrawable;
        boolean isNight = isNight(date);
        try {
            switch (icon) {
                case "chanceflurries":
                case "flurries": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_night_broken_clouds : R.drawable.ic_news_weather_broken_clouds;
                    break;
                }
                case "chancerain":
                case "rain": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_night_rain : R.drawable.ic_news_weather_shower_rain;
                    break;
                }
                case "chancesleet":
                case "sleet":
                case "chancesnow":
                case "snow": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_snow : R.drawable.ic_news_weather_snow;
                    break;
                }
                case "chancetstorms":
                case "tstorms": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_thunderstorm : R.drawable.ic_news_weather_thunderstorm;
                    break;
                }
                case "clear":
                case "sunny": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_night_clear_sky : R.drawable.ic_news_weather_clear_sky;
                    break;
                }
                case "cloudy": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_night_fewclouds : R.drawable.ic_news_weather_few_clouds;
                    break;
                }
                case "hazy":
                case "fog": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_mist : R.drawable.ic_news_weather_mist;
                    break;
                }
                case "partlycloudy":
                case "mostlycloudy":
                case "mostlysunny":
                case "partlysunny": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_broken_clouds : R.drawable.ic_news_weather_broken_clouds;
                    break;
                }
                case "nt_partlycloudy":
                case "nt_partlysunny":
                case "nt_mostlycloudy":
                case "nt_mostlysunny": {
                    condIconDrawable = isNight ? R.drawable.ic_news_weather_broken_clouds : R.drawable.ic_news_weather_night_broken_clouds;
                    break;
                }
                case "nt_clear":
                case "nt_sunny": {
                    condIconDrawable = R.drawable.ic_news_weather_night_clear_sky;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return condIconDrawable;
    }

    private static boolean isNight(long date) {
        boolean isNight = false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        String today = sdf.format(date);
        try {
            int hour = Integer.parseInt(today);
            isNight = (hour >= 18 || hour <= 6);
        } catch (Exception e) {

        }

        return isNight;
    }
}
