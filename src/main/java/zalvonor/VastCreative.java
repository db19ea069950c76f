/*
 * Holds a companion creative: id, name, duration, content type, resource URL, tracking URL, text
 * nodes and tracking events.
 */
package zalvonor;

import java.util.List;

public class VastCreative
{
	public String id;
	public String name;
	public String duration;
	public String contentType;
	public String url;
	public String trackingUrl;
	public List<VastText> texts;
	public List<VastTracking> trackings;
}
