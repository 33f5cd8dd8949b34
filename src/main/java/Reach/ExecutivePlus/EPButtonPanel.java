/*
 * Button panel that loads the EPOperations rows for one component and creates a menu item for
 * each, plus a toolbar button when showButtons is set. Operations flagged recordSelected start
 * disabled and go on a list that setSelection enables or disables while handing them the current
 * data record. fireDoubleClickActions runs each menu item's double-click operation against a given
 * record.
 */
package Reach.ExecutivePlus;

import Andar.ANDARDBRecord;
import Andar.ANDARMaintButtonPanel;
import Andar.ANDARSettings;

import Reach.EPOperations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class EPButtonPanel
		extends ANDARMaintButtonPanel
	{
	private ArrayList<JComponent> actions = new ArrayList<JComponent>();
	private List<JComponent> enabledOnSelectionList = new ArrayList<JComponent>();
	private List<JComponent> actionMenuItems = new ArrayList<JComponent>();
	private boolean showButtons;

	public EPButtonPanel()
	        {
	        this(true, true, 1);
		}

	public EPButtonPanel(boolean bAdHoc, boolean bOnOff, int optionColumns)
		{
		super(bAdHoc, bOnOff, optionColumns);
		}

	/** loads actions for the component and turns on or off related buttons & menu items */
	public void getActions(String componentName, boolean showButtons)
		{
		this.showButtons = showButtons;
		actions = new ArrayList<JComponent>();
		EPOperations epOperations = new EPOperations();
		// Reads every row whose componentName matches; the name goes through getQuotedString
		// before it is placed in the SQL text.
		epOperations.executeSQLQuery("SELECT * FROM " + ANDARSettings.getSchema() + "EPOperations WHERE componentName = '" + ANDARSettings.getQuotedString(componentName) + "'");
		ANDARDBRecord epOperationsRecord = epOperations.read();
		while(null != epOperationsRecord)
			{
			if (showButtons)
				{
				EPButton epButton = new EPButton(epOperationsRecord);
				actions.add(epButton);
				addButton(epButton);
				// A recordSelected operation gets both its button and its menu item on the
				// selection list, so each is toggled separately.
				if(epOperationsRecord.getFieldBoolean(EPOperations.recordSelected))
					{
					epButton.setEnabled(false);
					enabledOnSelectionList.add(epButton);
					}
                }

            EPMenuItem epMenuItem = new EPMenuItem(epOperationsRecord);
            actions.add(epMenuItem);
            actionMenuItems.add(epMenuItem);
			if(epOperationsRecord.getFieldBoolean(EPOperations.recordSelected))
			    {
			    epMenuItem.setEnabled(false);
                enabledOnSelectionList.add(epMenuItem);
			    }

            epOperationsRecord = epOperations.read();
			} // end while loop
		}

	public boolean hasActions()
		{
		return(actions.size() > 0);
		}

	public void setSelection(ANDARDBRecord dataRecord)
		{
		// A null record disables every selection-dependent button and item and clears their data
		// record.
		boolean recordSelected = (null != dataRecord);
		Iterator<JComponent> iterator = enabledOnSelectionList.iterator();
		while (iterator.hasNext())
			{
			JComponent epButton = iterator.next();
			epButton.setEnabled(recordSelected);
			if(epButton instanceof EPButton)
				{
				((EPButton)epButton).setDataRecord(dataRecord);
				}
			else if(epButton instanceof EPMenuItem)
			    {
                ((EPMenuItem)epButton).setDataRecord(dataRecord);
			    }
			}
		} // EPButtonPanel.setSelection()

    public void fireDoubleClickActions(ANDARDBRecord dataRecord)
        {
        this.setSelection(dataRecord);
        Iterator<JComponent> iterator = this.actionMenuItems.iterator();
        while (iterator.hasNext())
            {
            JComponent component = iterator.next();
            if(component instanceof EPMenuItem)
                {
                ((EPMenuItem)component).setDataRecord(dataRecord);
                ((EPMenuItem)component).execute(true);
                // Items not on the selection list hold the record only for this run and are reset
                // to null, while selection-dependent ones keep it as setSelection left it.
                if(!enabledOnSelectionList.contains(component))
                    ((EPMenuItem)component).setDataRecord(null);
                }
            }
        }

    public List<JComponent> getActionMenuItems()
        {
        return(actionMenuItems);
        }

	} // class EPButtonPanel
