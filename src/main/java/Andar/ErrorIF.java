package Andar;

/**
 * One error of an ErrorList, built from its ErrorStore row by an ErrorFactoryIF.
 * The type is 10 information, 20 warning, 30 question, 40 error or 50 fatal.
 */
public interface ErrorIF {
	public String getErrorCode();
	public String getMessage();
	public int getType();
	/** True once the error has been shown to the user. */
	public boolean getAlreadyPopup();
	/** Shows the error and returns whether the caller may go on. */
	public boolean proceed(String title);
}
