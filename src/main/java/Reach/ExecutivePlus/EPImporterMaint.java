/*
 * Review table for an Executive Plus import, with one row per collected app. Each row shows the
 * app's name, style sheet, type, context and attribute, plus checkbox columns. getLayout builds
 * the columns and stores the numbers of the added fields. read copies that layout for each row and
 * fills it from the app header, the matching style sheet and icons showing skip, add or overwrite.
 * changeValue writes user edits back into the shared lists that doImport passes to a new
 * EPImporter.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARCheckBox;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARLabel;
import Andar.ANDARSettings;

import Reach.EPComponents;
import Reach.EPComponents.EPDataStructure;
import Reach.ReachImporter;
import Reach.ReachImporterMaint;
import Reach.StyleSheets;
import Reach.StyleSheets.StylesheetStruct;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EPImporterMaint extends ReachImporterMaint {
	/**
	 * Same list objects that EPImporter fills; until they arrive, read returns readWaitingRecord
	 * results.
	 */
	private List<EPDataStructure> eps;
	private List<StylesheetStruct> sss;
	/**
	 * Field numbers returned by layout.addField in getLayout; they stay 0 until it runs, so
	 * getLayout must come before read or changeValue.
	 */
	private int fImportEP, fNameConflict, fNameOverwrite;
	private int fImportStyle, fStyleConflict, fStyleOverwrite;

	EPImporterMaint(ReachImporter importer, List<EPDataStructure> eps,
			List<StylesheetStruct> sss) {
		super(eps);
		// Verbose mode comes from the user preference epImporterMaint.verbose, defaulting to
		// false, and selects the longer header panel.
		verbose = ANDARSettings.getUserPreference("epImporterMaint.verbose", false);
		setMainList(eps, sss);
		setApplicationTitle("Import Executive Plus App");
	}

	protected String getColumsOrder() {
		return "5,0,1,2,3,6,4";
	}
	
	public void setMainList(List<EPDataStructure> eps, List<StylesheetStruct> sss) {
		this.eps = eps;
		this.sss = sss;
		super.setMainList(eps);
	}

	/**
	 * Trims both values and ignores an edit that only changes whitespace, then stores the value in
	 * the row record. After that it dispatches on the field: a name edit renames the app, and
	 * changeName also receives the whole list. A style edit renames matching sheets and app
	 * headers. Checkbox edits set the flags that doImport reads, with "1" meaning true.
	 */
	protected void changeValue(int row, ANDARDBRecord record, int fieldNumber, 
							String newValue, String oldValue) {
		newValue = newValue.trim();
		oldValue = oldValue.trim();
		if (newValue.equals(oldValue)) {
			return;
		}
		record.setHoldChangeEvent(true);
		record.setField(fieldNumber, newValue);
		record.setHoldChangeEvent(false);
		// When the lists are not set yet, or the row is past their end, only the row record is
		// updated.
		if (eps == null || eps.size()<=row || newValue.equals(oldValue)) {
			return;
		}
		EPDataStructure ep = eps.get(row);
		if (ep == null) {
			return;
		}
		if (EPComponents.componentName == fieldNumber) {
			ep.changeName(eps, oldValue, newValue);
			ep.rename(newValue);
		}
		else if (EPComponents.styleName == fieldNumber) {
			for (StylesheetStruct ss : sss) {
				if (ss.style.getString(StyleSheets.styleName).equals(oldValue)) {
					ss.style.setField(StyleSheets.styleName, newValue);
				}
			}
			for (EPDataStructure e : eps) {
				if (e.getHeader().getString(EPComponents.styleName).equals(oldValue)) {
					e.renameStyle(newValue);
				}
			}
		}
		else if (fImportEP == fieldNumber) {
			ep.importEP = newValue.equals("1");
		}
		else if (fNameConflict == fieldNumber) {
		}
		else if (fNameOverwrite == fieldNumber) {
			ep.overwriteEP = newValue.equals("1");
		}
		else if (fImportStyle == fieldNumber) {
			String styleName = record.getString(EPComponents.styleName);
			for (StylesheetStruct ss : sss) { 
				if (ss.style.getString(StyleSheets.styleName).equals(styleName)) {
					ss.importStyle = newValue.equals("1");
				}
			}
		}
		else if (fStyleConflict == fieldNumber) {
		}
		else if (fStyleOverwrite == fieldNumber) {
			String styleName = record.getString(EPComponents.styleName);
			for (StylesheetStruct ss : sss) { 
				if (ss.style.getString(StyleSheets.styleName).equals(styleName)) {
					ss.overwriteStyle = newValue.equals("1");
				}
			}
		}
	}

	/**
	 * Rewinds read to the first row. Unless fakeRefresh is set, it also resets each app and style
	 * sheet entry.
	 */
	public void reset() {
		readRow = 0;
		if (!fakeRefresh && eps != null) {
			for (EPDataStructure ep : eps) {
				ep.reset(eps);
			}
			for (StylesheetStruct ss : sss) {
				ss.reset();
			}
		}
	}
	
	/**
	 * Returns the cancel icon when the sheet is not imported, the overwrite icon when a sheet with
	 * this name already exists, and the add icon otherwise.
	 */
	private Icon getStIcon(boolean importStyle, String styleName) {
		Icon labelIcon = null;
		if (importStyle) {
			if (getStyleExists(styleName)) {
				labelIcon = getIconOverwrite();
			}
			else {
				labelIcon = getIconAdd();
			}
		}
		else {
			labelIcon = getIconCancelation();
		}
		return labelIcon;
	}
	
	/**
	 * Same choice as getStIcon, but checks for an existing app with this name.
	 */
	private Icon getEPIcon(boolean importEP, String componentName) {
		Icon labelIcon = null;
		if (importEP) {
			if (getEPExists(componentName)) {
				labelIcon = getIconOverwrite();
			}
			else {
				labelIcon = getIconAdd();
			}
		}
		else {
			labelIcon = getIconCancelation();
		}
		return labelIcon;
	}
	
	protected int getWaitMessageField() {
		return EPComponents.componentName;
	}
	
	public int getSubfileSize() {
		if (eps != null) {
			return eps.size();
		}
		return super.getSubfileSize();
	}
	
	/**
	 * Points readRow at the requested row and reuses read, whose increment leaves readRow one past
	 * it.
	 */
	public ANDARDBRecord getRow(int row) {
		if (eps != null) {
			readRow = row;
			return read();
		}
		return super.getRecord(row);
	}
	
	/**
	 * Builds the row for readRow and advances it; past the end it returns null.
	 */
	public ANDARDBRecord read() {
		ANDARDBRecord record = null;
		if (eps == null) {
			record = readWaitingRecord();
		}
		else if (readRow < eps.size()) {
			EPDataStructure ep = eps.get(readRow);
			// Each row starts from a fresh copy of the layout, so it carries the added checkbox
			// columns and editors before the header's fields are copied in.
			record = (ANDARDBRecord) layout.clone(false);
			record.initializeValues();
			record.copyFields(ep.getHeader());
			
			String name = record.getString(EPComponents.componentName).toString();
			String styleName = record.getString(EPComponents.styleName).toString();

			// An empty name falls back to ep.getOriginalName(), so a cleared cell still shows a
			// name.
			if (name.isEmpty()) {
				name = ep.getOriginalName();
				record.setField(EPComponents.componentName, name);
			}
			if (styleName.isEmpty()) {
				styleName = ep.getStyleOriginalName();
				record.setField(EPComponents.styleName, styleName);
			}
			
			// Picks the first sheet with exactly this name. With none found, the style icon shows
			// skip and the style checkboxes keep their initial values.
			StylesheetStruct s = null;
			if (styleName != null && !styleName.isEmpty()) {
				for (StylesheetStruct st : sss) {
					if (st.style.getString(StyleSheets.styleName).equals(styleName)) {
						s = st;
						break;
					}
				}
			}
			
			Icon epIcon = getEPIcon(ep.importEP, name);
			Icon sIcon = getStIcon(s != null && s.importStyle, styleName);
			ANDARLabel.IconText iconValue = new ANDARLabel.IconText(epIcon, name);
			ANDARLabel.IconText siconValue = new ANDARLabel.IconText(sIcon, styleName);
				
			// Name cells are replaced by icon and text pairs so the action icon appears beside
			// each name.
			record.setField(EPComponents.componentName, iconValue);
			record.setField(EPComponents.styleName, siconValue);
			record.setField(fImportEP, ep.importEP);
			record.setField(fNameOverwrite, ep.overwriteEP);
			// The import style checkbox is set editable only for rows that have a matching sheet.
			ANDARDBField f = record.getField(fImportStyle);
			if (s != null) {
				f.setEditable(true);
				record.setField(fImportStyle, s.importStyle);				
				record.setField(fStyleOverwrite, s.overwriteStyle);	
			}
			record.putProperty("ep", ep);
			readRow++;
		}
		else {
			System.out.println();
		}
		return record;
	}

	/**
	 * Any non-null result from chain on a fresh EPComponents counts as an existing app.
	 */
	private boolean getEPExists(String name) {
		EPComponents ep = new EPComponents();
		boolean ok = null != ep.chain(name);
		return ok;
	}
	
	private boolean getStyleExists(String name) {
		StyleSheets ss = new StyleSheets();
		boolean ok = null != ss.chain(name);
		return ok;
	}
	
	/**
	 * Starts from a copy of the first app's header, or a blank EPComponents record when there is
	 * none, and hides every field (numbered from 1). It then shows the name, style, type, context
	 * and attribute columns and appends six flag columns, four of them hidden. Each call reassigns
	 * layout and the stored field numbers.
	 */
	public ANDARDBRecord getLayout() {
		if (eps != null && eps.size()>0) {
			layout = (ANDARDBRecord) eps.get(0).getHeader().clone();
		}
		else {
			layout = new ANDARDBRecord(new EPComponents());
		}
		for (int i = 1; i <= layout.getNumberOfFields(); i++) {
			layout.getField(i).setHidden(true);
		}
		ANDARDBField f = layout.getField(EPComponents.componentName);
		f.set("Executive Plus App Name", "Executive Plus App Name");
		f.setHidden(false);
		
		f = layout.getField(EPComponents.styleName);
		f.set("Style Sheet Name", "Style Sheet Name");
		f.setEditorComponent(new TextEditor(this, EPComponents.styleName, f));
		f.setHidden(false);
		
		f = layout.getField(EPComponents.componentType);
		f.setHidden(false);
		f.setEditable(false);
		
		f = layout.getField(EPComponents.componentContext);
		f.setHidden(false);
		f.setEditable(false);
		
		f = layout.getField(EPComponents.componentAttribute);
		f.setHidden(false);
		f.setEditable(false);

		f = ANDARDBField.createCheckBoxField("ImportEP", "Import Executive Plus App", 
				"Uncheck to skip this Executive Plus app");
		fImportEP = layout.addField(f);
		
		f.setEditorComponent(new ANDARCheckBox());
		
		f = ANDARDBField.createCheckBoxField("nameConflict", "Name Conflict", 
				"Indicates if another Executive Plus App with the same name already exists");
		fNameConflict = layout.addField(f);
		f.setHidden(true);
		
		f = ANDARDBField.createCheckBoxField("nameOverwrite", "Name Overwrite", 	
						"Indicates if an existing Executive Plus will be overwritten");
		fNameOverwrite = layout.addField(f);
		f.setHidden(true);

		// Unlike the other flags, this column gets a CheckEditor and a CheckLabel keyed on the
		// style name field.
		f = new ANDARDBField("ImportStyle", 1, true, 1);
		f.set("Import Style Sheet", "Import Style Sheet");
		f.setEditorComponent(new CheckEditor(EPComponents.styleName));
		f.setRendererComponent(new CheckLabel(this, EPComponents.styleName));
		fImportStyle = layout.addField(f);
		
		f = ANDARDBField.createCheckBoxField("styleConflict", "Style Conflict",
				"Indicates if another Style with the same name already exists");
		fStyleConflict = layout.addField(f);
		f.setHidden(true);
		
		f = ANDARDBField.createCheckBoxField("styleOverwrite", "Style Overwrite",
						"Indicates if an existing Style will be overwritten");
		fStyleOverwrite = layout.addField(f);
		f.setHidden(true);
		
		return layout;
	}

	/**
	 * The new EPImporter applies the lists as edited in this window.
	 */
	protected boolean doImport() {
		return new EPImporter().doImport(eps, sss);
	}

	public void addActionsEnd(JPanel actionPanel) {
		super.addActionsEnd(actionPanel);
	}


	/**
	 * The verbose panel explains each editable column and all three icons. The short panel
	 * explains only the overwrite icon and is wrapped in a left-aligned panel with an 11-pixel
	 * gap.
	 */
	public JPanel getHeaderPanel() {
		AGrid grid = new AGrid(2, verbose);
		if (verbose) {
			grid.setDirection(15);
			grid.addComp(new JLabel("<html><b>Review the Executive Plus apps to import</b></html>"));
			grid.addSkip();
			grid.addComp(new JLabel("The Executive Plus name can be changed in the column 'Name'"));
			grid.addComp(new JLabel("The column 'Import Executive Plus controls if the Executive Plus app will be imported"));
			grid.addSkip();
			grid.addComp(new JLabel("The style sheet name can be changed in the column 'Style Sheet Name'"));
			grid.addComp(new JLabel("The column 'Import Style Sheet controls if the style sheet will be imported"));
			grid.nextRow();
			grid.addSkip(2);
			grid.addComp(new JLabel("The icons indicate the action that will be executed:"));
			JLabel label = new JLabel("- indicate the Executive Plus app or style sheet will not be imported");
			label.setIcon(getIconCancelation());
			grid.addComp(label);
			label = new JLabel("- indicate a new Executive Plus app or style sheet will be created");
			label.setIcon(getIconAdd());
			grid.addComp(label);
			label = new JLabel("- indicate an existing Executive Plus app or style sheet will be over written");
			label.setIcon(getIconOverwrite());
			grid.addComp(label);

			return grid.getPanel();
		}
		else { //!verbose	
			grid.nextRow();
			grid.addComp(new JLabel("<html><b>Select the Executive Plus apps and style sheets to import</b></html>"));
			grid.nextRow();
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(new JLabel("The "));
			JLabel label = new JLabel("icon indicates an existing Executive Plus app or style sheet will be overwritten.");
			label.setIcon(getIconOverwrite());
			panel.add(label);
			panel.setBorder(BorderFactory.createEmptyBorder());
			grid.addComp(panel);
			grid.nextRow();
			grid.addComp(new JLabel("To avoid overwriting, change the name of the Executive Plus app or style sheet in the table below."));
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 11, 0));
			panel.add(grid.getPanel());
			return panel;
		}
	}
}
