/*
 * Parses a JSON mediation response that names an adapter class and its parameters, creates that
 * class by reflection, and forwards load, show, impression, video-player and lifecycle calls to it
 * by method name. loadAd must run first. Every other forwarding method does nothing until loadAd
 * has set both mResponseClass and mResponseObject. Failures in parsing, class loading or the
 * adapter's loadAd are reported through AdErrorListener.onError. Failures in the other forwarded
 * calls are only printed.
 */
package zalvonor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMediationLoader{
	public Context context;
	public String jsonResponse;
	/**
	 * Filled by loadAd from the impression array in adnetwork_params, keyed by array index as a
	 * string; it stays null until loadAd runs with a non-null response.
	 */
	public Map<String, Object> impressionUrls = null;
	private Map<String, Object> loadParams;
	/**
	 * Every key and value of adnetwork_params, passed as the last argument to the adapter's
	 * loadAd; while it is null, loadAd creates no adapter.
	 */
	private Map<String, Object> adParams;
	public boolean loggingEnabled = false;
	private String className;
	/**
	 * Set by loadAd when the adnetwork_class value contains any of four marker substrings, and
	 * cleared when it contains none.
	 */
	public boolean popUp = false;
	public boolean isLoaded = false;
	/**
	 * Adapter class and instance created by loadAd; every forwarding method below is a no-op while
	 * either one is null.
	 */
	private Class mResponseClass = null;
	private Object mResponseObject=null;

	/**
	 * Only stores the context, load parameters and JSON; nothing is parsed or loaded until loadAd.
	 */
	public AdMediationLoader(final Context context,  final String adNetworkClass, final Map<String, Object> loadParams, final String json){		
		this.context = context;
		this.loadParams = loadParams;
		this.jsonResponse = json;	
	}

	public void showAd(){
		if(mResponseClass != null && mResponseObject != null){
			Class[] cArg = new Class[0];			
			try {
				// getDeclaredMethod finds only methods declared on the adapter class itself, so an
				// inherited showAd is not found and the exception is just printed.
				Method mtd = mResponseClass.getDeclaredMethod("showAd",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public void setVideoPlayerDetails(ViewGroup container){
		if(loggingEnabled)
			Log.i("vmax","setVideoPlayerDetails:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled)
				Log.i("vmax","setVideoPlayerDetails:: ");

			// Reflective lookup needs the exact declared parameter type ViewGroup; a method
			// declared with a subclass or supertype would not match.
			Class[] cArg = {ViewGroup.class};
			try {
				Method mtd =  mResponseClass.getDeclaredMethod("setVideoPlayerDetails",cArg);
				mtd.invoke(mResponseObject, container);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public void handleImpression(ViewGroup adContainer, View adView, List<View> clickableViews){
		if(mResponseObject != null && mResponseClass != null){
			Class[] cArg = {ViewGroup.class,View.class,List.class};
			try {
				Method mtd = mResponseClass.getDeclaredMethod("handleImpression",cArg);
				mtd.invoke(mResponseObject, adContainer,adView,clickableViews);
			} catch(InvocationTargetException ite){
				if(loggingEnabled)
					Log.i("vmax","Exception InvocationTargetException " + ite.getCause().getMessage());
				ite.getCause().printStackTrace();
			}catch (Exception e1) {
				if(loggingEnabled)
					;
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Runs in three guarded stages: parse the JSON into className, popUp, adParams and
	 * impressionUrls; instantiate the named class; then reflectively call its loadAd(Context,
	 * AdErrorListener, Map, Map). Each stage proceeds only if the previous stage left its result
	 * non-null, and each failing stage reports to the listener when one is given.
	 */
	public void loadAd(final AdErrorListener listener){

		if(jsonResponse != null){

			if(loggingEnabled)
				Log.i("vmax","VmaxMediationSelector mediation :: " + jsonResponse);

			Map<String, Object> map = new HashMap<String, Object>();
			// Replaced on every call with a non-null response, so URLs from an earlier load are
			// dropped.
			impressionUrls = new HashMap<String, Object>();

			try{
				JSONObject obj = new JSONObject(jsonResponse);

				if(obj != null){
					if(obj.has("adnetwork_class")){
						className = obj.getString("adnetwork_class");

						// indexOf != -1 is a substring test, so the markers match whatever package
						// prefix the name carries.
						if(className != null && (className.indexOf("ChartboostInterstitial") != -1||
								className.indexOf("Bee7")!=-1||className.indexOf("NativeXOfferwall")
								!=-1|| className.indexOf("SupersonicOfferwall") !=-1)){
							popUp = true;
							if(loggingEnabled)
								Log.i("vmax","VmaxMediationSelector mediation isPopUp:: " + popUp);
						}else{
							popUp = false;
							if(loggingEnabled)
								Log.i("vmax","VmaxMediationSelector mediation isPopUp:: " + popUp);
						}
					}
				}
				if(obj != null){
					if(obj.has("adnetwork_params")){
						JSONObject networkparams = obj.getJSONObject("adnetwork_params");
						Iterator<?> keys = networkparams.keys();

						while( keys.hasNext() ){
							String key = (String)keys.next().toString();
							// Every parameter, impression included, is copied as its raw JSON
							// value; for an impression array ["u1","u2"], impressionUrls also gets
							// "0"->"u1" and "1"->"u2".
							map.put(key, networkparams.get(key));
							if(key != null && key.equals("impression")){
								// If impression is not a JSON array, getJSONArray throws and the
								// whole parse is reported as failed.
								JSONArray impArray = networkparams.getJSONArray(key);

								for(int i = 0; i < impArray.length(); i++){
									if(loggingEnabled)
										Log.i("vmax","impression url " + i + ":: " + impArray.getString(i));
									impressionUrls.put(""+i, impArray.getString(i));
								}
							}
						}	
					}
				}
				// Assigned only after the whole object parsed, so a parse error leaves adParams as
				// it was.
				adParams = map;

			}catch(Exception je){
				if(loggingEnabled)
					Log.i("vmax","json Exception" + je);
				if(listener != null){
					// A listener that throws while handling the parse error is caught here so
					// loadAd continues.
					try{
						listener.onError("1011","VmaxMediationSelector json Exception"+je.getMessage());
					}catch(Exception e1){
						if(loggingEnabled)
							Log.i("vmax","Exception e1 " + je);
						e1.printStackTrace();
					}
				}
				je.printStackTrace();
			}
		}
		if(adParams != null){
			try{
				if(loggingEnabled)
					Log.i("vmax","className:: " + className);
				// Class.forName plus newInstance requires the adapter to have an accessible
				// no-argument constructor.
				mResponseClass = Class.forName(className);
				mResponseObject = mResponseClass.newInstance();
			}catch  (Exception ne1){
				try{
					// Retries once with every occurrence of the first package prefix replaced by
					// the second; only if this also fails is the listener told.
					className = className.replace("com.vserv", "com.dorvero");
					if(loggingEnabled)
						Log.i("vmax","className2:: " + className);
					mResponseClass = Class.forName(className);
					mResponseObject = mResponseClass.newInstance();
				}catch(Exception ne11){
					if(listener != null){
						listener.onError("1012","VmaxMediationSelector Unknown Error"+ne11.getMessage());
					}
					if(loggingEnabled)
						Log.i("vmax","Exception e1 " + ne1);
					ne11.printStackTrace();
				}
			}
		}
		if(mResponseObject != null && mResponseClass != null){
			// The declared signature must match exactly; loadParams goes third and the parsed
			// adParams fourth.
			Class[] cArg = { Context.class,AdErrorListener.class,Map.class,Map.class};
			try {
				final Method mtd = mResponseClass.getDeclaredMethod("loadAd",cArg);
				mtd.invoke(mResponseObject, context,listener,loadParams,adParams);
			}catch(InvocationTargetException ite){
				if(loggingEnabled)
					Log.i("vmax","Exception InvocationTargetException " + ite.getCause().getMessage());
				ite.getCause().printStackTrace();
				// Errors thrown inside the adapter's loadAd and errors in the lookup itself both
				// reach the listener with the same code.
				if(listener != null){
					listener.onError("1012","VmaxMediationSelector Unknown Error"+ite.getCause());
				}
			}
			catch (Exception e1) {
				if(loggingEnabled)
					;
				e1.printStackTrace();
				if(listener != null){
					listener.onError("1012","VmaxMediationSelector Unknown Error"+e1.getMessage());
				}
			}
		}
	}
	public void destroyView(){
		if(loggingEnabled)
			Log.i("vmax","destroyView:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled)
				Log.i("vmax","destroyView1:: " );

			Class[] cArg = new Class[0];
			try {
				// Teardown is forwarded to the adapter's onInvalidate, not to a method named
				// destroyView.
				Method mtd = mResponseClass.getDeclaredMethod("onInvalidate",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Like onResume, onDestroy and onConfigurationChanged, this forwards to a same-named
	 * no-argument method; a missing method only prints a stack trace.
	 */
	public void onPause(){
		if(loggingEnabled)
			Log.i("vmax","onPause:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled){
				Log.i("vmax","onPause1:: " );
				Log.i("vmax", "class name: " + mResponseClass.toString() + ", object name : " + mResponseObject.toString());
			}
			Class[] cArg = new Class[0];
			try {
				Method mtd = mResponseClass.getDeclaredMethod("onPause",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public void onResume(){
		if(loggingEnabled)
			Log.i("vmax","onResume in vserv mediation:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled)
				Log.i("vmax","onResume1:: " );

			Class[] cArg = new Class[0];
			try {
				Method mtd = mResponseClass.getDeclaredMethod("onResume",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public void onDestroy(){
		if(loggingEnabled)
			Log.i("vmax","onDestroy:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled)
				Log.i("vmax","onDestroy1:: " );

			Class[] cArg = new Class[0];
			try {
				Method mtd = mResponseClass.getDeclaredMethod("onDestroy",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public void onConfigurationChanged(){
		if(loggingEnabled)
			Log.i("vmax","onConfigurationChanged:: " );

		if(mResponseClass != null && mResponseObject != null){
			if(loggingEnabled)
				Log.i("vmax","onConfigurationChanged1:: " );

			Class[] cArg = new Class[0];
			try {
				Method mtd = mResponseClass.getDeclaredMethod("onConfigurationChanged",cArg);
				mtd.invoke(mResponseObject, (Object[])null); 
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
