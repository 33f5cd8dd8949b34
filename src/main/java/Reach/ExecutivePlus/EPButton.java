/*
 * Toolbar button built from an EPOperations record that runs the configured operation against the
 * data record given through setDataRecord. A non-empty operationComponent opens that component
 * through ComponentOperationFactory; otherwise the actionType is resolved through TableMaster
 * entry 526 and handed either to TSEPActions or to an EPAction loaded by class name. EPButtonPanel
 * creates these buttons and supplies the data record when the selection changes.
 */
package Reach.ExecutivePlus;

import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.ToolBarButton;

import Reach.EPOperations;
import Reach.Table.TSEPActions;
import Reach.TableMaster;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

@SuppressWarnings({"serial"})
public class EPButton
	extends ToolBarButton
	{
	private ANDARDBRecord epOperationsRecord;
	private ANDARDBRecord dataRecord;
	private EPAction epAction;
	// Clicks call execute(false), which runs the operation whatever the doubleClick flag says.
	ActionListener actionListener = new ButtonAction()
		{
                @Override
		public void action(ActionEvent e)
			{
			execute(false);
			}
		};

	public EPButton(ANDARDBRecord epOperationsRecord)
		{
		super(epOperationsRecord.getFieldString(EPOperations.buttonName).trim());
	    String tooltipText = epOperationsRecord.getFieldString(EPOperations.tooltip).trim();
	    if(0 == tooltipText.length())
	        {
	        tooltipText = epOperationsRecord.getFieldString(EPOperations.buttonName).trim();
	        }
	    setToolTipText(tooltipText);

	    // Backslashes in the icon path become forward slashes; an icon wider than 64 or taller
	    // than 48 is scaled to exactly 64x48, so 128x48 becomes 64x48 without keeping its aspect,
	    // and a usable icon replaces the text.
	    ImageIcon icon = ANDARSettings.getIcon(
                epOperationsRecord.getFieldString(EPOperations.iconName).trim().replace('\\', '/'));
        if(null != icon && icon.getIconWidth() > 0)
            {
            if(icon.getIconWidth() > 64 || icon.getIconHeight() > 48)
                {
                icon = new ImageIcon(icon.getImage().getScaledInstance(64,48,Image.SCALE_SMOOTH));
                }
            setText(null);
            setIcon(icon);
            }

		this.epOperationsRecord = epOperationsRecord;
		addActionListener(actionListener);
		}

    public void removeActionListener()
        {
        removeActionListener(actionListener);
        }

	public void execute(boolean doubleClick)
		{
		// execute(true) runs only operations flagged doubleClick; execute(false) runs any.
		if(!doubleClick || isDoubleClick())
		        {
		        if(isComponentOperation())
		                {
		                ComponentOperationFactory.showOperationComponent(epOperationsRecord,dataRecord,this,0);
		                }
		        else
		            {
    				ANDARDBRecord epActionTMRecord = getActionTMRecord();
    				if(null != epActionTMRecord)
    				    {
                        String actionString = epActionTMRecord.getString(TableMaster.data);
                        // Action data with '@' or '#' after its first character goes to
                        // TSEPActions; otherwise an EPAction gets the value of the data field
                        // named by fieldName, and nothing runs without a data record or when
                        // findField finds no such field.
                        if(actionString.indexOf('@') > 0
                        		|| actionString.indexOf('#') > 0)
                            {
                            TSEPActions.executeAction(epActionTMRecord,epOperationsRecord,dataRecord);
                            }
                        else
                            {
                            EPAction epAction = getEPAction(epActionTMRecord);
                            if(null != epAction && null != dataRecord)
        	                {
        	                String fieldName = epOperationsRecord.getFieldString(EPOperations.fieldName).trim();
        	                int index = dataRecord.findField(fieldName);
        	                if(index > 0)
        	                    {
        	                    epAction.putValue(EPAction.EP_VALUE, dataRecord.getFieldObject(index));
        	                    epAction.actionPerformed(null);
        	                    }
        	                }
                            }
				    	} // end if null != epActionTMRecord
				    } // end if operationComponent() else actionType()
		        }	// end if single click or double-click operation
		} // EPButton.execute()

	private ANDARDBRecord getActionTMRecord()
		{
		return(TableMaster.getRecordForEntry(
		        526,
		        epOperationsRecord.getFieldString(EPOperations.actionType).trim()));
		}

	@SuppressWarnings({"unchecked","rawtypes"})
	@Deprecated
	private EPAction getEPAction(ANDARDBRecord tmRecord)
		{
		// The class name comes from the field after TableMaster.lastField; a loaded action is
		// cached in the epAction field and reused, while a failed load only prints the message and
		// is tried again next call.
		if(null == epAction && null != tmRecord)
			{
			String actionName = tmRecord.getFieldString(TableMaster.lastField + 1).trim();
			try
				{
				Class newActionClass = Class.forName(actionName);
				epAction = (EPAction)newActionClass.newInstance();
				}
	    	catch (Exception e)
	    		{
	    		System.err.println(e.getMessage());
	    		}
			}
		return(epAction);
		} // EPButton.getEPAction()

    private boolean isComponentOperation()
	    {
	    return(!epOperationsRecord.getFieldString(EPOperations.operationComponent).trim().isEmpty());
	    }

	public void setDataRecord(ANDARDBRecord dataRecord)
		{
		this.dataRecord = dataRecord;
		}

	public boolean isDoubleClick()
	    {
	    return(epOperationsRecord.getFieldBoolean(EPOperations.doubleClick));
	    }

	}
