/*
 * Picks one ThemeHelper from the saved theme choice and forwards icon lookups to it. It prefers a
 * type 3 theme file, then an installed icon pack package, then the built-in launcher pack.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talrolor.App;

import java.io.File;

public class ThemeManager {
	/**
	 * Null when no helper was chosen; every lookup then returns null.
	 */
	ThemeHelper _helper;

	/**
	 * Reads the saved choice, with type defaulting to 1. If the directory exists and the type is
	 * not 3, the constructor returns with no helper. A type 3 load that throws falls through to
	 * the package, then to the built-in pack.
	 */
	public ThemeManager(){
		Preferences pref = App.getPreferences();
		
		String theme = (String) pref.getPreference("THEM_APPLY_ID", "").get();
		String dir = (String) pref.getPreference("THEM_APPLY_DIR", "").get();
		int type = (Integer) pref.getPreference("THEM_APPLY_TYPE", 0x01).get();
		
		Context context = App.getContext();
		File themeFile = null;

		if (!TextUtils.isEmpty(dir)){
			themeFile = new File(dir);
			if (themeFile.exists()) {
				switch (type) {
				case 3:
					try {
						_helper = new FileThemeHelper(dir);
						_helper.loadIcon();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					return;
				}
			}
		}

		if (!TextUtils.isEmpty(theme) && PackageUtils.isPackageInstalled(context, theme)){
			try {
				_helper = new IconPackLoader(theme);
				_helper.loadIcon();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			_helper = new IconPackLoader("com.talrolor.apps.launcher");
			_helper.loadIcon();
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Same order as the constructor, except the installed-package branch accepts only type 1. Any
	 * other type returns without applying, unless a type 3 file failed, which falls to the built-in pack.
	 */
	public void apply(String theme, String dir, int type,ApplyListener listener) {

		Context context = App.getContext();
		File themeFile = null;

		if (!TextUtils.isEmpty(dir)){
			themeFile = new File(dir);
			if (themeFile.exists()) {
				switch (type) {
				case 3:
					try {
						_helper = new FileThemeHelper(dir);
						// FileThemeHelper.apply only schedules its work and handles failures
						// inside it, so this catch sees only errors raised before scheduling.
						_helper.apply(listener);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					return;
				}
			}
		}

		if (!TextUtils.isEmpty(theme) && PackageUtils.isPackageInstalled(context, theme)){
			switch (type) {
				case 1:
					try {
						_helper = new IconPackLoader(theme);
						_helper.apply(listener);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// A file theme that failed to apply falls through to the built-in pack.
					if (themeFile != null && themeFile.exists())
						break;
					return;
				default:
					return;
			}
		}

		// Reached when neither earlier branch returned; this last step has no catch, so a failure
		// here reaches the caller.
		_helper = new IconPackLoader("com.talrolor.apps.launcher");
		_helper.apply(listener);

	}

	public String getIcon(ComponentName compName) {
		if (_helper != null)
			return _helper.getIcon(compName);
		else
			return null;
	}
	
	public Drawable cacheIcon(String path){
		if (_helper != null)
			return _helper.cacheIcon(path);
		else
			return null;
	}
	
	public String getIcon(String component){
		if (_helper != null)
			return _helper.getIcon(component);
		else
			return null;
	}
}
