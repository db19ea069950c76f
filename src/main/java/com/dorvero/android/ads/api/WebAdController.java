package com.dorvero.android.ads.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.util.List;
import java.util.Map;

/**
 * The controller of an HTML or MRAID ad as its web view client drives it: an MraidAdController
 * with the entry points AdRequest and AdWebViewClient call, and the MRAID bridge script the
 * ad's page is given.
 */
public class WebAdController extends MraidAdController {

	/**
	 * The page side of MRAID: window.mraid for the creative, and window.mraidbridge, which
	 * MraidAdController calls to change state and to mark a command done. Commands go to the app as
	 * a navigation to mraid://{"functionName":...,"args":{...}}, one at a time.
	 */
	public static final String MRAID_BRIDGE = "(function(){if(window.mraidbridge)return;"
			+ "var state='loading',placementType='inline',viewable=false,size={width:0,height:0},"
			+ "screenSize={width:0,height:0},supports={},listeners={},queue=[],busy=false,"
			+ "expandProperties={useCustomClose:false,isModal:true},resizeProperties=null,"
			+ "orientationProperties={allowOrientationChange:true,forceOrientation:'none'};"
			+ "function fire(e,args){(listeners[e]||[]).slice().forEach(function(l){try{l.apply(null,args);}catch(x){}});}"
			+ "function next(){if(busy||!queue.length)return;busy=true;window.location=queue.shift();}"
			+ "function call(name,args){queue.push('mraid://'+JSON.stringify({functionName:name,args:args||{}}));next();}"
			+ "window.mraidbridge={"
			+ "fireChangeEvent:function(p){"
			+ "if(p.placementType!==undefined)placementType=p.placementType;"
			+ "if(p.screenSize!==undefined)screenSize=p.screenSize;"
			+ "if(p.supports!==undefined)supports=p.supports;"
			+ "if(p.orientationProperties!==undefined)orientationProperties=p.orientationProperties;"
			+ "if(p.viewable!==undefined&&p.viewable!==viewable){viewable=p.viewable;fire('viewableChange',[viewable]);}"
			+ "if(p.size!==undefined){size=p.size;fire('sizeChange',[size.width,size.height]);}"
			+ "if(p.state!==undefined&&p.state!==state){state=p.state;fire('stateChange',[state]);}},"
			+ "fireReadyEvent:function(){fire('ready',[]);},"
			+ "nativeCallComplete:function(command){busy=false;next();}};"
			+ "window.mraid={"
			+ "getVersion:function(){return '2.0';},"
			+ "getState:function(){return state;},"
			+ "getPlacementType:function(){return placementType;},"
			+ "isViewable:function(){return viewable;},"
			+ "getScreenSize:function(){return screenSize;},"
			+ "getMaxSize:function(){return screenSize;},"
			+ "getCurrentPosition:function(){return {x:0,y:0,width:size.width,height:size.height};},"
			+ "supports:function(f){return !!supports[f];},"
			+ "addEventListener:function(e,l){(listeners[e]=listeners[e]||[]).push(l);},"
			+ "removeEventListener:function(e,l){var a=listeners[e]||[];if(!l){listeners[e]=[];return;}"
			+ "var i=a.indexOf(l);if(i>=0)a.splice(i,1);},"
			+ "open:function(url){call('open',{url:url});},"
			+ "close:function(){call('close');},"
			+ "expand:function(){call('expand',{shouldUseCustomClose:String(expandProperties.useCustomClose)});},"
			+ "getExpandProperties:function(){return expandProperties;},"
			+ "setExpandProperties:function(p){for(var k in p)expandProperties[k]=p[k];},"
			+ "useCustomClose:function(b){expandProperties.useCustomClose=b;call('usecustomclose',{shouldUseCustomClose:String(b)});},"
			+ "getResizeProperties:function(){return resizeProperties;},"
			+ "setResizeProperties:function(p){resizeProperties=p;call('setResizeProperties',{resizeProperties:p});},"
			+ "resize:function(){call('resize');},"
			+ "getOrientationProperties:function(){return orientationProperties;},"
			+ "setOrientationProperties:function(p){orientationProperties=p;call('setOrientationProperties',{orientationProperties:p});},"
			+ "playVideo:function(uri){call('playVideo',{uri:uri});},"
			+ "storePicture:function(uri){call('storePicture',{uri:uri});},"
			+ "createCalendarEvent:function(p){call('createCalendarEvent',{start:p.start,end:p.end,"
			+ "location:p.location,summary:p.summary||p.description,description:p.description});}};"
			+ "})();";

	private final VmaxAdView vmaxAdView;

	public WebAdController(String payload, Map<String, String> headers, DataCallback callback, VmaxAdView view) {
		super(payload, headers, callback, view);
		vmaxAdView = view;
	}

	/**
	 * The page has loaded: it gets the ad's default MRAID state and the ready event.
	 */
	public void onPageLoaded() {
		sendDefaultState();
	}

	/**
	 * An mraid:// call from the page. The web view may have escaped the JSON in the URL.
	 */
	public void onMraidUrl(String url) {
		handleJsCallback(Uri.decode(url));
	}

	/**
	 * A link the page opens while clicks are forwarded: it is tracked and opened in the in-app
	 * browser, as MRAID open does.
	 */
	public void openInAppBrowser(String url) {
		fireClickEvent(url);
		Bundle extras = new Bundle();
		extras.putString("url", url);
		extras.putInt("screen_orientation", getResponseData() != null
				? getResponseData().getOrientation(vmaxAdView.getRequestedOrientation()) : -1);
		Intent intent = new Intent(vmaxAdView.getContext(), WebViewFullscreenActivity.class);
		intent.putExtras(extras);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MraidAdController.fullscreenCallback = this;
		vmaxAdView.getContext().startActivity(intent);
	}

	/**
	 * Another app (dialer, sms, browser) is about to cover the ad.
	 */
	public void onLeavingApp() {
		vmaxAdView.willPresentOverlay();
	}

	/**
	 * The click on url is tracked once per ad.
	 */
	public void trackClick(String url) {
		fireClickEvent(url);
	}

	/**
	 * Companion tracking URLs fired when the page navigates.
	 */
	public List<String> getCompanionTrackingUrls() {
		return getAllowedUrls();
	}
}
