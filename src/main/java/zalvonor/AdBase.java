package zalvonor;

import java.util.Map;

/**
 * Base class to represent ads. Holds the request manager, the data callback,
 * a payload and the response data of an ad.
 */

public abstract class AdBase {

	protected AdRequestManager			requester;
	protected DataCallback				listener;
	private Object	 payload;
	private AdServerConstants responseData;

	public interface ResponseListener {
		public void onResponse(final VastDocument document, final Map<String,String> adResponse);
	}

	public interface DataCallback {
		public void onData(Object data);
	}
	public interface CompletionCallback {
		public void onCompleted(boolean done);
	}
	public interface StateListener{
		void onStart();
		void onFinish();
	}
	public void clearResponseData()
	{
		responseData = null;
	}
	
	public void setPayload(Object payload)
	{
		this.payload = payload;
	}

	/**
	 * Each call wraps the map in a new AdServerConstants, replacing earlier data.
	 * clearResponseData sets it back to null.
	 */
	public void setResponseData(Map<String,String> map)
	{
		responseData =  new AdServerConstants(map);
	}

	public AdServerConstants getResponseData()
	{
		return responseData;
	}

	public Object getPayload()
	{
		return payload;
	}
}
