package Reach;

/**
 * Masking of credit card and ACH numbers.
 */
public class CreditCardEdit {
	/**
	 * Replaces every digit by '*' except the first unmaskedFrontDigits and the last unmaskedDigits
	 * digits; other characters stay. With 4 and 0, "4111111111111111" gives "************1111".
	 */
	public static String getMaskedCcAchNumber(String number, int unmaskedDigits, int unmaskedFrontDigits) {
		int digits = 0;
		for (char c : number.toCharArray())
			if (Character.isDigit(c))
				digits++;
		StringBuilder masked = new StringBuilder(number.length());
		int digit = 0;
		for (char c : number.toCharArray()) {
			if (Character.isDigit(c)) {
				if (digit >= unmaskedFrontDigits && digit < digits - unmaskedDigits)
					c = '*';
				digit++;
			}
			masked.append(c);
		}
		return masked.toString();
	}
}
