package com.we.intro;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity shown as an alert: the subclass fills mAlertParams (title, a view or a list adapter)
 * and setupAlert() builds the window's content from them. The platform has one of its own in
 * com.android.internal.app, which apps can't use; this one has what ResolverActivity calls.
 */
public abstract class AlertActivity extends Activity {

    protected AlertController mAlert;
    protected AlertController.AlertParams mAlertParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlert = new AlertController(this, getWindow());
        mAlertParams = new AlertController.AlertParams(this);
    }

    protected void setupAlert() {
        mAlertParams.apply(mAlert);
        mAlert.installContent();
    }
}
