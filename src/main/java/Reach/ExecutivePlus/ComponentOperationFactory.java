/*
 * Builds component operations from their EPComponents records, shows them in windows or popups,
 * and builds the token maps that fill query placeholders. Every getComponent overload ends in the
 * six-argument version, which checks the license, reports a missing record, checks view
 * authorization, resolves the component type through TableMaster entry 520 to a class name,
 * instantiates it reflectively and calls epSetup. Failures there come back as EPiComponentEmpty,
 * EPiComponentNotAuthorized or EPiComponentNoLicense objects carrying the reason, so callers test
 * isInError rather than null. The show methods take that result and open it, and getDisplayer and
 * getFormatter resolve classes the same way through TableMaster entries 524 and 523.
 */
package Reach.ExecutivePlus;

import Andar.ANDARAnnotationTypeLabel;
import Andar.ANDARComponent;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARExtDocument;
import Andar.ANDARFormatter;
import Andar.ANDARMaintenanceApp;
import Andar.ANDARNoteSetButton;
import Andar.ANDARSettings;
import Andar.ANDARTMAbbrevFormatter;
import Andar.ANDARTableList;
import Andar.AccountStatusRenderer;
import Andar.Andar_2;
import Andar.CSVDecoder;
import Andar.LinkRenderer;
import Andar.Util.DateUtils;

import Reach.AttachmentParameters;
import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;
import Reach.TableLabel;
import Reach.TableMaster;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Has only static methods and no fields besides the AUTHORIZED_USER constant, so each call builds
 * its own EPComponents lookup.
 */
public class ComponentOperationFactory
{

/** Designates an Authorized User as opposed to retrieving operations specific to a user */
public static final String AUTHORIZED_USER = "_ AUTHORIZED USER _";

	/**
	 * Passes a null user name, so unless the component type is API the view-authorization check
	 * runs through EPComponents built for a null user.
	 */
	public static EPComponentOperationIF getComponent(
			String componentName
			,ANDARDBRecord currentSelection
            ,JComponent contextComponent
            ,int npID)
	    {
	    return(getComponent(componentName, currentSelection, contextComponent, null, npID));
	    }

	public static EPComponentOperationIF getComponent(
			String componentName
			,ANDARDBRecord currentSelection
	    ,JComponent contextComponent
	    ,String userName // AUTHORIZED_USER skips the authorization check
	    ,int npID)
	    {
	    // Fills the EPComponents unique key with the name and chains on it; chain may give null
	    // (the callers in this class test for that), and the central method turns a null record
	    // into an EPiComponentEmpty "Not Found" result.
	    EPComponents epComponents = new EPComponents();
	    ANDARDBRecord componentRecord = epComponents.getUniqueKey();
	    componentRecord.setField(EPComponents.componentName, componentName);
	    componentRecord = epComponents.chain(componentRecord);

	    return(getComponent(componentName, componentRecord, currentSelection, contextComponent, userName, npID));
	    }

    public static EPComponentOperationIF getComponent(
            ANDARDBRecord componentRecord
            ,ANDARDBRecord currentSelection
            ,JComponent contextComponent
            ,int npID)
	    {
            // Passes a null name so the five-argument overload reads the name from
            // componentRecord; the user name ends up null as well.
            return(getComponent(null, componentRecord, currentSelection, contextComponent, npID));
	    }

	/** return a representative ANDARDBRecord for displaying a components ResultSet */
	public static ANDARDBRecord getResultRecord(String componentName)
		{
		ANDARDBRecord retValue = null;
		ANDARDBRecord componentRecord = new EPComponents().chain(componentName);
		if (null != componentRecord)
			{
			// The operation is built with no data record, context or tab number only to get its
			// SQL; getParsedSQL(true) is then run limited to one row so the returned record
			// carries the result columns.
			EPComponentOperationIF componentOperation = getComponent(componentRecord, null, null, 0);
			String sqlstmt = componentOperation.getParsedSQL(true);
			ANDARDB db = new ANDARDB();
			db.setMaxRows(1);
			try
				{
				// A failing query leaves the result null, and free runs in finally so the ANDARDB
				// is released on both paths; an unknown component name also returns null.
				db.tryExecuteSQLQuery(sqlstmt);
				retValue = new ANDARDBRecord(db);
				}
			catch (SQLException e)
				{
				// leave retValue null
				}
			finally
				{
				db.free();
				}
			}
		return(retValue);
		}

	public static boolean showOperationComponent(
			ANDARDBRecord epOperationsRecord
			,ANDARDBRecord dataRecord
			,JComponent contextComponent
			,int npID)
		{
	    boolean shown = false;

	    EPComponents epComponents = new EPComponents();
	    ANDARDBRecord unique = epComponents.getUniqueKey();
	    // The trimmed operationComponent value of the operation record goes into the first key
	    // field by position.
	    unique.setField(1, epOperationsRecord.getFieldString(EPOperations.operationComponent).trim());
	    ANDARDBRecord componentRecord = epComponents.chain(unique);
	    if(null != componentRecord)
	        {
	        EPComponentOperationIF componentOperation = ComponentOperationFactory.getComponent(componentRecord, dataRecord, contextComponent, npID);
	        // An operation in error is passed to AbstractEPComponent.fireError and the method
	        // returns false.
	        if(componentOperation.isInError())
	                {
	                AbstractEPComponent.fireError(componentOperation);
	                }
	        else
	            {
                String contextString = componentRecord.getFieldString(EPComponents.componentContext).trim();
	            // ProfilePopup components show themselves through epShow and a Window context
	            // opens a component window; whenever shown is still false afterwards, including
	            // for any other context, a component window is tried.
	            if("ProfilePopup".equals(componentRecord.getFieldString(EPComponents.componentType).trim()))
	                {
	            shown = componentOperation.epShow();
	                }
	            else if("Window".equals(contextString))
	                {
                    shown = showComponentWindow(componentOperation);
	                }

	            if(!shown)
	                {
                    shown = showComponentWindow(componentOperation);
	                }
	            }
	        }
	    return(shown);
		}

	public static boolean showComponentPopupMenu(
			EPComponentOperationIF componentOperation
			,JComponent contextComponent
			,int npID)
	    {
	    boolean result = false;
	    if(null != componentOperation)
	        {
            JComponent compo = componentOperation.epGetComponent();
            if(compo instanceof JPopupMenu)
                {
                JPopupMenu menu = (JPopupMenu)compo;
                // Places the menu just below contextComponent in its parent's coordinates: for x
                // 10, y 20 and height 24 it opens at (10, 44); only a JPopupMenu component gives
                // true.
                menu.show(contextComponent.getParent(), contextComponent.getX(), contextComponent.getY() + contextComponent.getHeight());
                result = true;
                }
	        }
	    return(result);
	    }

	public static boolean showComponentWindow(
			ANDARDBRecord componentRecord
			,ANDARDBRecord currentRecord
			,JComponent contextComponent
			,int npID)
	    {
        // Builds the operation for the record and delegates to the one-argument overload.
        EPComponentOperationIF componentOperation = ComponentOperationFactory.getComponent(componentRecord, currentRecord, contextComponent, npID);
	    return(showComponentWindow(componentOperation));
	    } // ComponentOperationFactory.showComponentWindow()

    public static boolean showComponentWindow(
            EPComponentOperationIF componentOperation)
        {
        boolean shown = false;
        if(null != componentOperation)
            {
            // The window is created before isInError is checked; it is shown only for an operation
            // without error, otherwise the error goes to fireError and false is returned.
            EPComponentWindow window = new EPComponentWindow(componentOperation);
            if(!componentOperation.isInError())
                {
                window.showFrame();
                shown = true;
                }
            else
                {
                AbstractEPComponent.fireError(componentOperation);
                }
            }
        return(shown);
        } // ComponentOperationFactory.showComponentWindow()

	public static EPComponentOperationIF getComponent(
            String componentName
            ,ANDARDBRecord componentRecord
            ,ANDARDBRecord dataRecord
            ,JComponent contextComponent
            ,int npID)
	    {
        // With no name but a record, the name is read from the record so the authorization check
        // and messages can use it; the user name stays null.
        if(null == componentName
                && (null != componentRecord))
            {
            componentName = componentRecord.getString(EPComponents.componentName);
            }
	    return(getComponent(componentName, componentRecord, dataRecord, contextComponent, null, npID));
	    }

	/** Central method that has to do the work of creating all the types of components */
    public static EPComponentOperationIF getComponent(
            String componentName
            ,ANDARDBRecord componentRecord
            ,ANDARDBRecord currentRecord
            ,JComponent contextComponent
            ,String userName // AUTHORIZED_USER skips the authorization check
            ,int npID)
		{
        EPComponentOperationIF componentOperation = null;

		// Without an ExecutivePlus license the result is EPiComponentNoLicense, unless
		// ANDARSettings.isAndarTest() is true.
		if((Andar_2.isExecutivePlusLicensed())
				|| ANDARSettings.isAndarTest())
			{
			if(null == componentRecord)
				{
				// On this path componentName must not be null, since trim is called on it; a blank
				// name gives a "Blank" message and any other a "Not Found" one.
				if(0 == componentName.trim().length())
				        {
				        componentOperation = new EPiComponentEmpty(componentRecord, " component name is Blank");
				        }
				else
				        {
				        componentOperation = new EPiComponentEmpty(componentRecord, " component name " + componentName + " Not Found");
				        }
				}
			else if(!("API".equals(componentRecord.getString(EPComponents.componentType)))
					&& !AUTHORIZED_USER.equals(userName) 
					&& !(new EPComponents(userName)).isViewAuthorized(componentName, componentRecord))
			    {
			    // Reached only when the type is not API, userName is not AUTHORIZED_USER and
			    // EPComponents built for that user refuses isViewAuthorized for the name and
			    // record.
			    componentOperation = new EPiComponentNotAuthorized(componentName);
			    }
			else
			    {
			    String type = componentRecord.getFieldString(EPComponents.componentType).trim();
			    // The trimmed type is looked up in TableMaster entry 520, whose data field holds
			    // the fully qualified class name; a missing entry gives a "Blank" or "Not Found"
			    // message depending on the type text.
			    ANDARDBRecord tmTypesRecord = TableMaster.getRecordForEntry(520, type);
			    if(null == tmTypesRecord)
			            {
			            if(0 == type.trim().length())
			                    {
			                    componentOperation = new EPiComponentEmpty(componentRecord, " type is Blank");
                                        }
			            else
			                    {
			                    componentOperation = new EPiComponentEmpty(componentRecord, " type (" + type + ") Not Found");
			                    }
			            }
			    else
			        {
			        try
			                {
			                String action = tmTypesRecord.getFieldString(TableMaster.data).trim();
                                Class operationClass = Class.forName(action);
			                // Only classes implementing EPComponentOperationIF are created,
			                // through their no-argument constructor; epSetup must follow because
			                // that constructor cannot receive the component record, current record
			                // and context.
			                if(EPComponentOperationIF.class.isAssignableFrom(operationClass))
			                        {
			                        componentOperation = (EPComponentOperationIF)operationClass.newInstance();
			                        componentOperation.epSetup(componentRecord, currentRecord, contextComponent);
			                    }
			                else
			                        {
			                        componentOperation = new EPiComponentEmpty(componentRecord, " class (" + type + ") is not an operation");
			                        }
			                }
			        catch (ClassNotFoundException e)
			                {
			                // An unloadable class is reported by the type text, and each
			                // reflective failure prints its stack trace to System.out.
			                if(0 == type.trim().length())
			                        {
			                        componentOperation = new EPiComponentEmpty(componentRecord, " type is Blank");
			                        }
			                else
			                        {
			                        componentOperation = new EPiComponentEmpty(componentRecord, " class (" + type + ") Not Found");
			                        }
			                e.printStackTrace(System.out);
			                }
			        catch (InstantiationException e)
			                {
			                componentOperation = new EPiComponentEmpty(componentRecord, " instanciation ERROR");
			                e.printStackTrace(System.out);
			                }
			        catch (IllegalAccessException e)
			                {
			                componentOperation = new EPiComponentEmpty(componentRecord, " access ERROR");
			                e.printStackTrace(System.out);
			                }
			        }
			    }
			}
        else
            {
            componentOperation = new EPiComponentNoLicense();
            }
		// Every result, error objects included, gets npID through setBioTabNumber; this relies on
		// each branch above having assigned componentOperation.
		componentOperation.setBioTabNumber(npID);

		// SQL query operations also pass npID to their maintenance app as its reference ID when
		// they have one.
		if(componentOperation instanceof EPiComponentSQLQuery)
		        {
		        ANDARMaintenanceApp m = ((EPiComponentSQLQuery)componentOperation).getEPMaintenance();
		        if(null != m)
		                {
		                m.setReferenceID(npID);
		                }
		        }
		return(componentOperation);
		} // ComponentOperationFactory.getComponent()

    /**
     * Resolves the record's displayerComponent through TableMaster entry 524 and returns an
     * instance, or null when the entry is missing, the class is one of the three listed types, or
     * reflection fails with its stack trace printed.
     */
    public static ANDARComponent getDisplayer(
    		ANDARDBRecord componentRecord)
	    {
    	Object result = null;
    	String className = componentRecord.getFieldString(EPFields.displayerComponent).trim(); 
	    ANDARDBRecord componentClassRecord = TableMaster.getRecordForEntry(524,className);
	    if(null != componentClassRecord)
	        {
	        try
	            {
	            Class tmpClass = Class.forName(componentClassRecord.getFieldString(TableMaster.data).trim());
	            if (ANDARAnnotationTypeLabel.class.isAssignableFrom(tmpClass)
	                || ANDARExtDocument.class.isAssignableFrom(tmpClass)
                    || ANDARNoteSetButton.class.isAssignableFrom(tmpClass)
                    )
	                {
	                // no displayer for these types
					}
	            else if (LinkRenderer.class.isAssignableFrom(tmpClass))
	                {
	                result = (ANDARComponent)tmpClass.newInstance();
					}
	            else if (ANDARTableList.class.isAssignableFrom(tmpClass))
	                {
	                // Both ANDARTableList and TableLabel classes yield a TableLabel for the
	                // record's tableMasterNumber instead of an instance of the configured class.
	                result = new TableLabel(componentRecord.getFieldInt(EPFields.tableMasterNumber));
					}
	            else if (TableLabel.class.isAssignableFrom(tmpClass))
	                {
	                result = new TableLabel(componentRecord.getFieldInt(EPFields.tableMasterNumber));
	                }
	            else if (AccountStatusRenderer.class.isAssignableFrom(tmpClass))
                    {
                    // AccountStatusRenderer is built with the trimmed formatterField text as its
                    // argument.
                    result = new AccountStatusRenderer(componentRecord.getFieldString(EPFields.formatterField).trim());
                    }
	            else
	                {
	                // Any other class, like LinkRenderer ones, is created through its no-argument
	                // constructor and cast to ANDARComponent.
	                result = (ANDARComponent)tmpClass.newInstance();
					}
	            }
	        catch (ClassNotFoundException e)
	            {
	            e.printStackTrace(System.out);
	            }
	        catch (InstantiationException e)
	            {
	            e.printStackTrace(System.out);
	            }
	        catch (IllegalAccessException e)
	            {
	            e.printStackTrace(System.out);
	            }
    		catch (SecurityException e)
				{
				e.printStackTrace();
				}
    		catch (IllegalArgumentException e)
				{
				e.printStackTrace();
				}
	    	}
	    return((ANDARComponent)result);
	    }

    public static ANDARFormatter getFormatter(ANDARDBRecord componentRecord)
        {
        // An ANDARTMAbbrevFormatter also gets the record's tableMasterNumber; a zero number leaves
        // setTableNumber uncalled.
        ANDARFormatter formatter = getFormatter(componentRecord.getFieldString(EPFields.dataFormatter).trim());
        if(formatter instanceof ANDARTMAbbrevFormatter)
            {
            ANDARTMAbbrevFormatter abbrevFormatter = (ANDARTMAbbrevFormatter)formatter;
            int tableNumber = componentRecord.getInt(EPFields.tableMasterNumber);
            if(0 != tableNumber)
                {
                abbrevFormatter.setTableNumber(tableNumber);
                }
            }
        return(formatter);
        }
    
    /** The class name may be followed by '$' and CSV constructor arguments */
    public static ANDARFormatter getFormatter(String formatterName)
    	{
    	ANDARFormatter result = null;
        // The name is looked up in TableMaster entry 523; a missing entry or any exception while
        // loading leaves the result null.
        ANDARDBRecord formatterRecord = TableMaster.getRecordForEntry(523,formatterName);
        if(null != formatterRecord)
            {
            try
                {
                String className = formatterRecord.getString(TableMaster.data);
                int index = className.indexOf('$');
                CSVDecoder dec = null;
                // Example: data "pkg.Fmt$a,b" gives class "pkg.Fmt" and a CSVDecoder over "a,b"; a
                // '$' at position 0 is not taken as a separator because the test is index > 0.
                if(index > 0)
                	{
                	dec = new CSVDecoder(className.substring(index + 1));
                	className = className.substring(0,index);
                	}
                Class formatterClass = Class.forName(className);
                    	{
                    	if(null == dec)
                    		{
                        	result = (ANDARFormatter)formatterClass.newInstance();
                    		}
                    	else
                    		{
                        	// With arguments the class needs a public constructor taking exactly
                        	// the CSVDecoder class, which receives the decoder.
                        	result = (ANDARFormatter)formatterClass.getConstructor(dec.getClass()).newInstance(dec);
                    		}
                    	}
                }
            catch (Exception e)
                {
                e.printStackTrace(System.out);
                }
            }
    	return(result);
    	}
    

    public static boolean addSelectionValues(
            Map<String, String> mapTokens
            ,String resultSelection)
    		{
    	    boolean addedValues = false;
    		return(addedValues);
    		}

    /**
     * Maps each field, read 1-based, to a token "<NAME>" with the name upper-cased and the trimmed
     * value quote-escaped; for example a field id holding " 5 " gives "<ID>" mapped to "5". A null
     * record gives an empty map.
     */
    public static Map<String,String> buildRecordTokens(ANDARDBRecord record)
	    {
	    Map<String,String> mapTokens = new Hashtable<String,String>();
	    if(null != record)
	        {
    	    for (int FieldIndex = 1; FieldIndex <= record.getNumberOfFields(); FieldIndex++)
	                {
	                String fieldName = "<" + record.getField(FieldIndex).getFieldName().toUpperCase() + ">";
	                String fieldValue = record.getFieldString(FieldIndex).trim();
	                // When two fields share an upper-cased name, a later blank value keeps the
	                // earlier entry and is logged as SKIPPED, while a later non-blank value
	                // overwrites it.
	                if(fieldValue.length() > 0 || !mapTokens.containsKey(fieldName))
	                    {
	                    mapTokens.put(fieldName,toPlainQuotedString(fieldValue));
	                    }
	                else
	                    {
	                    System.out.println("ComponentOperationFactory.buildRecordTokens SKIPPED " + fieldName + " >>> " + fieldValue);
	                    }
	                }
	        }
        return(mapTokens);
		} // ComponentOperationFactory.buildRecordTokens()

	/** Escapes single quotes, keeping enclosing quotes if the value has them. */
	private static String toPlainQuotedString(String str)
	    {
	    String result = str;
        if(null != result
                && result.length() > 0
                && result.indexOf("'") >= 0)
            {
            // A value of length two or more that starts and ends with a quote keeps that outer
            // pair and only its inside is escaped, as with 'O'Brien'; a lone quote of length one
            // is escaped whole, and values without quotes come back unchanged.
            boolean plain = (result.length() > 1
                    && result.endsWith("'")
                    && result.startsWith("'"));
            if(plain)
                {
                result = "'" + ANDARSettings.getQuotedString(result.substring(1,result.length()-1),'\'') + "'";
                }
            else
                {
                result = ANDARSettings.getQuotedString(result,'\'');
                }
            }
	    return(result);
	    }


    public static Map<String,String> buildParameterTokens(AttachmentParameters selectionID)
        {
        // The map is a Hashtable, so every value put below must be non-null or put throws
        // NullPointerException.
        Map<String,String> mapTokens = new Hashtable<String,String>();
        // Some placeholders that must exist
        if(mapTokens.get("<@Filter>") == null)
            {
            mapTokens.put("<@Filter>", "");
            }
        if(mapTokens.get("<@Order>") == null)
            {
            mapTokens.put("<@Order>", "");
            }

        // Predefined placeholders
        mapTokens.put("<@Schema>", ANDARSettings.getRawSchema());
        // <@ExtractPrefix> falls back to the raw schema when no DataExtract.TablePrefix preference
        // is given.
        mapTokens.put("<@ExtractPrefix>"
                ,ANDARSettings.getSystemPreference("DataExtract.TablePrefix"
                        ,ANDARSettings.getRawSchema()));
        mapTokens.put("<@Today>", DateUtils.getCurrentDate());
        mapTokens.put("<@CampaignYear>", ANDARSettings.getSystemPreference("Campaign.Year", "0"));
        mapTokens.put("<@DefaultCampaignAccount>",
                ANDARSettings.getSystemPreference("CampaignAccount", "0"));
        mapTokens.put("<@DefaultStructureName>",
                ANDARSettings.getSystemPreference("DefaultStructureNode", "0"));
        mapTokens.put("<@MyAccount>",
                ANDARSettings.getUserPreference("Communications.userAccount", "0"));
        mapTokens.put("<@UserName>", ANDARSettings.getJobUser());

        mapTokens.put("<@CampaignAccount>",
                ANDARSettings.getSystemPreference("CampaignAccount", "0"));
        mapTokens.put("<@LocalMaster>",
                ANDARSettings.getSystemPreference("MasterAccount", "0"));

        // Each default equals the offset subtracted, so a missing Campaign.Year yields 0 for all
        // five; with Campaign.Year N they are N-1 through N-5.
        mapTokens.put("<@PreviousYear>", String.valueOf(
                ANDARSettings.getSystemPreferenceInt("Campaign.Year", 1) - 1));
        mapTokens.put("<@2YearsAgo>", String.valueOf(
                ANDARSettings.getSystemPreferenceInt("Campaign.Year", 2) - 2));
        mapTokens.put("<@3YearsAgo>", String.valueOf(
                ANDARSettings.getSystemPreferenceInt("Campaign.Year", 3) - 3));
        mapTokens.put("<@4YearsAgo>", String.valueOf(
                ANDARSettings.getSystemPreferenceInt("Campaign.Year", 4) - 4));
        mapTokens.put("<@5YearsAgo>", String.valueOf(
                ANDARSettings.getSystemPreferenceInt("Campaign.Year", 5) - 5));

        if (null != selectionID)
            {
            // An account type of "I" in any case fills the individual placeholders and zeroes the
            // organization ones; any other type, null included, does the reverse, and a null
            // selection zeroes all four.
            if ("I".equalsIgnoreCase(selectionID.accountType))
                {
                mapTokens.put("<@IndAccount>", selectionID.accountNumber + "");
                mapTokens.put("<@IndExtAccount>", "IndExtAccount");
                mapTokens.put("<@OrgAccount>", "0");
                mapTokens.put("<@OrgExtAccount>", "0");
                }
            else
                {
                mapTokens.put("<@OrgAccount>", selectionID.accountNumber + "");
                mapTokens.put("<@OrgExtAccount>", "OrgExtAccount");
                mapTokens.put("<@IndAccount>", "0");
                mapTokens.put("<@IndExtAccount>", "0");
                }
            }
        else
            {
            mapTokens.put("<@OrgAccount>", "0");
            mapTokens.put("<@OrgExtAccount>", "0");
            mapTokens.put("<@IndAccount>", "0");
            mapTokens.put("<@IndExtAccount>", "0");
            }
        return (mapTokens);
        }

}
