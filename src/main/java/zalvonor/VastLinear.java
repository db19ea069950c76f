/*
 * Holds a linear creative: duration, media files, tracking events and the VideoClicks block.
 */
package zalvonor;

import java.util.List;

public class VastLinear
{
	public String duration;
	public List<MediaFile> mediaFiles;
	public List<VastTracking> trackingEvents;
	public VastExtensions videoClicks;
}
