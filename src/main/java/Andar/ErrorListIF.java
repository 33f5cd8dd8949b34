/*
 * Declares an error list: entries are added by key, optionally with a message index or values,
 * then shown by popup, logged or checked with proceed, and whole lists can be stored and fetched
 * again by key.
 */
package Andar;

public interface ErrorListIF {


	public ANDARDBRecord add(String key);
	public ANDARDBRecord add(int messageIndex, String key);
	public ANDARDBRecord add(String key, String value);
	public ANDARDBRecord add(String key, String[] values);

	public void popupFirst();
	public void popupAllInOne();
	public boolean proceed();
	public boolean log();

	public boolean store(String key, long id);
	public boolean store(String key, long id, int messageCut);
	public boolean updateStore(String key, long id);
	public boolean updateStore(String key, long id, int messageCut);
	public boolean store(String key, long id, int messageCut, boolean updt);
	/**
	 * A stored list is fetched back by its key together with either a permission value or a path.
	 */
	public ErrorListIF getStore(String key, int permission);
	public ErrorListIF getStore(String key, String path);
	public boolean removeStore(String key, int cut);
} //ErrorListIF
