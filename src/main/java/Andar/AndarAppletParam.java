package Andar;

/**
 * One applet parameter: AndarApplet.getAppletCode writes it as a param tag.
 */
public class AndarAppletParam {
	private final String name;
	private final String value;

	public AndarAppletParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}//AndarAppletParam
