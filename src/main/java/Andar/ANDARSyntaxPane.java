package Andar;

import Reach.TokenReplacer;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.UndoManager;

/**
 * A text pane for SQL: monospaced, with undo (Ctrl+Z) and redo (Ctrl+Y) of the typing, and a
 * TokenStyledDocument that highlights the tokens replaced in the text.
 */
public class ANDARSyntaxPane extends JTextPane {
	private static final long serialVersionUID = 1L;

	private final UndoManager undo = new UndoManager();

	private DocumentListener recordListener;

	private ANDARSyntaxPane() {
		super(new TokenStyledDocument());
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		// Style changes (highlighting) are not undone, only the text edits.
		getDocument().addUndoableEditListener(e -> {
			if (!(e.getEdit() instanceof AbstractDocument.DefaultDocumentEvent
					&& ((AbstractDocument.DefaultDocumentEvent) e.getEdit()).getType() == DocumentEvent.EventType.CHANGE))
				undo.addEdit(e.getEdit());
		});
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
		getActionMap().put("undo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (undo.canUndo())
					undo.undo();
			}
		});
		getActionMap().put("redo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (undo.canRedo())
					undo.redo();
			}
		});
	}

	/** A new pane for editing SQL. */
	public static ANDARSyntaxPane getSQLPane() {
		return new ANDARSyntaxPane();
	}

	public TokenStyledDocument getTokenStyledDocument() {
		return (TokenStyledDocument) getStyledDocument();
	}

	/** Forgets the edits so far, so they can't be undone. */
	public void discardAllEdits() {
		undo.discardAllEdits();
	}

	/** Shows the text of the record's field; what is typed is written to the field. */
	public void setRecordLink(final ANDARDBRecord record, final int fieldNumber) {
		if (recordListener != null)
			getDocument().removeDocumentListener(recordListener);
		setText(record.getFieldString(fieldNumber));
		recordListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				record.setField(fieldNumber, getText());
			}

			public void removeUpdate(DocumentEvent e) {
				record.setField(fieldNumber, getText());
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
		getDocument().addDocumentListener(recordListener);
	}

	/**
	 * A styled document that highlights the replacements of TokenReplacer with a style: at their old
	 * positions (in the text before replacing) or their new ones. After each edit the edited text
	 * gets the default style, which tells listeners (changedUpdate) to look for the tokens again;
	 * the changes made by the highlighting itself are marked by ignoreChange().
	 */
	public static class TokenStyledDocument extends DefaultStyledDocument {
		private static final long serialVersionUID = 1L;

		private List<TokenReplacer.Replacement> replacements;
		private Style style;
		private boolean newPositions;
		private boolean highlight = true;
		private boolean ignore;

		/**
		 * Sets the replacements to highlight (null for none); while highlighting is on they are
		 * shown once the current document event is over.
		 */
		public void setReplacements(List<TokenReplacer.Replacement> replacements, Style style, boolean newPositions) {
			this.replacements = replacements;
			this.style = style;
			this.newPositions = newPositions;
			if (highlight)
				SwingUtilities.invokeLater(this::hightlightReplacements);
		}

		public void stopHighlight() {
			highlight = false;
		}

		public void startHighlight() {
			highlight = true;
		}

		/** True while the document changes styles for its own highlighting. */
		public boolean ignoreChange() {
			return ignore;
		}

		/** Gives the whole text the default style, then the replacements their style. */
		public void hightlightReplacements() {
			ignore = true;
			setCharacterAttributes(0, getLength(), getStyle(StyleContext.DEFAULT_STYLE), true);
			if (replacements != null) {
				for (TokenReplacer.Replacement r : replacements) {
					int start = newPositions ? r.getNewStart() : r.getOldStart();
					int length = (newPositions ? r.getNewString() : r.getOldString()).length();
					if (start >= 0 && start + length <= getLength())
						setCharacterAttributes(start, length, style, false);
				}
			}
			ignore = false;
		}

		/** Gives the text from offset the pane's background; ignored by listeners when ignoreChange is set. */
		public void processChangeBackground(ANDARSyntaxPane pane, int offset, int length, boolean ignoreChange) {
			SimpleAttributeSet background = new SimpleAttributeSet();
			StyleConstants.setBackground(background, pane.getBackground());
			ignore = ignoreChange;
			setCharacterAttributes(offset, Math.min(length, getLength() - offset), background, false);
			ignore = false;
		}

		public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
			super.insertString(offset, text, a);
			edited(offset, text.length());
		}

		public void remove(int offset, int length) throws BadLocationException {
			super.remove(offset, length);
			edited(offset, 1);
		}

		private void edited(int offset, int length) {
			length = Math.min(length, getLength() - offset);
			if (highlight && length > 0) {
				setCharacterAttributes(offset, length, getStyle(StyleContext.DEFAULT_STYLE), true);
				hightlightReplacements();
			}
		}
	}
}
