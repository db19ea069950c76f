package zalvonor;

import android.arch.lifecycle.Lifecycle;

public class GeneratedLifecycleObserver implements h {
    private g generatedAdapter;

    /**
     * Passes each lifecycle event to the adapter twice, first with false and then with true, with
     * null as the last argument both times.
     */
    @Override
    public void a(i source, Lifecycle.Event event) {
        generatedAdapter.a(source, event, false, null);
        generatedAdapter.a(source, event, true, null);
    }
}
