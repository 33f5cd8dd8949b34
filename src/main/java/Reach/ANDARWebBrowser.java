package Reach;

import Andar.ANDARSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * An HTML view on the JDK's Swing text package (a JEditorPane; HTML 3.2 with some CSS, no
 * scripts), with an optional navigation bar. An activated link is reported to the
 * BrowserListeners; unless it is an andar: link it is then opened, in this view when loadInBrowser
 * is set, else in the desktop's browser. Pages opened in the view keep a history for back and
 * forward; the text given with setHTMLText is the page before the first of them.
 */
public class ANDARWebBrowser extends JPanel
{
	private final JEditorPane pane = new JEditorPane();
	private int rows;
	private final JScrollPane scrollPane = new JScrollPane(pane)
	{
		@Override
		public Dimension getPreferredSize()
		{
			// As wide as the page, as high as the rows set (when set).
			Dimension size = super.getPreferredSize();
			if (rows > 0)
				size.height = rows * pane.getFontMetrics(pane.getFont()).getHeight() + getInsets().top + getInsets().bottom;
			return size;
		}
	};
	private final JToolBar navigationBar = new JToolBar();
	private final JTextField address = new JTextField();
	private final EventListenerList listeners = new EventListenerList();
	private final List<URL> history = new ArrayList<URL>();
	private int historyIndex = -1;
	private String homeText = "";
	private String htmlText = "";
	private String pageTitle;
	private boolean loadInBrowser;
	private String userAgent = "";

	public ANDARWebBrowser()
	{
		super(new BorderLayout());
		pane.setContentType("text/html");
		pane.setEditable(false);
		pane.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				linkActivated(e.getURL() != null ? e.getURL().toString() : e.getDescription());
		});

		JButton back = new JButton("<");
		back.addActionListener(e -> go(historyIndex - 1));
		JButton forward = new JButton(">");
		forward.addActionListener(e -> go(historyIndex + 1));
		JButton reload = new JButton("Reload");
		reload.addActionListener(e -> go(historyIndex));
		address.addActionListener(e -> open(address.getText().trim()));
		navigationBar.setFloatable(false);
		navigationBar.add(back);
		navigationBar.add(forward);
		navigationBar.add(reload);
		navigationBar.add(address);
		navigationBar.setVisible(false);

		add(navigationBar, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public void addBrowserListener(BrowserListener listener)
	{
		listeners.add(BrowserListener.class, listener);
	}

	public void removeBrowserListener(BrowserListener listener)
	{
		listeners.remove(BrowserListener.class, listener);
	}

	/**
	 * Shows the HTML text; it becomes the page before any page opened later.
	 */
	public void setHTMLText(String html)
	{
		homeText = html;
		history.clear();
		go(-1);
	}

	/**
	 * @return the HTML text of the page shown
	 */
	public String getHTMLText()
	{
		return htmlText;
	}

	/**
	 * @return the title of the page shown, or null when it has none
	 */
	public String getPageTitle()
	{
		return pageTitle;
	}

	/**
	 * @param rows the number of text lines the view is high
	 */
	public void setHeight(int rows)
	{
		this.rows = rows;
		revalidate();
	}

	/**
	 * @param loadInBrowser true to open links in this view, false to hand them to the desktop's browser
	 */
	public void setLoadInBrowser(boolean loadInBrowser)
	{
		this.loadInBrowser = loadInBrowser;
	}

	public void setNavigationBarVisible(boolean visible)
	{
		navigationBar.setVisible(visible);
	}

	/**
	 * @param userAgent the User-Agent sent when a page is opened in this view; "" for Java's own
	 */
	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	private void linkActivated(String url)
	{
		BrowserEvent event = new BrowserEvent(this, BrowserEvent.LINK_ACTIVATED, url);
		for (BrowserListener listener : listeners.getListeners(BrowserListener.class))
			listener.browserActionPerformed(event);

		if (url != null && !url.toLowerCase().startsWith("andar:"))
		{
			if (loadInBrowser)
				open(url);
			else
				ANDARSettings.iNetAccess(url);
		}
	}

	/**
	 * Opens the address in this view as the next page of the history.
	 */
	private void open(String url)
	{
		try
		{
			history.subList(historyIndex + 1, history.size()).clear();
			history.add(new URL(url));
			go(history.size() - 1);
		}
		catch (IOException e)
		{
			show("<html><body><h3>Cannot open " + url + "</h3>" + e.getMessage() + "</body></html>", null);
		}
	}

	/**
	 * Shows history page index, or the HTML text for -1; an index out of the history does nothing.
	 */
	private void go(int index)
	{
		if (index < -1 || index >= history.size())
			return;
		historyIndex = index;
		if (index == -1)
		{
			show(homeText, null);
			return;
		}
		URL url = history.get(index);
		try
		{
			URLConnection connection = url.openConnection();
			if (!userAgent.isEmpty())
				connection.setRequestProperty("User-Agent", userAgent);
			try (InputStream in = connection.getInputStream())
			{
				show(new String(in.readAllBytes(), StandardCharsets.UTF_8), url);
			}
		}
		catch (IOException e)
		{
			show("<html><body><h3>Cannot open " + url + "</h3>" + e.getMessage() + "</body></html>", url);
		}
	}

	private void show(String html, URL base)
	{
		htmlText = html;
		HTMLDocument document = (HTMLDocument)pane.getEditorKit().createDefaultDocument();
		document.setBase(base);
		document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try
		{
			pane.getEditorKit().read(new StringReader(html), document, 0);
		}
		catch (IOException | BadLocationException e)
		{
			e.printStackTrace();
		}
		pane.setDocument(document);
		pane.setCaretPosition(0);
		address.setText(base == null ? "" : base.toString());

		String title = (String)document.getProperty(Document.TitleProperty);
		if (!Objects.equals(title, pageTitle))
		{
			pageTitle = title;
			BrowserEvent event = new BrowserEvent(this, BrowserEvent.TITLE_CHANGED, null);
			for (BrowserListener listener : listeners.getListeners(BrowserListener.class))
				listener.browserActionPerformed(event);
		}
	}
}
