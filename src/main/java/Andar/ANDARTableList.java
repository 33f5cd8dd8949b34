package Andar;

import javax.swing.JList;

/**
 * A list of TableMaster entries. As an Executive Plus displayer (table 524) it is shown as a
 * TableLabel of the field's table.
 */
public class ANDARTableList extends JList<String>
{
}
