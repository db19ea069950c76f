/*
 * Base for fragments that keep a paused flag in step with lifecycle callbacks, turn on the options
 * menu at creation, and install a Toolbar on the hosting AActivity so that its navigation icon
 * calls the overridable onBackPressed.
 */
package zalvonor;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talrolor.activities.AActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * False after onStart or onResume, true after onPause, onStop, onDetach or onDestroy, each
     * time set after the super call.
     */
    protected boolean _paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        _paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        _paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        _paused = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _paused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        _paused = true;
    }

    /**
     * Empty here, yet toolbar navigation clicks land here, so a subclass must override it for the
     * icon to do anything.
     */
    public void onBackPressed() {
    }

    public void setToolbar(Toolbar toolbar) {
        setToolbar(toolbar, true);
    }

    public void setToolbar(Toolbar toolbar, boolean isEnable) {
        // Requires attachment to an AActivity: a different host throws ClassCastException, and a
        // detached fragment gets null and fails on the next line.
        AActivity activity =(AActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(isEnable);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(isEnable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
