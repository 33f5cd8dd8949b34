package Andar;

import javax.swing.JLabel;

/**
 * A label showing a record's annotation type. As an Executive Plus displayer (table 524) it gives
 * no displayer.
 */
public class ANDARAnnotationTypeLabel extends JLabel
{
}
