/*
 * Pages through four tutorial screens, each a screenshot with a title and an HTML-formatted
 * summary; the three arrays are read at the same position, so they must keep one length because
 * getCount looks only at items.
 */
package zalvonor;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;

public class TutorialPagerAdapter extends PagerAdapter {

    final int[] items = new int[]{ R.drawable.screen01,
            R.drawable.screen02, R.drawable.screen03, R.drawable.screen04 };
    final int[] titles = new int[]{ R.string.tutorial_screen1_title,
            R.string.tutorial_screen2_title, R.string.tutorial_screen3_title,
            R.string.tutorial_screen4_title };
    final int[] summaries = new int[]{
            R.string.tutorial_screen1_summary,
            R.string.tutorial_screen2_summary,
            R.string.tutorial_screen3_summary,
            R.string.tutorial_screen4_summary };

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates with the application context and no parent, adds the view to the container
        // itself and returns it as the page key that isViewFromObject compares by identity.
        View view = View.inflate(App.getContext(), R.layout.tutorial_pager_item, null);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        // Image height is the screen height less 180 dp for the text, and the width follows from
        // it; for example, a height of 1380 px gives 1380 * 720 / 1024 = 970 px after integer
        // division.
        int maxHeight = DeviceInfo.getInstance().getHeightScreen() - DensityUtils.dip2px(180);
        DeviceInfo.getInstance().getWidthScreen();
        // Keep the 720x1024 aspect ratio of the screenshots
        int maxWidth = maxHeight * 720 / 1024;
        thumb.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, maxHeight));
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.setImageResource(items[position]);
        title.setText(App.getContext().getString(titles[position]));
        // Summary strings are parsed as HTML, so their tags render as text formatting.
        summary.setText(Html.fromHtml(App.getContext().getString(summaries[position])));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
