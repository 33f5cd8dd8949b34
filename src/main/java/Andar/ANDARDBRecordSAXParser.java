package Andar;

import Reach.ReachImporter;

import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an import file into a tree of its elements. Each record element becomes one record
 * (built by the importer ANDARDBRecord.createXMLImporter gives for it); what it holds makes no
 * nodes of its own.
 */
public class ANDARDBRecordSAXParser extends DefaultHandler {
	private final RecordNode root = new RecordNode("");
	private RecordNode current = root;
	/** Reads the record element being parsed; null outside of one. */
	private ReachImporter.XMLElementImporter importer;
	/** Depth of the elements inside the record element being parsed. */
	private int depth;

	/**
	 * The node of the document: its child is the node of the top element.
	 */
	public RecordNode getRoot() {
		return root;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (importer != null) {
			depth++;
			importer.startElement(uri, localName, qName, attributes);
			return;
		}
		RecordNode node = new RecordNode(qName);
		current.add(node);
		current = node;
		if ("record".equals(qName)) {
			importer = ANDARDBRecord.createXMLImporter(attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (importer != null) {
			importer.characters(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (depth > 0) {
			depth--;
			importer.endElement(uri, localName, qName);
			return;
		}
		if (importer != null) {
			current.record = importer.getRecord();
			importer = null;
		}
		current = (RecordNode) current.getParent();
	}

	/**
	 * An element: its tag name is the user object; a record element has its record.
	 */
	public static class RecordNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		public ANDARDBRecord record;

		RecordNode(String tagName) {
			super(tagName);
		}
	}
}
