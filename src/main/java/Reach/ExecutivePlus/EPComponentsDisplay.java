/*
 * Shows an Executive Plus component in a scrollable EPComponentsGrid. A supplied component is
 * reloaded from the EPComponents table by its unique key before the frame is shown. The grid is
 * built lazily on the first getDisplayPanel call, and frame bounds share the EPComponentsEdit key
 * with the add window.
 */
package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDisplayApp;
import Andar.ANDARFrame;

import Reach.EPComponents;

import javax.swing.JPanel;

public class EPComponentsDisplay extends ANDARDisplayApp
{
	protected EPComponentsGrid epGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;
	
	public EPComponentsDisplay()
	{
		this("Display Executive Plus Component", null);
	}
	
	public EPComponentsDisplay(ANDARDBRecord component)
	{
		this("Display Executive Plus Component", component);
	}
	
	public void closed()
	{
		ANDARFrame frame = (ANDARFrame)getFrame();
		if(frame != null)
		{
			frame.saveBounds("EPComponentsEdit");
		}
		super.closed();
	}
	
	public EPComponentsDisplay(String title, ANDARDBRecord component)
	{
		super(title);
		record = component;
		mainDB = new EPComponents();
		setDisplayPanelScrollable(true);
		if(record != null)
		{
			ANDARDBRecord key = mainDB.getUniqueKey();
			key.copyFields(record);
			// When no stored record matches, chain leaves record null, and getRecord later
			// substitutes an empty one.
			record = mainDB.chain(key);
		}
		showFrame(); 
		getFrame().restoreBounds("EPComponentsEdit");
	}

	protected ANDARDBRecord getRecord()
	{
		if(record==null)
		{
			record = new ANDARDBRecord(mainDB);
		}
		return record;
	}

	public void setRecord(ANDARDBRecord inRecord)
	{
		if(record==null)
		{
			record = new ANDARDBRecord(mainDB);
		}
		// Values are copied into the existing record rather than replacing it, so the grid keeps
		// the same record object it was built on.
		record.copyFields(inRecord);
	}

	public JPanel getDisplayPanel()
	{
		if(epGrid==null)
		{
			epGrid = new EPComponentsGrid(1, getRecord()); 
		}
		return epGrid.getPanel();
	}
}
