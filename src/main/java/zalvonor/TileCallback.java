/*
 * Receives either the finished tile layout or an error message.
 */
package zalvonor;

import android.view.ViewGroup;

public interface TileCallback {

	public void onTileReady(ViewGroup adLayout);
	public void onTileError(String message);
	
}
