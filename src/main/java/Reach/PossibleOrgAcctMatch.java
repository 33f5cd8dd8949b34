package Reach;

import Andar.ANDARDB;

/**
 * Organization accounts found as possible matches of an imported row; the rows of one error share
 * its ErrorStore accountMatchSet.
 */
public class PossibleOrgAcctMatch extends ANDARDB {
	public static int accountMatchSet = 1;

	public PossibleOrgAcctMatch() {
		super("PossibleOrgAcctMatch");
	}
}
