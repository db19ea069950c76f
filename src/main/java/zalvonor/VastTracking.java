/*
 * Pairs a VAST tracking event name with the URL to call for it.
 */
package zalvonor;

public class VastTracking
{
	public String event;
	public String url;
}
