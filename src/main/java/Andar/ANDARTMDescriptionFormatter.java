package Andar;

import Reach.TableMaster;

	/** Maintains the key of a code table entry
	 *  but displays the descriptive label associated with the entry
	 */
	public class ANDARTMDescriptionFormatter extends ANDARTMAbbrevFormatter 
	{
		
		public ANDARTMDescriptionFormatter(int tableNumber)
		{
			super(tableNumber);
		}
		
		public ANDARTMDescriptionFormatter()
		{
			super();
		}
		
		public ANDARTMDescriptionFormatter(CSVDecoder params) {
			super(params);
		}
		
		/**
		 * Also used for records, since the record overload in the superclass delegates here.
		 */
		public String formatForDisplay(Object obj)
		{
			String sReturn="";
			// Same guard as the superclass: "" for null or no table.
			if (obj!=null && tableNumber >= 0)
				sReturn= TableMaster.getDescriptionOrEntry(tableNumber, (obj).toString()).trim();
			return sReturn;
		}

	}
