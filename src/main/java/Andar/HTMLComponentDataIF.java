package Andar;

import webhost.WebRequest;

/**
 * One field of a record being written as HTML for a web form.
 */
public interface HTMLComponentDataIF
{
	/** the name of the input element */
	public String getName();
	public String getFormName();
	public ANDARDBRecord getRecord();
	public ANDARDBField getField();
	public int getFieldNumber();
	public ANDARFormatter getFormatter();
	public Object getValue();
	public String getValueString();
	public int getFieldWidth();
	public int getSizeMax();
	public boolean isEditable();
	/** the CSS class that tells an editable field from a read-only one, with a leading space */
	public String editableClass();
	/** the attributes that make an input element read-only, with a leading space; "" when editable */
	public String editableReadOnlyClass();
	/** the web request the form answers */
	public WebRequest getRequest();
}
