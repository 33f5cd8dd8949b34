/*
 * Reads an Executive Plus export (XML whose root element is ExecutivePlusTree) into in-memory app
 * and style sheet lists for review and import. validateXML checks the raw bytes in two passes, and
 * buildData walks the parsed record tree with a stack of element names. That walk gathers header,
 * field and action records into EPDataStructure entries and style sheet records into
 * StylesheetStruct entries. Both lists are then handed by reference to an EPImporterMaint window,
 * whose edits doImport later applies.
 */
package Reach.ExecutivePlus;

import Andar.ANDARDBRecordSAXParser;
import Andar.ANDARDBRecordSAXParser.RecordNode;
import Andar.ANDARMessages;

import Reach.EPComponents;
import Reach.EPComponents.EPDataStructure;
import Reach.ReachImporter;
import Reach.StyleSheets;
import Reach.StyleSheets.StylesheetStruct;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EPImporter extends ReachImporter {
	/**
	 * Review window for the current import; buildData passes it the collected lists while holding
	 * sync.
	 */
	protected EPImporterMaint importerMaint;
	
	@Override
	public boolean importXML(String fileName) {
		// The window starts with no lists so it exists before parsing; buildData later fills it
		// through setMainList.
		importerMaint = new EPImporterMaint(this, null, null);
		importerMaint.getWindow();
		boolean imported = super.importXML(fileName);
		// A failed import disposes of the window created above rather than leaving it open.
		if (!imported) {
			importerMaint.dispose();
		}
		return imported;
	}
	
	/**
	 * Style sheets are imported first so existingStyles holds the upper-cased names of those just
	 * written, and every app import receives that list. A sheet with importStyle false is neither
	 * imported nor added to the list. The result is always true.
	 */
	public boolean doImport(List<EPDataStructure> eps, List<StyleSheets.StylesheetStruct> sss) {
		boolean ok = true;
		StyleSheets styleSheets = new StyleSheets();
		EPComponents epComponents = new EPComponents();
		List<String> existingStyles = new ArrayList<String>();
		for (StyleSheets.StylesheetStruct st : sss) {
			if (st.importStyle) {
				styleSheets.importStyle(st);
				existingStyles.add(st.style.getString(StyleSheets.styleName).toUpperCase());
			}
		}
		for (EPDataStructure ep : eps) {
			epComponents.importEP(ep, existingStyles);
		}
		return ok;
	}
	
	protected String getTopElement() {
		return "ExecutivePlusTree";
	}
	protected String getImportName() {
		return "Executive Plus App";
	}
	protected String getImportType() {
		return "ExecutivePlus";
	}
	
	protected String getDefaultFileExtension() {
		return "xep";
	}

	/**
	 * Runs two passes: a text check on the first two lines, then a full SAX parse. For example, a
	 * first line of <?xml version="1.0" encoding="UTF-8"?>, or a root element on the same line as
	 * the declaration, fails the first pass because the declaration must match exactly.
	 */
	protected boolean validateXML(String fileName, byte[] data, 
			boolean showErrorMessages) {
		boolean valid = true;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
		
			String line = reader.readLine();
			if ("<?xml version=\"1.0\"?>".equals(line)) {
				line = reader.readLine();
				// A null line covers a file that holds only the declaration.
				if (line == null || !line.startsWith("<" +getTopElement())) {	
					ANDARMessages.popupError("File '" + fileName + "' is not an "
											+ getImportName() + " import file",
											"Import " + getImportName());	
					valid = false;
				}
			}
			else {
				ANDARMessages.popupError("File '" + fileName + "' is not an "
										+ getImportName() + " import file",
										"Import " + getImportName());
				valid = false;
			}
			
			reader.close();
			isr.close();
			reader.close();
		}
		catch (FileNotFoundException e) {
			if (showErrorMessages) {
				ANDARMessages.popupError("File '" + fileName + "' cannot be found", 
										"Import " + getImportName());
			}
			else {
				e.printStackTrace();
			}
			valid = false;
		}
		catch (IOException e) {
			if (showErrorMessages) {
				ANDARMessages.popupError("Error reading import file.",
										"Import " + getImportName());
			}
			else {
				e.printStackTrace();
			}
			valid = false;
		}
	
		// The parse reads the same bytes again from the start, and only runs if the header check
		// passed.
		if (valid) {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// If the parser rejects this feature, the error is printed and parsing still goes
			// ahead.
			try {
				// reject DOCTYPE declarations so no external entities are resolved
				parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException | SAXException e) {
				e.printStackTrace();
			}
			try {
				SAXParser parser = parserFactory.newSAXParser();
				// DefaultHandler ignores every event, so this only tests well-formedness; problems
				// surface as SAXException.
				parser.parse(new ByteArrayInputStream(data), new DefaultHandler());
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
				valid = false;
			}
			catch (SAXException e) {
				if (showErrorMessages) {
					ANDARMessages.popupError("Invalid XML format", 
											"Import " + getImportName());
				}
				else {
					e.printStackTrace();
				}
				valid = false;
			}
			catch (UTFDataFormatException e) {
				if (showErrorMessages) {
					ANDARMessages.popupError("Invalid data in XML import file.",
											"Import " + getImportName());
				}
				else {
					e.printStackTrace();
				}
				valid = false;
			}
			catch (IOException e) {
				if (showErrorMessages) {
					ANDARMessages.popupError("Error reading import file.",
											"Import " + getImportName());
				}
				else {
					e.printStackTrace();
				}
				valid = false;
			}
		}
		return valid;
	}
	

	/**
	 * Filled by buildData and shared by reference with the window, which edits these same entries.
	 */
	final List<EPDataStructure> eps = new ArrayList<EPDataStructure>();
	final List<StylesheetStruct> sss = new ArrayList<StylesheetStruct>();
	
	/**
	 * Walks the top-level children in order and stops after the first one whose path fails
	 * validation. abortImport is checked under sync before each child, and when it is set the
	 * method returns without updating the window. The stack is empty again between children
	 * because buildEPs pops everything it pushes.
	 */
	protected void buildData(ANDARDBRecordSAXParser recordParser) {
		Stack<String> stack = new Stack<String>();
		Enumeration<?> nodes = recordParser.getRoot().children();
		boolean ok = true;
		while (ok && nodes.hasMoreElements()) {
			synchronized (sync) {
				if (abortImport) {
					return;
				}
			}
			ok = buildEPs((RecordNode) nodes.nextElement(), stack, eps, sss);
		}
		// The lists are passed even after a failed child, so the window shows whatever was
		// gathered up to that point.
		synchronized (sync) {
			if (importerMaint != null) {
				importerMaint.setMainList(eps, sss);
			}
		}
	}
	
	/**
	 * Pushes this node's element name, validates the path, files the record by its parent element,
	 * recurses into children, then pops, so the stack always mirrors the path from the root.
	 * Records under fields or actions join the most recent app entry. Records under extDocument or
	 * extDocBlob join the most recent style sheet. Records with no owner yet are dropped, and
	 * child results are ignored.
	 */
	private boolean buildEPs(RecordNode node, Stack<String> stack, 
							List<EPDataStructure> eps, List<StylesheetStruct> sss) {
		stack.push(node.getUserObject().toString());	
		boolean ok = validateElement(stack);
		if (ok) {
			// Example: the path ExecutivePlusTree, ExecutivePlus, header, record gives dad
			// "header" and starts a new app entry.
			if ("record".equals(stack.elementAt(stack.size()-1))) {
				String dad = "";
				if (stack.size()>1) {
					dad = stack.elementAt(stack.size()-2);
				}
				if ("header".equals(dad)) {
					EPDataStructure epDetails = new EPDataStructure();
					eps.add(epDetails);
					epDetails.setHeader(node.record);
				}
				else if ("fields".equals(dad) && !eps.isEmpty()) {
					eps.get(eps.size()-1).fields.add(node.record);
				}
				else if ("actions".equals(dad) && !eps.isEmpty()) {
					eps.get(eps.size()-1).actions.add(node.record);
				}
				else if ("stylesheets".equals(dad) && !eps.isEmpty()) {
					sss.add(new StylesheetStruct(node.record));
				}
				else if ("extDocument".equals(dad) && !sss.isEmpty()) {
					sss.get(sss.size()-1).addDoc(node.record);
				}
				else if ("extDocBlob".equals(dad) && !sss.isEmpty()) {
					sss.get(sss.size()-1).addBlob(node.record);
				}
			}
			Enumeration<?> nodes = node.children();
			while (nodes.hasMoreElements()) {
				buildEPs((RecordNode) nodes.nextElement(), stack, eps, sss);
			}
		}
		else {
			System.out.println("EPImporter.buildEPs  "+stack);
		}
		stack.pop();
		return ok;
	}
	
	/**
	 * record elements pass at any depth. Other tags at depths 1 to 3 are checked against the names
	 * allowed there; contains on a space-padded list accepts any tag found inside it, e.g.
	 * "fields" at depth 3.
	 */
	protected boolean validateElement(Stack<String> stack) {
		boolean valid = true;
		String tag = stack.peek();
		if ("record".equals(tag)) {
			valid = true;
		}
		else {
			switch (stack.size()) {
				case 1:
					if (!getTopElement().equals(tag)) {
						valid = false;
					}
					break;
				case 2:
					if (!" ExecutivePlus stylesheets ".contains(tag)) {
						valid = false;
					}
					break;
				case 3:
					if (!" header fields actions extDocumentSet extDocument ".contains(tag)) {
						valid = false;
					}
					break;
				case 4:
					if (!" extDocumentSet extDocBlob ".contains(tag)) {
					}
					break;
			}
		}
		return valid;
	}
}
