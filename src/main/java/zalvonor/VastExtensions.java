package zalvonor;

import java.util.List;

/**
 * Extension block of a linear ad: a type and its text items.
 */
public class VastExtensions
{
	public String type;
	public List<VastText> items;

}
