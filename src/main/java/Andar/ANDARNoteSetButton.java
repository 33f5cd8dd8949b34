package Andar;

import javax.swing.JButton;

/**
 * A button opening the notes of a record. As an Executive Plus displayer (table 524) it gives no
 * displayer.
 */
public class ANDARNoteSetButton extends JButton
{
}
