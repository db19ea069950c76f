package zalvonor;

/**
 * A VAST answer the server allows the host to extract: the document and, when given, the URL it
 * came from.
 */
public class VastData
{
	private String response;
	private String vastUrl;

	public void setResponse(String response)
	{
		this.response = response;
	}

	public String getResponse()
	{
		return response;
	}

	public void setVastUrl(String vastUrl)
	{
		this.vastUrl = vastUrl;
	}

	public String getVastUrl()
	{
		return vastUrl;
	}
}
