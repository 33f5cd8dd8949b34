package Andar;

import javax.swing.JPanel;

/**
 * A panel showing an external document attached to a record. As an Executive Plus displayer
 * (table 524) it gives no displayer.
 */
public class ANDARExtDocument extends JPanel
{
}
