/*
 * Wraps one string value from the VAST document, such as a click-tracking URL.
 */
package zalvonor;

public class VastText
{
	public String value;

	public VastText(String value)
	{
		this.value = value;
	}
}
