// Stand-in for the web application's HTTP request (the servlet request that the web application
// hosting BioDashboardEP.getHTML() hands to a tile). Only what the code calls is declared.
package webhost;

public interface WebRequest
{
	public String getHeader(String name);
}
