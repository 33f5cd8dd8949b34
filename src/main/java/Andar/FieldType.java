package Andar;

/**
 * What a column holds beyond its SQL type, set with ANDARDBField.setFieldType.
 */
public class FieldType
{
	/**
	 * Marks the field as holding account numbers of the type, "I" (individual), "O" (organization)
	 * or "B" (either); the list shows such a field as it is, whatever the type.
	 */
	public static void setAccountFieldType(ANDARDBField field, String accountType)
	{
		field.setFieldType(new FieldType());
	}
}
