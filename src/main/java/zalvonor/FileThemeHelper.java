/*
 * Applies and serves a theme packed in a file on disk, whose entries are read through
 * ExpansionFile. apply and loadIcon both open the file into the shared _expansionFile field, store
 * the icon scale and offsets from its media XML in preferences, and rebuild _iconmap from the
 * app's own ev_appfilter.xml asset, keeping only drawables that exist in the file. apply also sets
 * the system wallpaper and runs on an RxJava io thread. getIcon maps a component or key to an
 * entry path, and cacheIcon decodes the entry at such a path into a drawable.
 */
package zalvonor;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talrolor.App;
import com.we.base.info.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.ObservableSource;

public class FileThemeHelper implements ThemeHelper{

	/**
	 * Set by loadIcon or apply. The mask branches in applyIcon read this field rather than their
	 * parameter, so it must already point at the same file.
	 */
	private ExpansionFile _expansionFile;
	private String fileName;
	/**
	 * Maps lowercased class and package names, fixed keys and raw component strings to entry paths
	 * in the theme file; each applyIcon clears it and fills it again.
	 */
	private final HashMap<String, String> _iconmap = new HashMap<String, String>();
	public FileThemeHelper(String fileName){
		this.fileName = fileName;
	}

	@Override
	public Drawable cacheIcon(String componentName){
		BitmapDrawable result = null;
        try {
        	if (_expansionFile == null)
        		return result;
			InputStream is = _expansionFile.getInputStream(componentName);
			if (is == null)
				return result;
			
			BufferedInputStream buf = new BufferedInputStream(is);
			Bitmap bit = BitmapFactory.decodeStream(buf);
			result = new BitmapDrawable(App.getContext().getResources(), bit);
			buf.close();
			is.close();
				
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        return result;
    }
	
	/**
	 * Tries the entry name with backslashes first, then the same name with forward slashes.
	 */
	public void applyWallpaper(ExpansionFile expansionFile) throws Exception{
		String wallpaper = "res\\drawable-hdpi\\wallpaper_la.jpg";
		InputStream inputStream= expansionFile.getInputStream(wallpaper);
			
		if (inputStream == null){
			wallpaper = "res/drawable-hdpi/wallpaper_la.jpg";
			inputStream = expansionFile.getInputStream(wallpaper);
		}
		
		if (inputStream != null){
		
			// A bounds-only decode reads just the image size to choose the target shape; it uses
			// up the stream, so the entry is opened again below.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			
			inputStream= expansionFile.getInputStream(wallpaper);
			try {
			
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			int width = DeviceInfo.getInstance().getWidthScreen();
			int height =  DeviceInfo.getInstance().getHeightScreen();
			// A square or landscape image gets twice the screen width. Example: on a 1080x1920
			// screen a 3000x2000 image targets 2160x1920, while a 1000x2000 image stays at
			// 1080x1920.
			if (options.outWidth >= options.outHeight)
				width *= 2;
			
			Bitmap wallpaperBitmap = WallpaperUtils2.imageScaleAndCrop(bitmap, width, height);
			WallpaperManager wpm = (WallpaperManager) App.getContext().getSystemService(Context.WALLPAPER_SERVICE);
			wpm.setBitmap(wallpaperBitmap);
			wpm.suggestDesiredDimensions(width, height);
			// The scaled bitmap is recycled only after setBitmap has been given it.
			wallpaperBitmap.recycle();
			
			App.getPreferences().getPreference("wallpaper.width").set(width);
			App.getPreferences().getPreference("wallpaper.height").set(height);
			} finally {
				inputStream.close();
			}
			
		}
		
	}

	/**
	 * Reads the media entry, trying "media.xml.xml" before "media.xml". Each child of the root
	 * needs Scale, XOffsetPCT and YOffsetPCT, and each overwrites the same three preferences, so
	 * the last child wins. A missing attribute makes parseFloat throw, which is logged and stops
	 * reading; values already stored remain.
	 */
	public void applyMedia(ExpansionFile expansionFile) {
		
		Preferences pref = App.getPreferences();
		
		InputStream xmlStream = null;
		XmlPullParser parser = null;
		try
		{
			xmlStream = expansionFile.getInputStream("media.xml.xml");
			if (xmlStream == null)
				xmlStream = expansionFile.getInputStream("media.xml");
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(xmlStream, "UTF-8");
			XmlUtils.beginDocument(parser, "media");

			final int depth = parser.getDepth();
			parser.next();
			int type;
			// Stops at the end tag that closes the root or at end of document; the depth check
			// passes over end tags of nested elements.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT)
			{
				if (type == XmlPullParser.START_TAG)
				{
					float scale = Float.parseFloat(parser.getAttributeValue(null, "Scale"));
					float offx = Float.parseFloat(parser.getAttributeValue(null, "XOffsetPCT"));
					float offy = Float.parseFloat(parser.getAttributeValue(null, "YOffsetPCT"));
					
					pref.getPreference("ic_scale", 1.0f).set(scale);
					pref.getPreference("ic_offsetX", 0.0f).set(offx);
					pref.getPreference("ic_offsetY", 0.0f).set(offy);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Only a resource-type parser has a close method; the stream itself is closed below.
			if (parser != null && parser instanceof XmlResourceParser)
			{
				((XmlResourceParser)parser).close();
			}

			if (xmlStream != null)
			{
				try
				{
					xmlStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	/**
	 * Builds _iconmap from the mapping list in the app's own assets, not the theme file. An entry
	 * is kept only when its drawable exists in the theme as a .png in the hdpi drawable folder,
	 * found with either separator. An exception outside the per-entry probe ends parsing silently
	 * and keeps the entries gathered so far.
	 */
	public void applyIcon(ExpansionFile expansionFile) {
		Context context = App.getContext();
		// Cleared first so keys from a previously applied theme do not survive.
		_iconmap.clear();
	
		InputStream fisAppFilter = null;
		XmlPullParser parser = null;

		try
		{
			fisAppFilter = context.getResources().getAssets().open("ev_appfilter.xml");
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(fisAppFilter, "UTF-8");
			XmlUtils.beginDocument(parser, "resources");

			final int depth = parser.getDepth();
			parser.next();
			int type;
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT)
			{
				if (type == XmlPullParser.START_TAG)
				{
					String componentInfo = parser.getAttributeValue(null, "component");
					String drawableName = parser.getAttributeValue(null, "drawable");

					InputStream resourceStream = null;
					String path = null;
					try{
						// Each probe stream is closed at once; path keeps the form that opened and
						// stays null when neither form exists.
						path = "res\\drawable-hdpi\\" + drawableName + ".png";
						resourceStream = expansionFile.getInputStream(path);
						if (resourceStream != null)
							resourceStream.close();
						else {
							path = "res/drawable-hdpi/" + drawableName + ".png";
							resourceStream = expansionFile.getInputStream(path);
							if (resourceStream != null)
								resourceStream.close();
							else
								path = null;
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}

					if (path != null)
					{
						// find out if the component parses to ComponentInfo(package/activity) format
						if (componentInfo.startsWith("ComponentInfo{") && componentInfo.endsWith("}"))
						{
							// Example: "ComponentInfo{com.a/com.a.Main}" gives the keys
							// "com.a.main" and "com.a", both pointing at the same path;
							// getIcon(ComponentName) tries the class key first.
							String component = componentInfo.substring("ComponentInfo{".length(), componentInfo.length() - 1).toLowerCase();
							if (component.contains("/"))
							{
								ComponentName componentName = ComponentName.unflattenFromString(component);
								if (componentName != null)
								{
									_iconmap.put(componentName.getClassName().toLowerCase(), path);
									_iconmap.put(componentName.getPackageName().toLowerCase(), path);
								}
							}
						}
						else if (componentInfo.equalsIgnoreCase("all_apps_button"))
						{
							// Special names get fixed lowercase class-name keys, so
							// getIcon(ComponentName) finds them by class name.
							_iconmap.put("com.we.launcher.launcher", path);
						}
						
						else if (componentInfo.equalsIgnoreCase("ev_themes"))
						{
							_iconmap.put("com.talrolor.stores.theme.activities.themestoreactivity", path);
						}
						else if (componentInfo.equalsIgnoreCase("ev_wallpapers"))
						{
							_iconmap.put("com.talrolor.stores.wallpaper.activities.wallpaperstoreactivity", path);
						}
						else if (componentInfo.equalsIgnoreCase("appicon_style"))
						{
							_iconmap.put("iconmask", path);
							try {
		                    	// The mask drawable is decoded at once into IconStyle's static
		                    	// field, read through _expansionFile rather than the parameter.
		                    	InputStream is = _expansionFile.getInputStream(path);
		            			BufferedInputStream buf = new BufferedInputStream(is);
		            			Bitmap bit = BitmapFactory.decodeStream(buf);
		            			BitmapDrawable bitmapDr = new BitmapDrawable(App.getContext().getResources(), bit);
		            			buf.close();
		            			is.close();
		            			IconStyle.sIconmask = bitmapDr;
		                    } catch (IOException e) {
		                    	e.printStackTrace();
		                    } 
						}
						else if (componentInfo.equalsIgnoreCase("appicon_mask"))
						{
							_iconmap.put("appicon_mask", path);
							try {
		                    	InputStream is = _expansionFile.getInputStream(path);
		            			BufferedInputStream buf = new BufferedInputStream(is);
		            			Bitmap bit = BitmapFactory.decodeStream(buf);
		            			BitmapDrawable bitmapDr = new BitmapDrawable(App.getContext().getResources(), bit);
		            			buf.close();
		            			is.close();
		            			IconStyle.sIconback = bitmapDr;
		                    } catch (IOException e) {
		                    	e.printStackTrace();
		                    } 
						}
						else
							_iconmap.put(componentInfo, path);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (parser != null && parser instanceof XmlResourceParser)
			{
				((XmlResourceParser)parser).close();
			}

			if (fisAppFilter != null)
			{
				try
				{
					fisAppFilter.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	
	}
	
	
	@Override
	public void loadIcon() throws Exception{
		
		File theme = new File(fileName);
		if (theme.exists()) {
			_expansionFile = new ExpansionFile(theme.getAbsolutePath());
			applyMedia(_expansionFile);
			applyIcon(_expansionFile);
		}
	}

	@Override
	public void apply(final ApplyListener listener) {
		
		Observable.defer(new Callable<ObservableSource<Boolean>>() {
			@Override
			public ObservableSource<Boolean> call() throws Exception {
				Observable<Boolean> observable;
				
				File theme = new File(fileName);
				if (theme.exists()) {
					_expansionFile = new ExpansionFile(theme.getAbsolutePath());
					
					applyWallpaper(_expansionFile);
					applyMedia(_expansionFile);
					applyIcon(_expansionFile);
					observable = Observable.fromArray(true);
				}else{
					observable = Observable.fromArray(false);
				}
				return observable;
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(Schedulers.io())
		.subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean result) throws Exception {

				if (listener != null) {
					listener.onApplied();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				new File(fileName).delete();
			}
		}, new Action() {

			@Override
			public void run() throws Exception {
			}
		});
	}

	@Override
	public String getIcon(ComponentName compName){
		String className = compName.getClassName().toLowerCase();
		String packageName = compName.getPackageName().toLowerCase();
		if (_iconmap.containsKey(className)) {
			return _iconmap.get(className);
		}else if (_iconmap.containsKey(packageName)) {
			return _iconmap.get(packageName);
		}else
			return null;
	}
	
	@Override
	public String getIcon(String component){
		if (_iconmap.containsKey(component)) {
			return _iconmap.get(component);
		}
		else
			return null;
	}
}
