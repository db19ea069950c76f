/*
 * Callback that a theme apply calls once its work has finished.
 */
package zalvonor;

public interface ApplyListener {
	public void onApplied();
}
