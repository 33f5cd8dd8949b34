package Andar;

import java.sql.SQLException;

/**
 * An SQLException passed on where none may be thrown.
 */
public class SQLUncheckedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SQLUncheckedException(String message, SQLException cause) {
		super(message, cause);
	}
}
