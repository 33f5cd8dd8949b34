package Reach.Security;

/**
 * The categories of SSAuthority rows.
 */
public class SSSetCategory
{
	/** Category of the rights on one Executive Plus component (categoryKey1 = its name). */
	public static final String executivePlusCategory = "EPComponent";
}
