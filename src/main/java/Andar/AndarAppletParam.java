package Andar;

import java.util.Objects;

/**
 * One applet parameter: AndarApplet.getAppletCode writes it as a param tag. Two parameters are
 * equal when their names and values are.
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

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AndarAppletParam))
			return false;
		AndarAppletParam param = (AndarAppletParam) other;
		return Objects.equals(name, param.name) && Objects.equals(value, param.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value);
	}
}//AndarAppletParam
