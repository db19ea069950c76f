/*
 * Holds an inline ad body: ad system, title, impression URLs, creative entries and tag URL.
 */
package zalvonor;

import java.util.List;

public class VastInline
{
	public String adSystem;
	public String title;
	public List<String> impressions;
	public List<VastCreativeEntry> creatives;
	public String adTagUrl;
}
