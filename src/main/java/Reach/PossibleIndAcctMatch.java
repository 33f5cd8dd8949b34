package Reach;

import Andar.ANDARDB;

/**
 * Individual accounts found as possible matches of an imported row; the rows of one error share
 * its ErrorStore accountMatchSet.
 */
public class PossibleIndAcctMatch extends ANDARDB {
	public static int accountMatchSet = 1;

	public PossibleIndAcctMatch() {
		super("PossibleIndAcctMatch");
	}
}
