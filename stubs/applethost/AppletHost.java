// Stand-in for the web browser's Java plug-in, which hosted the chart applets in a web page. It
// reads an HTML page holding <object> or <applet> tags and their <param name=.. value=..> tags
// (the markup AndarApplet.getAppletCode writes), creates each applet class named by the code
// attribute or parameter, gives it an AppletStub with those parameters and the page's folder as
// code base, puts the applets in a frame and calls init() and start().
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub {
	/** A tag's attributes: quoted values may hold a '>'. */
	private static final String ATTRIBUTES = "((?:\"[^\"]*\"|'[^']*'|[^>\"'])*)";
	private static final Pattern TAG = Pattern.compile("<(object|applet)\\b" + ATTRIBUTES + ">(.*?)</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b" + ATTRIBUTES + ">", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

	/** Parameter names as the plug-in treats them: without regard to case. */
	final Map<String, String> parameters = new HashMap<>();
	final URL page;
	final URL codeBase;

	/**
	 * The applet of one tag: its attributes (code, width, height) and its param tags, the later
	 * ones standing over the attributes.
	 */
	AppletHost(URL page, URL codeBase, Matcher tag) {
		this.page = page;
		this.codeBase = codeBase;
		parameters.putAll(attributes(tag.group(2)));
		Matcher param = PARAM.matcher(tag.group(3));
		while (param.find()) {
			Map<String, String> attributes = attributes(param.group(1));
			parameters.put(attributes.get("name").toLowerCase(), attributes.get("value"));
		}
	}

	/** One host for each applet of the page, in page order. */
	public static List<AppletHost> read(File page) throws Exception {
		List<AppletHost> hosts = new ArrayList<>();
		Matcher tag = TAG.matcher(Files.readString(page.toPath()));
		while (tag.find())
			hosts.add(new AppletHost(page.toURI().toURL(), page.getAbsoluteFile().getParentFile().toURI().toURL(), tag));
		return hosts;
	}

	/** The attributes of a tag, names in lower case, values with the HTML character references undone. */
	private static Map<String, String> attributes(String text) {
		Map<String, String> attributes = new HashMap<>();
		Matcher attribute = ATTRIBUTE.matcher(text);
		while (attribute.find()) {
			String value = attribute.group(2).replaceAll("^[\"']|[\"']$", "");
			attributes.put(attribute.group(1).toLowerCase(), value.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return attributes;
	}

	/** Creates the applet the tag names, sized by its width and height (else 600 by 400), with this stub. */
	Applet createApplet() {
		String code = getParameter("code").replaceAll("\\.class$", "");
		try {
			Applet applet = (Applet) Class.forName(code).getConstructor().newInstance();
			applet.setStub(this);
			applet.setPreferredSize(new Dimension(Integer.parseInt(parameters.getOrDefault("width", "600")), Integer.parseInt(parameters.getOrDefault("height", "400"))));
			return applet;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create the applet " + code, e);
		}
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	/** Plays the sounds an applet asks for; the rest of the browser's services are absent. */
	public AppletContext getAppletContext() {
		return (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(), new Class<?>[] { AppletContext.class },
				(proxy, method, args) -> "getAudioClip".equals(method.getName()) ? Applet.newAudioClip((URL) args[0]) : null);
	}

	public void appletResize(int width, int height) {
	}

	/** Shows the applets of the page named by the argument in a frame. */
	public static void main(String[] args) throws Exception {
		List<AppletHost> hosts = read(new File(args[0]));
		SwingUtilities.invokeAndWait(() -> show(args[0], hosts).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
	}

	/** Puts the applets in a frame, one after the other, and shows it: init() first, then start(). */
	public static JFrame show(String title, List<AppletHost> hosts) {
		JFrame frame = new JFrame(title);
		frame.setLayout(new FlowLayout(FlowLayout.LEFT));
		List<Applet> applets = new ArrayList<>();
		hosts.forEach(host -> applets.add((Applet) frame.add(host.createApplet())));
		frame.pack();
		applets.forEach(Applet::init);
		frame.validate();
		frame.setVisible(true);
		applets.forEach(Applet::start);
		return frame;
	}
}
