/*
 * Holds one parsed ad: its id, wrapper and inline bodies, tag URL and a sequence that defaults to
 * empty.
 */
package zalvonor;

public class VastAdEntry
{
	public String id;
	public VastWrapper wrapper;
	public VastInline inLine;
	public String adTagUrl;
	public String sequence = "";
}
