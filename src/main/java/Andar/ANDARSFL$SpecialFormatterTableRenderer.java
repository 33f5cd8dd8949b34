package Andar;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/** For numeric values, right justify the text
 */
class SpecialFormatterTableRenderer extends ANDARLabel
{
	private static final long serialVersionUID = 1L;

   
   @Override
   public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
		
		// Columns may be reordered in the view, so the field is looked up by model index.
		int modelColumn = ANDARSFL.this.convertColumnIndexToModel(column);
		int fld = ANDARSFL.this.rqr.fieldMapping[modelColumn];
		ANDARDBRecord fields = ANDARSFL.this.getRecord(row);
		ANDARFormatter formatter = fields.getField(fld).getFormatter();
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (comp instanceof JLabel)
		{
			JLabel lbl = (JLabel)comp;
			// Only these numeric formatters are right-aligned; other cells keep the alignment set
			// by the superclass.
			if (formatter instanceof ANDARDollarAmountFormatter || 
					formatter instanceof ANDARWholeNumberFormatter || 
					formatter instanceof ANDARRealNumberFormatter)
				lbl.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		return comp;
	}
	}
