package zalvonor;

import java.util.List;

/**
 * Wrapper ad body, with the fields of VastInline plus the URI of the VAST document it wraps.
 */
public class VastWrapper
{
	public String adSystem;
	public String title;
	public List<String> impressions;
	public List<VastCreativeEntry> creatives;
	public String vastAdTagUri;
	public String adTagUrl;
}
