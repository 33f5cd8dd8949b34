package Reach;

import Andar.ANDARDB;

/**
 * The Transactions table; its fields are offered as letter codes.
 */
public class Transactions extends ANDARDB {
	public Transactions() {
		super("Transactions");
	}
}
