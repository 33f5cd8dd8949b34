/*
 * Shows a component's SQL query in an editable pane above a read-only parsed pane where token
 * replacements are highlighted, next to a sorted list of substitution tokens and result field
 * names, with Raw Data, HTML and Preview tabs that are filled the first time they are chosen.
 * getAddPanel calls getQueryDebugPanel, which builds the original pane before the parsed pane:
 * getSQLOriginalPanel creates preSQL, whose font getSQLParsedPanel copies, and getSQLParsedPanel
 * creates labelError. Each insert or remove in preSQL goes through a document listener to
 * setSQLParsedText. That method writes the text into the component record, reparses it and patches
 * the parsed document line by line against prevTxt. Save / Retry stores the record through
 * EPComponents and closes the window only when the component refreshes; Details can save first and
 * then opens EPComponentsUpdate.
 */
package Reach.ExecutivePlus;

import Andar.ALog;
import Andar.ANDARActionButton;
import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARMessages;
import Andar.ANDARRawSubfile;
import Andar.ANDARSettings;
import Andar.ANDARSyntaxPane;
import Andar.ANDARSyntaxPanel;
import Andar.ANDARTabbedPane;
import Andar.AScrollPaneSmooth;
import Andar.AndarUtilities;

import Reach.AttachmentParameters;
import Reach.Audit;
import Reach.BioTab;
import Reach.EPComponents;
import Reach.PrintDashboard;
import Reach.TokenReplacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Manage the definition for an instance of a component.  Mostly for editing the SQL query
 */
final class EPErrorDetail extends ANDARAddApp {
	/**
	 * Right-trimmed query text taken at construction. It stays null when the component has no
	 * record, and getAddPanel uses that null to choose the component's own panel.
	 */
	String originalQuery;
	
	/**
	 * preSQL is the editable original query and is built only when authority is at least 1. posSQL
	 * is the read-only parsed query and is built in both cases.
	 */
	ANDARSyntaxPane preSQL, posSQL;

	/**
	 * Created in getSQLParsedPanel with the component's last SQL error. saveRetry replaces its
	 * text after a refresh fails.
	 */
	JLabel labelError;
	
	/**
	 * Optional record from the three-argument constructor. When it is present, addButtons adds an
	 * Edit Component button that opens it.
	 */
	ANDARDBRecord epComponentRecord;
	private final EPComponentOperationIF epComponent;
	/**
	 * Created lazily by getEPComponents together with epComponentsKey. save fills that key record
	 * from the component record before each update.
	 */
	private EPComponents epComponents;
	private ANDARDBRecord epComponentsKey;

	String prevText, prevTextParsed;
	
	/**
	 * @param component
	 *		EPiComponentSQLQuery for managing the definition of a data query
	 */
	public EPErrorDetail(EPComponentOperationIF component, String title) {
		// Passes a null record, so addButtons adds no Edit Component button.
		this(component, title, null);
	}
	
	/**
	 * @param epComponent
	 *		EPiComponentSQLQuery for managing the definition of a data query
	 */
	public EPErrorDetail(EPComponentOperationIF epComponent, String title, ANDARDBRecord epComponentRecord) {
		super(title);
		this.epComponent = epComponent;
		this.epComponentRecord = epComponentRecord;
		// Right-trimmed baseline for textChanged, so trailing whitespace alone never counts as a
		// change. The licence placeholder has no record, so no query.
		if (null != epComponent.epGetRecord())
			originalQuery = AndarUtilities.rtrim(epComponent.epGetRecord().getFieldString(EPComponents.componentText));

		setAddAllowed(false);
		setAddPanelScrollable(false);
	}
	
	@Override
	public JPanel getAddPanel() {
		// The licence placeholder shows its own panel instead.
		if (null == originalQuery)
			return (JPanel) epComponent.epGetComponent();
		return getQueryDebugPanel();
	}
	
	/**
	 * Buttons are laid out left to right with 10-pixel spacers. Save / Retry and Details are
	 * enabled only when authority is above 1. authority stays 0 until getQueryDebugPanel sets it,
	 * and while it is 0 both buttons are disabled.
	 */
	public void addButtons(JPanel pAdd) {
		if (null != epComponentRecord) {
			ANDARActionButton abEdit = new ANDARActionButton("Edit Component");
			abEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					new EPComponentsUpdate(epComponentRecord);
				}
			});
			
			pAdd.add(abEdit);
			pAdd.add(Box.createRigidArea(new Dimension(10,10)));
		}
		
		ANDARActionButton abSave = new ANDARActionButton("Save / Retry");
		
		abSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveRetry();
			}
		});
		
		pAdd.add(abSave);
		abSave.setEnabled(authority > 1);
		
		pAdd.add(Box.createRigidArea(new Dimension(10,10)));
		
		ANDARActionButton abDetails = new ANDARActionButton("Details");
		
		abDetails.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showDetails();
			}
		});
		
		pAdd.add(abDetails);
		abDetails.setEnabled(authority > 1);
	}

	/**
	 * Saves whether or not the text changed, then asks the component to refresh. On success the
	 * window closes. On failure it stays open and the component's SQL error replaces the bottom
	 * label.
	 */
	private void saveRetry() {
		save();
		
		if (epComponent.refreshPanel())
			dispose();
		else
			labelError.setText(epComponent.getSQLErrorMessage());
	}
	
	/**
	 * Both sides are right-trimmed, so adding only trailing spaces or newlines to preSQL still
	 * returns false. Needs originalQuery and preSQL to be set.
	 */
	private boolean textChanged() {
		return !originalQuery.equals(AndarUtilities.rtrim(preSQL.getText()));
	}
	
	/**
	 * The EPComponents instance and its key record are created on the first call and reused by
	 * every later save.
	 */
	private EPComponents getEPComponents() {
		if (null == epComponents) {
			epComponents = new EPComponents();
			epComponentsKey = epComponents.getUniqueKey();
		}
		return epComponents;
	}

	/**
	 * Copies the record's fields into the key record, sets the audit fields and updates. Returns
	 * true only when the update reports exactly one row.
	 */
	private boolean save() {
		// Make the text fields equal for update of key
		epComponent.epGetRecord().setField(EPComponents.componentText, preSQL.getText().trim());
		
		getEPComponents();
		
		epComponentsKey.copyFields(epComponent.epGetRecord());
		
		Audit.setAuditFieldsForUpdate(epComponent.epGetRecord());
		return 1 == epComponents.update(epComponentsKey, epComponent.epGetRecord());
	}
	
	/**
	 * When the text is unchanged, result stays NO_OPTION and the details open at once. Otherwise
	 * the popup's result is matched against YES_OPTION and NO_OPTION, and any other value leaves
	 * this window open.
	 */
	private void showDetails() {
		int result = JOptionPane.NO_OPTION;
		
		if (textChanged())
			result = ANDARMessages.popupOKCancel("Save changes before showing details?", "Executive Plus Changed",
												 new Object[] {"Save", "Discard", "Cancel"}, "Cancel");
		
		switch (result) {
		// There is no break, so YES_OPTION saves and then falls into the NO_OPTION case to open
		// the details as well.
		case JOptionPane.YES_OPTION:
			save();
			// Then continue showing details
			
		case JOptionPane.NO_OPTION:
			// Show Details
			new EPComponentsUpdate(epComponent.epGetRecord());
			// Both cases that reach this line close this window once the editor is open.
			dispose();
		}
		
	}
	
	@Override
	public boolean performAdd() {
		new EPComponentsUpdate(epComponent.epGetRecord());
		return true;
	}

	/**
	 * Each flag is set once its tab is filled. When both are true, the listener that fills them
	 * removes itself.
	 */
	boolean htmlDone=false;
	boolean previewDone=false;
	private EPComponentOperationIF editingComponent;
	Style stReplaced;
	Style stNormal;
	/**
	 * Guards setSQLParsedText against re-entry while it edits documents.
	 */
	boolean settingParsed;
	/**
	 * Parsed text last written into posSQL. While it is null, setSQLParsedText replaces the whole
	 * document instead of comparing line by line.
	 */
	private String prevTxt;

	/**
	 * Vertical split of the original and parsed panes. restoreBounds places its divider once.
	 */
	private JSplitPane spH;
	
	/**
	 * @return
	 * 	JPanel with the definition of the given EPiComponentSQLQuery
	 */
	public JPanel getQueryDebugPanel() {
		// Create and return a panel
		JPanel p = new JPanel(new BorderLayout());
		
		ANDARDBRecord record = epComponent.epGetRecord();
		// Authority comes from the component name and record. Below 1 only the parsed pane is
		// shown. At 1 the original pane is shown read-only. At 2 or more it is editable, the
		// buttons are enabled and double-click insertion from the list works.
		authority = getEPComponents().getAuthorityByte(record.getString(EPComponents.componentName), record);

		JSplitPane sp = null;
		spH = null;
		if (authority >= 1) {
			JPanel sqlPanel = getSQLOriginalPanel(authority);
			
			// getSQLOriginalPanel must run before getSQLParsedPanel, because the parsed pane
			// copies preSQL's font and the listener below is attached to preSQL.
			spH = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sqlPanel, getSQLParsedPanel());
			
			spH.setOneTouchExpandable(true);
			spH.setDividerSize(7);
			// Inserts and removes each send the full current text to setSQLParsedText, together
			// with the event whose type steers the line comparison. Attribute-only changes are
			// ignored.
			preSQL.getDocument().addDocumentListener(new DocumentListener() {
				boolean inChange=false;
				int count;
				
				public void removeUpdate(DocumentEvent evt) {
					try {
						String changed = evt.getDocument().getText(0, evt.getDocument().getLength());
						setSQLParsedText(changed, evt);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
				
				public void insertUpdate(DocumentEvent evt) {
					try {
						String changed = evt.getDocument().getText(0, evt.getDocument().getLength());
						setSQLParsedText(changed, evt);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}

				public void changedUpdate(DocumentEvent arg0) {}
			});
		} else {
			// There is no preSQL here, so the top of the split is null and no edit listener is
			// attached.
			spH = new JSplitPane(JSplitPane.VERTICAL_SPLIT, null, getSQLParsedPanel());
			
		}

		// The listeners below identify Raw Data, HTML and Preview by the indexes 1, 2 and 3, so
		// the order of the tabs.add calls matters.
		final ANDARTabbedPane tabs = ANDARTabbedPane.getNew();

		tabs.add("Query", spH);

		// Update epComponent
		epComponent.getParsedSQL(true);
		
		// Raw results
		JPanel rawPanel = new JPanel();
		rawPanel.add(new JLabel("Fetching data..."));
		
		String style = record.getString(EPComponents.styleName);
		
		boolean haveStyle = !style.isEmpty();
		JPanel htmlPanel = new JPanel();
		if (haveStyle)
			htmlPanel.add(new JLabel("Fetching data..."));
		else
			htmlPanel.add(new JLabel("No Stylesheet defined to generate HTML output"));
		
		// Overrides the single-argument add so that each added component replaces whatever was in
		// the centre. This lets the placeholder label be swapped out without an explicit removal.
		JPanel pPreview = new JPanel(new BorderLayout()) {
			public Component add(Component x) {
				removeAll();
				add(x, BorderLayout.CENTER);
				
				revalidate();
				repaint();
				return x;
			}
		};
		
		if (haveStyle)
			pPreview.add(new JLabel("Building page..."));
			else
			pPreview.add(new JLabel("No Stylesheet defined to generate HTML output"));
		
		tabs.add("Raw Data", rawPanel);
		tabs.add("HTML", htmlPanel);
		tabs.add("Preview", pPreview);
		
		sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getListPanel(), tabs);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(7);

		p.add(sp, BorderLayout.CENTER);
		// labelError is set in both branches above because getSQLParsedPanel runs in each.
		p.add(labelError, BorderLayout.SOUTH);
		
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				// The first time the Raw Data tab is chosen, it runs the freshly parsed SQL into a
				// raw result grid. The listener then removes itself, so the query runs only once.
				if ((1 == tabs.getSelectedIndex()) && !((Object) tabs.getComponentAt(1) instanceof ANDARRawSubfile)) {
					// Display the data in the debug panel, it should be "quick"
						
					ANDARSettings.setCursorBusy(evt, true);

					ANDARRawSubfile rs = new ANDARRawSubfile(epComponent.getParsedSQL(true));
					
					tabs.setComponentAt(1, rs.getPanel());
					
					tabs.removeChangeListener(this);
					
					ANDARSettings.setCursorBusy(evt, false);
				}
			}
		});
		
		if (haveStyle) {
			
			// Added only when a stylesheet is named. It fills the HTML tab (index 2) and the
			// Preview tab (index 3), each once.
			tabs.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					if (!htmlDone && (2 == tabs.getSelectedIndex())) {
						
						if (!((Object) tabs.getComponentAt(2) instanceof ANDARRawSubfile)) {
							
							ANDARSettings.setCursorBusy(evt, true);
							
							String html = null;
							
							// For SQL query components it reuses the browser's HTML when a browser
							// exists. Otherwise it generates the HTML with skipCollectNow forced
							// to true and then restores the earlier flag. Any other component, or
							// a null result, falls back to epGetHTML("").
							if (epComponent instanceof EPiComponentSQLQuery) {
								if (((EPiComponentSQLQuery)epComponent).getBrowser() != null)
									html = ((EPiComponentSQLQuery)epComponent).getBrowser().getHTMLText();
								else {
									boolean saveSkipCollectNow = ((EPiComponentSQLQuery)epComponent).skipCollectNow;
									((EPiComponentSQLQuery)epComponent).skipCollectNow = true;
									html = epComponent.epGetHTML("");
									((EPiComponentSQLQuery)epComponent).skipCollectNow = saveSkipCollectNow;
								}
							}

							if (html == null)
								html = epComponent.epGetHTML("");

							// Scans from the end and leaves tab, LF and CR as they are. Undefined
							// or invalid characters become the 0x25ab character, and other control
							// characters below 0x20 become the 0x2022 character. For example, in
							// "a", char 1, "b" only the middle character is replaced, by 0x2022.
							// The string's length never changes.
							StringBuilder replacedChars = new StringBuilder(html);

			        		for (int charIdx = replacedChars.length()-1; charIdx >= 0; charIdx --) {
								char c = replacedChars.charAt(charIdx);
								if (!((c == '\t') || (c == '\n') || (c == '\r'))) {
									if (!Character.isDefined(c))
										replacedChars.setCharAt(charIdx, (char) 0x25ab);
									else if (!Character.isValidCodePoint(c))
										replacedChars.setCharAt(charIdx, (char) 0x25ab);
									else if (c < 0x20)
										replacedChars.setCharAt(charIdx, (char) 0x2022);
								}
							}
							
			        		ANDARSyntaxPanel splitRaw = new ANDARSyntaxPanel(false, true, "text/html");
			        		
			        		splitRaw.getTextAreaComponent().setText(replacedChars.toString());
			        		// Puts the caret at the start so the HTML view opens at the top.
			        		splitRaw.getTextAreaComponent().setCaretPosition(0);

			        		tabs.setComponentAt(2, splitRaw);
			        		
							htmlDone = true;
							
							if (htmlDone && previewDone)
								tabs.removeChangeListener(this);

			        		ANDARSettings.setCursorBusy(evt, false);
						}

					} else if (!previewDone && (3 == tabs.getSelectedIndex())) {
						// Renders through PrintDashboard into pPreview using the dashboard's tab
						// record when there is one. Otherwise it builds a tab record at row 1,
						// column 1 whose parameter string starts with the quoted component name; a
						// component named ORDERS gives "ORDERS" in quotes followed by
						// ,10,1,0,1,,,.
						ANDARSettings.setCursorBusy(pPreview, true);
						
						// This should show a rendering "preview"

						BioDashboardEP bioDash = epComponent.getBioDashboardEP();
						
						ANDARDBRecord bioTab = null;
						
						if (bioDash != null)
							bioTab = bioDash.getBioTabRecord();
						
						// Components without parameters get a new AttachmentParameters(0).
						AttachmentParameters ap = epComponent.epGetParameters();
						if (ap == null)
							ap= new AttachmentParameters(0);
						
						PrintDashboard pd = new PrintDashboard("titleString", "tabName", ANDARSettings.getUserName(), ap); 
						
						Object renderer = null;

						List<ANDARDBRecord> recordList = new ArrayList<ANDARDBRecord>();

						if (bioTab != null)
							recordList.add(bioTab);
						else  {
							BioTab bioTabTemplate = new BioTab();
							
							bioTab = new ANDARDBRecord(bioTabTemplate);
							bioTab.initializeValues();

							bioTab.setField(BioTab.rowNumber, 1);
							bioTab.setField(BioTab.columnNumber, 1);
							
							bioTab.setField(BioTab.dataItem, "BioDashEP");
							
							String componentName = epComponent.epGetRecord().getString(EPComponents.componentName);

							String parameterString = "\"" + componentName + "\",10,1,0,1,,,";
							bioTab.setField(BioTab.parameterString, parameterString);

							recordList.add(bioTab);
						}
						
						pd.setRecordList(recordList);
						
						pd.setStyleName(style);
						
						// Clears the placeholder label before displayHTML fills pPreview.
						pPreview.removeAll();
							
						pd.displayHTML(false, pPreview);
						
						ANDARSettings.setCursorBusy(pPreview, false);

						previewDone = true;
						
						if (htmlDone && previewDone)
							tabs.removeChangeListener(this);
					}
				}
			});
		}
		
		return p;
	}

	/**
	 * Creates preSQL with a bold, pale yellow style for replaced tokens in Courier new 14. It
	 * parses the stored text so getReplacements holds the current positions, and hands those
	 * replacements to the document before the text is loaded. CRLF pairs become LF, so the pane's
	 * offsets match the LF-only text.
	 */
	private JPanel getSQLOriginalPanel(byte authority) {
		JPanel pPreSQL = new JPanel(new BorderLayout());
		
		preSQL = ANDARSyntaxPane.getSQLPane();
		
		preSQL.setFont(new Font("Courier new", Font.PLAIN, 14));
		
		Style stReplaced;

		StyledDocument sd = preSQL.getTokenStyledDocument();

		stReplaced = sd.addStyle("replaced", null);
		StyleConstants.setBold(stReplaced, true);
		StyleConstants.setFontFamily(stReplaced, "Courier new");
		StyleConstants.setFontSize(stReplaced, 14);
		StyleConstants.setBackground(stReplaced, new Color(255, 255, 170));
		
		String textOriginal = epComponent.epGetRecord().getString(EPComponents.componentText);
		epComponent.getParsedSQL(true, textOriginal);

		// Replace crLf=>lf
		String textReplaced = textOriginal.replaceAll("\\r\\n", "\n");

		((ANDARSyntaxPane.TokenStyledDocument)sd).setReplacements(epComponent.getReplacements(), stReplaced, false);
		preSQL.setText(textReplaced);
		
		preSQL.setCaretPosition(0);
		
		// Editable only at authority 2 or more. At 1 the query can be read but not changed.
		preSQL.setEditable(authority >= 2);
		
		preSQL.discardAllEdits();

		JScrollPane spPreSQL = new AScrollPaneSmooth(preSQL);
		spPreSQL.setPreferredSize(new Dimension(600, 350));
		
		pPreSQL.add(spPreSQL, BorderLayout.CENTER);

		JLabel label = new JLabel("Original Executive Plus SQL query");
		label.setBorder(BorderFactory.createEmptyBorder(2,7,2,2));
		
		pPreSQL.add(label, BorderLayout.NORTH);
		
		return pPreSQL;
	}
	
	/**
	 * Sets the stReplaced field used by setSQLParsedText. With a null font, only bold and the
	 * background are set, so the family and size follow the document's defaults.
	 */
	private void initStyles(StyledDocument sp, Font f) {
		stReplaced = sp.addStyle("replaced", null);
		StyleConstants.setBold(stReplaced, true);
		// Without an original pane there is no font to copy
		if (f != null) {
			StyleConstants.setFontFamily(stReplaced, f.getFamily());
			StyleConstants.setFontSize(stReplaced, f.getSize());
		}
		StyleConstants.setBackground(stReplaced, new Color(255, 255, 170));
	}

	/**
	 * Fills the read-only pane through setSQLParsedText with a null event. On that first call
	 * prevTxt is still null, so the whole-document path is taken and the event is never read.
	 */
	private JPanel getSQLParsedPanel() {
		JPanel pPostSQL = new JPanel(new BorderLayout());
		
		posSQL = ANDARSyntaxPane.getSQLPane();
		
		posSQL.setEditable(false);

		if (null != preSQL)
			posSQL.setFont(preSQL.getFont());

		initStyles(posSQL.getStyledDocument(), null == preSQL? null: preSQL.getFont());

		setSQLParsedText(
			epComponent.epGetRecord().getFieldString(EPComponents.componentText), null);

		posSQL.setCaretPosition(0);

		JScrollPane spPostSQL = new AScrollPaneSmooth(posSQL);
		spPostSQL.setPreferredSize(new Dimension(600, 350));

		pPostSQL.add(spPostSQL, BorderLayout.CENTER);

		JLabel label = new JLabel("Parsed Executive Plus SQL query");
		label.setBorder(BorderFactory.createEmptyBorder(2,7,2,2));
		
		pPostSQL.add(label, BorderLayout.NORTH);

		labelError = new JLabel("Last Error: "								+ (epComponent.isInError() ? epComponent.getSQLErrorMessage() : "(no errors found)"));
		labelError.setBorder(BorderFactory.createEmptyBorder(2,7,2,2));

		return pPostSQL;
	}

	/**
	 * Returns the parsed text written into posSQL. A re-entrant call returns textNew unchanged
	 * without touching anything.
	 */
	private String setSQLParsedText(String textNew, DocumentEvent evt) {
		if (settingParsed)
			return textNew;
		
		settingParsed=true;
		
		ANDARSyntaxPane.TokenStyledDocument sd = posSQL.getTokenStyledDocument();
		
		try {
			// Parse the new text, replace the replacements, compare to new text and update with edits
			
			String parsedSQL = textNew.replaceAll("\\r\\n", "\n");

			List<TokenReplacer.Replacement> removeList = new ArrayList<TokenReplacer.Replacement>();
			
			// Replace tokens in original parsedString with replacements
			epComponent.epGetRecord().setField(EPComponents.componentText, parsedSQL);
			epComponent.getParsedSQL(true);
			
			// Clears the highlighting before the document text is rewritten.
			sd.setReplacements(null, stReplaced, true);

			int startNew=0;

			String oldParsedSQL = epComponent.epGetRecord().getString(EPComponents.componentText);

			StringBuilder sbwEdits = new StringBuilder();
			
			List<TokenReplacer.Replacement> oldList = epComponent.getReplacements();
			
			if (oldList != null) {
				TokenReplacer.Replacement oldReplacement=null;

				// Walks the replacements in list order. It copies the unchanged text between them
				// and appends each replacement's new string, recording where that string starts in
				// the output. Example: for text "a <X> b" with "<X>" at offset 2 replaced by "42",
				// it copies "a ", sets new start 2, appends "42", moves startNew to 5 and later
				// appends " b", giving "a 42 b".
				for (TokenReplacer.Replacement newReplacement: oldList) {
					int newReplacementStartNew = newReplacement.getOldStart();
					
					if (startNew <= newReplacementStartNew) {
						sbwEdits.append(oldParsedSQL.substring(startNew, newReplacementStartNew));
						
						newReplacement.setNewStart(sbwEdits.length());
						sbwEdits.append(newReplacement.getNewString());
						
						startNew = newReplacement.getOldStart()+newReplacement.getOldString().length();
					} else {
						if (oldReplacement != null) {
							sbwEdits.setLength(oldReplacement.getNewStart());
							
							sbwEdits.append(oldParsedSQL.substring(oldReplacement.getOldStart(), newReplacementStartNew));
							
							newReplacement.setNewStart(sbwEdits.length());
							sbwEdits.append(newReplacement.getNewString());
							
							startNew = newReplacement.getOldStart()+newReplacement.getOldString().length();
						}
						removeList.add(oldReplacement);
					}

					oldReplacement = newReplacement;
				}
			}

			for (TokenReplacer.Replacement loop: removeList)
				epComponent.getReplacements().remove(loop);

			// Appends whatever original text follows the last replacement.
			if (startNew < oldParsedSQL.length())
				sbwEdits.append(oldParsedSQL.substring(startNew));


			// Splits the new and previous parsed texts on newlines, keeping each newline as its
			// own token, and walks both in step. Only tokens that differ are rewritten in posSQL
			// at prevPos, so unchanged lines stay as they are.
			if ((prevTxt != null) && (sbwEdits.length() > 0)) {
				StringTokenizer curToks = new StringTokenizer(sbwEdits.toString(), "\n", true),
									 prevToks = new StringTokenizer(prevTxt, "\n", true);

				int prevPos = 0, startPos=0, curPos=0;

				String curTok="", prevTok="";
				
				boolean nextCur=true;	// Grabbed cur token and we should grab it
				boolean nextPrev=true;	// Grabbed prev token and we should grab it
				
				int curLen, prevLen;

				while (prevToks.hasMoreTokens() && curToks.hasMoreTokens()) {
				
					if (nextPrev)
						prevTok = prevToks.nextToken();
					else
						nextPrev = true;
					
					if (nextCur)
						curTok = curToks.nextToken();
					else
						nextCur = true;
					
					curLen = curTok.length();
					prevLen = prevTok.length();
					
					if (!prevTok.equals(curTok)) {
						// Different
						
						if (DocumentEvent.EventType.INSERT == evt.getType()) {
							if (curTok.equals("\n")) {
								sd.insertString(prevPos, curTok, null);
								nextPrev = false;
							} else if (prevPos < 0 || prevPos > sd.getLength() || prevPos + prevLen > sd.getLength()) {
								ALog.err("Insert outside th document");
							} else {
								sd.remove(prevPos, prevLen);
								sd.insertString(prevPos, curTok, null);
							}
						} else if (DocumentEvent.EventType.REMOVE == evt.getType()) {
							// On a remove, a newline that is gone from the current text is
							// deleted, and the current token is held back for the next comparison.
							if (prevTok.equals("\n")) {
								sd.remove(prevPos, prevLen);
								nextCur = false;
							} else if (prevPos < 0 || prevPos > sd.getLength() || prevPos + prevLen > sd.getLength()) {
								ALog.err("Remove outside th document");
							} else {
								sd.remove(prevPos, prevLen);
								sd.insertString(prevPos, curTok, null);
							}
						} else {
							// Plain replacement of the differing token
							sd.remove(prevPos, prevLen);
							sd.insertString(prevPos, curTok, null);
						}
					}
					
					startPos+=prevLen;
					
					// prevPos advances only when the current token was consumed, so it stays an
					// offset into the partly rewritten document.
					if (nextCur)
						prevPos += curLen;
				}
				
				// Whatever lies beyond prevPos is previous text with no counterpart in the new
				// text, so it is cut.
				sd.remove(prevPos, sd.getLength()-prevPos);
				
				// Current tokens left after the walk are joined and appended at the end of the
				// document.
				if (curToks.hasMoreTokens()) {
					StringBuilder sbAppend = new StringBuilder();
					
					while (curToks.hasMoreTokens())
						sbAppend.append(curToks.nextToken());
					
					if (DocumentEvent.EventType.INSERT == evt.getType()) {
						if (prevPos < sd.getLength()) {
							sd.remove(prevPos, sd.getLength()-prevPos);
						}
					}
					
					sd.insertString(sd.getLength(), sbAppend.toString(), null);
				}
				
				// Reads the text back from the document so the next call compares against exactly
				// what is displayed.
				prevTxt = sd.getText(0, sd.getLength());
			} else {
				// There was no previous text, the sql text field is virgin!
				prevTxt = sbwEdits.toString();
				sd.replace(0, sd.getLength(), prevTxt, null);
			}
			
			// Temporary trailing new line while the replacements are applied
			sd.insertString(sd.getLength(), "\n", null);
			sd.setReplacements(epComponent.getReplacements(), stReplaced, true);
			// Removes the newline added above, so the document again matches prevTxt.
			sd.remove(sd.getLength()-1, 1);
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		
		settingParsed=false;
		
		return prevTxt;
	}
	

	/**
	 * Builds the sorted substitution list. Record, parameter and selection tokens appear as "name
	 * = value", extra tokens by name, and field names from a one-row run of the parsed SQL in
	 * angle brackets.
	 */
	private JPanel getListPanel() {
		Vector<String> vChoices = new Vector<String>();
		
		BioDashboardEP bioDash = epComponent.getBioDashboardEP();
		
		ANDARDBRecord bioTab = null;
		
		// Takes the channel record for the dashboard's profile account, or else its node record.
		// When both exist, the node record is joined into the channel record.
		if (bioDash != null) {
			bioTab = bioDash.getBioTabRecord();
			
			// Select Row 1 of the current biofield
			int selectedAccount = bioDash.getProfileAccount();
			
			// Node or Node path depending on the type of the commObject
			bioTab = bioDash.getCommObjectChannels().getRecord(bioTab, selectedAccount);
			
			if (bioTab == null)
					// Get Node
				bioTab = bioDash.getCommObjectChannels().getNode(bioDash.getBioTabRecord(), selectedAccount);
			else {
				ANDARDBRecord bioTabNode = bioDash.getCommObjectChannels().getNode(bioDash.getBioTabRecord(), selectedAccount);
				
				if (bioTabNode != null) {
					// Join with node record
					bioTab.join(bioTabNode);
				}
			}
		}

		// The selected record is set before any token map is read; it is null when there is no
		// dashboard.
		epComponent.setSelectedRecord(bioTab);
		
		if (epComponent.getRecordTokens(true) != null)
			for (String loop: epComponent.getRecordTokens(false).keySet())
				vChoices.add(loop + " = " + epComponent.getRecordTokens(false).get(loop));
		
		if (epComponent.getParameterTokens(true) != null)
			for (String loop: epComponent.getParameterTokens(false).keySet())
				vChoices.add(loop + " = " + epComponent.getParameterTokens(false).get(loop));
		
		if (epComponent.getSelectionTokens(true) != null)
			for (String loop: epComponent.getSelectionTokens(false).keySet())
				vChoices.add(loop + " = " + epComponent.getSelectionTokens(false).get(loop));

		Map<String, String> extraTokens = epComponent.getExtraTokens();
		if (extraTokens != null)
			for (String loop: extraTokens.keySet())
				vChoices.add(loop + (loop.equals(loop) ? "" : (" = " + extraTokens.get(loop))));
		
		// Add top 1 fields as example

		String sql = epComponent.getParsedSQL(true);

		ANDARDBRecord resultRecord = null;
		ANDARDB db = new ANDARDB();

		// Only the field names are needed, so at most one row is fetched.
		db.setMaxRows(1);

		try {
			db.tryExecuteSQLQuery(sql);
			
			ANDARDBRecord r = new ANDARDBRecord(db);

			resultRecord = r;
			
			db.free();
			
			if (resultRecord != null) {
				for (int f=1; f<=resultRecord.getNumberOfFields(); f++)
					vChoices.add('<' + resultRecord.getField(f).getFieldName() + '>');
			}
		} catch (SQLException e) {
			// On an SQL error the connection is freed and the query is printed, and the list keeps
			// only the tokens.
			db.free();
			ANDARDB.printQuery("Result Record cannot be calculated, please add field names manually", sql);
		}

		
		Collections.sort(vChoices);
		
		final JList list = new JList(vChoices);

		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(new AScrollPaneSmooth(list), BorderLayout.CENTER);
		
		JLabel label = new JLabel("Variable Substitution");
		label.setBorder(BorderFactory.createEmptyBorder(2,7,2,2));
		p2.add(label, BorderLayout.NORTH);

		// A double-click with authority above 1 inserts the chosen entry, up to and including its
		// first ">", at preSQL's caret. That insert fires the document listener and so refreshes
		// the parsed pane. "<CUSTNO>" inserts "<CUSTNO>", while an entry with no ">" gives indexOf
		// -1 and inserts an empty string.
		list.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent evt) {
				if (authority > 1 &&
					2 == evt.getClickCount()) {
					// Add the selected value to the text panel
					String selected = (String)list.getSelectedValue();
					
					String insertText = selected.substring(0, selected.indexOf(">") + 1);
					
					try {
						preSQL.getDocument().insertString(preSQL.getCaretPosition(), insertText, null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseExited(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
		});

		return p2;
	}

	protected boolean saveBounds() {
		return true;
	}
	
	/**
	 * Cleared by restoreBounds once the divider has been placed.
	 */
	boolean firstTime=true;
	/**
	 * Stays 0 until getQueryDebugPanel sets it. The thresholds 1 and 2 gate the panes, the buttons
	 * and list insertion.
	 */
	private byte authority;
	
	protected boolean restoreBounds() {
		if (firstTime && spH != null) {
			// The divider is placed only on the first call, once getQueryDebugPanel has built spH
			// (the licence placeholder has none).
			spH.setDividerLocation(.45);
			firstTime = false;
		}
		return true;
	}
}
