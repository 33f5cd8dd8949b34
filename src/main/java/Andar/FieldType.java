package Andar;

/**
 * What a column holds beyond its SQL type, set with ANDARDBField.setFieldType: here an account
 * number of type "I" (individual), "O" (organization) or "B" (either).
 */
public class FieldType
{
	private final String accountType;

	protected FieldType(String accountType)
	{
		this.accountType = accountType;
	}

	/**
	 * Marks the field as holding account numbers of the type.
	 */
	public static void setAccountFieldType(ANDARDBField field, String accountType)
	{
		field.setFieldType(new FieldType(accountType));
	}
}
