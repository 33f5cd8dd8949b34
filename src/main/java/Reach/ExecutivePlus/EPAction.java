/*
 * Deprecated Swing action base class whose subclasses read their input from the EP_VALUE property,
 * which EPButton sets before calling actionPerformed.
 */
package Reach.ExecutivePlus;

import Andar.AndarUtilities;

import javax.swing.AbstractAction;

/*******************************************************************************
 * @deprecated use TSEPActions
 ******************************************************************************/
@Deprecated
public abstract class EPAction
    extends AbstractAction
	{
	public static final String EP_VALUE = "EPValue";
	
	/**
	 * Returns EP_VALUE as an int: an Integer as is, a String only when AndarUtilities.isNumeric
	 * accepts it, and 0 for null, other text or any other type.
	 */
	public int getValueInt()
		{
		int retValue = 0;
		Object value = this.getValue(EP_VALUE);
		if(null != value)
			{
			if(value instanceof String)
				{
				String sValue = (String)value;
				if(AndarUtilities.isNumeric(sValue))
					{
					retValue = Integer.parseInt(sValue);
					}
				}
			else if(value instanceof Integer)
				{
				retValue = (Integer)value;
				}
			}
		return(retValue);
		}

	public String getValueString()
	    {
	    String retValue = null;
        Object value = this.getValue(EP_VALUE);
        if(null != value)
            {
            retValue = value.toString().trim();
            }
        return(retValue);
	    }
	
	}
