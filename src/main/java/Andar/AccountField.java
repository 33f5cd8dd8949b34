package Andar;

import java.sql.Types;
import java.util.Arrays;

/**
 * Tells account number columns of a query by their names and types, e.g. "accountNumber" or
 * "SpouseAcct" holding a number, but not "Revenue Account" or "AccountName".
 */
public class AccountField
{
	/** a column whose lower-cased name contains one of these may hold an account number */
	public static final String[] ACCOUNT_FIELD_TOKENS = {"account", "acct"};
	/** a column whose lower-cased name contains one of these does not */
	public static final String[] ACCOUNT_FIELD_NON_TOKENS = {"revenue", "name", "type", "status", "ext"};
	/** the java.sql.Types an account number column has */
	public static final int[] ACCOUNT_FIELD_TYPES = {Types.INTEGER, Types.BIGINT, Types.SMALLINT, Types.NUMERIC, Types.DECIMAL};

	public static boolean isAccountField(ANDARDBField field)
	{
		String name = field.getFieldName().toLowerCase();
		return Arrays.stream(ACCOUNT_FIELD_TOKENS).anyMatch(name::contains)
				&& Arrays.stream(ACCOUNT_FIELD_NON_TOKENS).noneMatch(name::contains)
				&& Arrays.stream(ACCOUNT_FIELD_TYPES).anyMatch(type -> type == field.getDataType());
	}
}
