/*
 * Contract for a theme source: icon path lookup, drawable decoding, a full apply with a callback,
 * and an icon-only load.
 */
package zalvonor;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public interface ThemeHelper {
	
	public String getIcon(ComponentName compName);
	public String getIcon(String component);
	public Drawable cacheIcon(String componentName);

	public void apply(ApplyListener listener);
	public void loadIcon() throws Exception;
}
