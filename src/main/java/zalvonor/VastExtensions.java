package zalvonor;

import java.util.List;

/**
 * VideoClicks block of a linear ad: its click-through URL and click-tracking URLs.
 */
public class VastExtensions
{
	public String type;
	public String clickThrough;
	public List<VastText> clickTrackings;

}
