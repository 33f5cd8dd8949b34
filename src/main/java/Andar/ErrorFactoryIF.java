package Andar;

/**
 * Maps an ErrorStore row to the ErrorIF that shows it; may return null.
 */
public interface ErrorFactoryIF {
	public ErrorIF getError(ANDARDBRecord storeRec);
}
