package zalvonor;

/**
 * One MediaFile of a linear creative: its attributes as written in the VAST document and its URL.
 */
public class MediaFile
{
	public String width;
	public String height;
	public String type;
	public String delivery;
	public String bitrate;
	public String scalable;
	public String maintainAspectRatio;
	public String url;
}
