package zalvonor;

import java.util.List;

/**
 * Groups a linear block with its companion creatives under one id.
 */
public class VastCreativeEntry
{
	public String id;
	public String title;
	public VastLinear linear;
	public String sequence;
	public List<VastCreative> companions;
}
