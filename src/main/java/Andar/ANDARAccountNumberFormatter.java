/*
 * Adds no behavior to ANDARWholeNumberFormatter: every constructor passes its arguments unchanged
 * to the matching parent constructor, so display, entry and database handling all come from the
 * parent. Only the constructor set is defined here.
 */
package Andar;

import java.security.InvalidParameterException;

public class ANDARAccountNumberFormatter extends ANDARWholeNumberFormatter{

	/**
	 * performs same job as ANDARWholeNumberFormatter, but name is more appropriate
	 * for the situation. Takes care of switching to numeric entry mode at appropriate time.
	 */
	
	public ANDARAccountNumberFormatter () {
		super();
	}
	
	public ANDARAccountNumberFormatter (String sDefaultValue) {
		super(sDefaultValue);
	}

	public ANDARAccountNumberFormatter (int nMaxLength) {
        super(nMaxLength);
    }
	
	/**
	 * Settings are read from the CSVDecoder by the parent constructor, so the order of values in
	 * it follows the parent's rules.
	 */
	public ANDARAccountNumberFormatter(CSVDecoder csvDecoder) {
	    super(csvDecoder);
    }

	/**
	 * The justification choice can also be combined with a maximum length, or with a length, fill
	 * value and default value, in the later overloads.
	 */
	public ANDARAccountNumberFormatter(boolean bRightJustify) {
        super (bRightJustify);
    }

	public ANDARAccountNumberFormatter(int nMaxLength, String sDefaultValue) {
		super (nMaxLength, sDefaultValue);
	}

	public ANDARAccountNumberFormatter(int nMaxLength, boolean bRightJustify) {
        super(nMaxLength, bRightJustify);
    }

    /**
     * The constructors taking a length and fill value declare InvalidParameterException, which
     * comes from the parent constructor; callers of these overloads must handle it.
     */
    public ANDARAccountNumberFormatter(int nDefaultLength, int nFillValue) throws InvalidParameterException{
        super(nDefaultLength, nFillValue);
    }

    public ANDARAccountNumberFormatter(int nDefaultLength, int nFillValue, String sDefaultValue) throws InvalidParameterException{
        super (nDefaultLength, nFillValue, sDefaultValue);
    }

	public ANDARAccountNumberFormatter(int nDefaultLength, int nFillValue, String sDefaultValue, boolean bRightJustify) throws InvalidParameterException{
        super (nDefaultLength, nFillValue, sDefaultValue, bRightJustify);
    }

}
