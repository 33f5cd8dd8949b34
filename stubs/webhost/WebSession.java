// Stand-in for the web application's session of a signed-in web user (the account the user
// signed in with). Only what the code calls is declared.
package webhost;

public interface WebSession
{
	public int getAccountNumber();
}
