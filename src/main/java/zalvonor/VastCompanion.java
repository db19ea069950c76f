package zalvonor;

import java.util.List;

/**
 * One Companion of a CompanionAds creative: its size, its HTML resource (resourceUrl) or image
 * (mediaUrl), click-through, click trackers (trackingUrls) and tracking events (extensions).
 */
public class VastCompanion extends VastCreative
{
	public String width;
	public String height;
	public String resourceUrl;
	public String mediaUrl;
	public String clickThrough;
	public String adParameters;
	public List<VastText> trackingUrls;
	public List<VastTracking> extensions;
}
