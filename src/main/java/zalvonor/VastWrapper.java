package zalvonor;

import java.util.List;

/**
 * Wrapper ad body, with the same fields as VastInline.
 */
public class VastWrapper
{
	public String adSystem;
	public String title;
	public List<String> impressions;
	public List<VastCreativeEntry> entries;
}
