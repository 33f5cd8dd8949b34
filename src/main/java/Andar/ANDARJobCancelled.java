package Andar;

/**
 * Thrown when the user cancels a job while it runs.
 */
public class ANDARJobCancelled extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
