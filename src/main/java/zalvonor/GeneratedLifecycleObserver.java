/*
 * Passes each lifecycle event to a GeneratedAdapter. It makes two callMethods calls, first with
 * the flag false and then with it true, each with a null last argument.
 */
package zalvonor;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class GeneratedLifecycleObserver implements GenericLifecycleObserver {
    private GeneratedAdapter generatedAdapter;

    public GeneratedLifecycleObserver(GeneratedAdapter generatedAdapter) {
        this.generatedAdapter = generatedAdapter;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        generatedAdapter.callMethods(source, event, false, null);
        generatedAdapter.callMethods(source, event, true, null);
    }
}
