package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The StyleSheets table: the HTML of a component shown through a style sheet (header, one part
 * per record, footer, CSS and script). Key: styleName.
 */
public class StyleSheets extends ANDARDB {
	public static int styleName = 1;
	public static int header = 2;
	public static int perRecord = 3;
	public static int footer = 4;
	public static int styleText = 5;
	public static int jScriptText = 6;

	public StyleSheets() {
		super("StyleSheets");
	}

	/**
	 * The style sheet named "Default" (null when there is none).
	 */
	public static ANDARDBRecord getDefaultStyleSheetRecord() {
		return new StyleSheets().chain("Default");
	}

	/**
	 * Appends the named style sheet as a stylesheets element of an export file; nothing when
	 * there is no such style sheet.
	 */
	public void exportXML(StringBuilder xml, String name) {
		ANDARDBRecord style = chain(name);
		if (style != null) {
			xml.append("\n<stylesheets>");
			style.exportXML(xml, true);
			xml.append("\n</stylesheets>");
		}
	}

	/**
	 * Writes an imported style sheet, replacing one of the same name when overwriteStyle is set
	 * (else keeping it), then its document rows, each into its own table.
	 */
	public void importStyle(StylesheetStruct st) {
		String name = st.style.getString(styleName);
		if (chain(name) == null) {
			write(st.style);
		}
		else if (st.overwriteStyle) {
			ANDARDBRecord key = getUniqueKey();
			key.setField(1, name);
			update(key, st.style);
		}
		else {
			return;
		}
		for (ANDARDBRecord doc : st.docs) {
			doc.getHostDatabase(0).write(doc);
		}
		for (ANDARDBRecord blob : st.blobs) {
			blob.getHostDatabase(0).write(blob);
		}
	}

	/**
	 * One style sheet read from an import file, with its document and blob rows, and what the
	 * user chose for it (import it, overwrite a style sheet of the same name).
	 */
	public static class StylesheetStruct {
		public ANDARDBRecord style;
		public boolean importStyle = true;
		public boolean overwriteStyle = true;
		private final String originalName;
		private final List<ANDARDBRecord> docs = new ArrayList<ANDARDBRecord>();
		private final List<ANDARDBRecord> blobs = new ArrayList<ANDARDBRecord>();

		public StylesheetStruct(ANDARDBRecord style) {
			this.style = style;
			originalName = style.getString(styleName).trim();
		}

		public void addDoc(ANDARDBRecord doc) {
			docs.add(doc);
		}

		public void addBlob(ANDARDBRecord blob) {
			blobs.add(blob);
		}

		/**
		 * Back to the name read from the file, to be imported, overwriting.
		 */
		public void reset() {
			style.setField(styleName, originalName);
			importStyle = true;
			overwriteStyle = true;
		}
	}
}
