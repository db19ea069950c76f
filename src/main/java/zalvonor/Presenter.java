package zalvonor;

import android.view.View;
import android.widget.AdapterView;

/**
 * A screen's presenter: it loads the screen's data on resume, answers its clicks and lets go of
 * the screen on destroy.
 */
public interface Presenter extends View.OnClickListener, AdapterView.OnItemClickListener {

    void onResume();

    void onDestroy();
}
