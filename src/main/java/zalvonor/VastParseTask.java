/*
 * Parses a VAST string off the main thread and passes the document, together with the request
 * params, to the listener. If parsing fails, the listener, which must then be a VastAdController,
 * gets an error report, and a null document is still delivered.
 */
package zalvonor;

import com.dorvero.android.ads.util.AsyncTask;

import java.util.Map;

public class VastParseTask extends AsyncTask<String, Void, VastDocument>
{

	private Map<String, String> params;
	private AdBase.ResponseListener listener;
	private String vastSource;

	public VastParseTask(AdBase.ResponseListener listener, Map<String, String> params, String vastSource)
	{
		super();
		this.listener = listener;
		this.params = params;
		this.vastSource = vastSource;
	}

	private VastDocument parseVast(String response)
	{
		VastParser parser = new VastParser(vastSource);

		VastDocument vastDoc = null;
		try
		{
			vastDoc = parser.parse(response);
		}
		catch (Exception e)
		{
			if (listener != null)
			{
				((VastAdController) listener).reportError("Error in parsing Vast Ad");
			}
		}
		return vastDoc;
	}

	@Override
	protected VastDocument doInBackground(String... params)
	{
		// Only the first argument is used, trimmed before parsing, so it must not be null.
		return parseVast(params[0].trim());
	}

	@Override
	protected void onPostExecute(VastDocument vastDoc)
	{
		listener.onResponse(vastDoc, params);
	}
}
