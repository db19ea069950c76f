/*
 * Holds VAST element and attribute names as constants. XML names are case-sensitive, so the
 * spellings must stay exact, e.g. InLine and VASTAdTagURI; version is the attribute.
 */
package zalvonor;

/**
 * Element and attribute names of a VAST document.
 */
public class VastConstants
{
	public static final String VAST = "VAST";
	public static final String VERSION = "version";
	public static final String ERROR = "Error";
	public static final String AD = "Ad";
	public static final String INLINE = "InLine";
	public static final String WRAPPER = "Wrapper";
	public static final String IMPRESSION = "Impression";
	public static final String CREATIVES = "Creatives";
	public static final String CREATIVE = "Creative";
	public static final String VAST_AD_TAG_URI = "VASTAdTagURI";
}
