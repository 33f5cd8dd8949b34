/*
 * Keeps a list of error records, one ANDARDBRecord per error code with its parameters, status,
 * group and application data, and drops any record whose ten identifying fields match a record
 * already held. The add overloads build each record through getLogRec, which clones a shared
 * template record and consumes any button list set by useButtons. The store methods write the list
 * to the ErrorStore table with running sequence numbers, and the getStore methods replace the list
 * with rows read back by SQL. The list is shown to the user through dialogs, through proceed,
 * which marks each record Solved or Pending and records the buttons pressed, or through the
 * ErrorsSubfile scroll pane.
 */
package Andar;

import Reach.ErrorMessages;
import Reach.ErrorStore;
import Reach.PossibleIndAcctMatch;
import Reach.PossibleOrgAcctMatch;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.JTableHeader;

/**
 * Elements are held raw and cast to ANDARDBRecord wherever they are read, and an error's type,
 * message and dialog come from errorFactory.getError(record).
 */
public class ErrorList extends ArrayList implements ErrorListIF{

    /**
     * When true, getStore prints each query it runs through ANDARDB.printQuery.
     */
    public static boolean debugQuery = false;
	ErrorFactoryIF errorFactory;
    ErrorStore errorStore;
    ANDARDBRecord storeRec;
    String title;
    CSVEncoder csvEncoder;
    ANDARDB storeDB;
	PossibleIndAcctMatch indMatchDB;
	PossibleOrgAcctMatch orgMatchDB;

    public static boolean debug = false;
	/**
	 * Comma-joined quoted button labels made by useButtons; getLogRec writes them into the next
	 * record it builds and then clears them, so they apply to one error only.
	 */
	private String buttonsToNextError;
	private boolean valid = true;
	/**
	 * Static, so every ErrorList shares one delete store, and store(..., update) locks on it while
	 * deleting.
	 */
	private static ErrorStore errorStoreForDelete;
	/**
	 * Error code to index of the last button pressed, rebuilt on each proceed call and read by
	 * getButtonForError.
	 */
	Map<String, Integer> proceedResults;

    public ErrorList() {
        this(ErrorFactory.getSystemErrorFactory());
    }
    public ErrorList(ErrorFactoryIF errorFactory) {
        this("Error List", errorFactory);
    }
    public ErrorList(String title) {
        this(title, ErrorFactory.getSystemErrorFactory());
    }
    public ErrorList(String title, ErrorFactoryIF errorFactory) {
        this.title = title;
        this.errorFactory = errorFactory;
    }

	/**
	 * Quotes each label and joins them with commas, e.g. {"Yes","No"} becomes "Yes","No" (each
	 * label in double quotes); the result is stored for the next record only.
	 */
	public void useButtons(String[] buttons) {
		StringBuffer sb = new StringBuffer();

		for(int i=0; i<buttons.length; i++) {
			if (i>0)
				sb.append(",");
			sb.append("\"" +buttons[i] + "\"");
		}
		buttonsToNextError = sb.toString();
	}
    /**
     * Returns the highest type among records whose status is not Solved, or 0 for an empty list;
     * e.g. a new type 20 record and a Solved type 40 record give 20.
     */
    public int getSeverity() {
        int severity = 0;
        for(ANDARDBRecord rec:(List<ANDARDBRecord>)this) {
            // The type is read from the first record in this list that has the same code, found
            // through getError(String).
            int errorType = getError(rec.getFieldString(ErrorStore.errorCode).trim()).getType();

            if(errorType > severity && !"Solved".equals(rec.getFieldString(ErrorStore.status).trim())) {
                severity = errorType;
            }
        }
        return severity;
    }
	/**
	 * Counts distinct appGroup values as strings, e.g. groups 1, 1 and 2 give 2.
	 */
	public int getErrorGroupCount() {
		Set<String> errorGroups = new HashSet<String>();
        for(ANDARDBRecord rec:(List<ANDARDBRecord>)this) {
        	String errorId = rec.getFieldString(ErrorStore.appGroup);
			if (!errorGroups.contains(errorId))
				errorGroups.add(errorId);
		}
		return errorGroups.size();
	}
	public void removeInteractive() {
		removeLevel(30);
	}
	public void removeInformation() {
		removeLevel(10);
	}
	/**
	 * Walks from the end so that removing index i does not shift the records still to be checked.
	 */
	public void removeLevel( int type) {
		for (int i=size()-1; i>=0; i--) {
			ANDARDBRecord rec = (ANDARDBRecord)get(i);
            int errorType = getError(rec.getFieldString(ErrorStore.errorCode).trim()).getType();
            if (errorType == type)
			    remove(i);
		}
	}
	/**
	 * Keeps only records of type 50, the single type this method spares.
	 */
	public void removeNonFatal() {
		for (int i=size()-1; i>=0; i--) {
            int errorType = getError(((ANDARDBRecord)get(i)).getFieldString(ErrorStore.errorCode).trim()).getType();

            if (errorType != 50)
			    remove(i);
		}
	}

	/**
	 * Walking forwards, an error whose hash was seen before is removed, so the earliest occurrence
	 * survives: [A,B,B,C,A,D] becomes [A,B,C,D].
	 */
	public void removeDuplicates() {
		Set<String> seen = new HashSet<String>();
		for (int i=0; i<size(); ) {
			if (seen.add(getErrorHash((ANDARDBRecord)get(i))))
				i++;
			else
				this.remove(i);
		}
	}

	public void removeError(String errorCode) {
		removeError(errorCode, null);
	}
	/**
	 * Codes compare case-insensitively; a null or empty data removes every record with the code,
	 * otherwise only those whose application data contains data as a substring. A null errorCode
	 * leaves the list unchanged.
	 */
	public void removeError(String errorCode, String data) {
		if (errorCode == null)
			return;
		for (int i=size()-1; i>=0; i--) {
			ANDARDBRecord rec = (ANDARDBRecord) get(i);
			if (errorCode.equalsIgnoreCase(rec.getString(ErrorStore.errorCode))
					&& (data==null || data.isEmpty() ||  rec.getString(ErrorStore.applicatinData).contains(data)))
				this.remove(i);
		}
	}

	/**
	 * Identity used for duplicate checks: ten fields joined with colons. appSequence and subGroup
	 * are not part of it, so records differing only there count as duplicates.
	 */
	private String getErrorHash(ANDARDBRecord rec) {
		return (rec.getString(ErrorStore.application) + ":" +
				rec.getString(ErrorStore.applicationSet) + ":" +
				rec.getString(ErrorStore.appGroup) + ":" +
				rec.getString(ErrorStore.errorCode)+ ":" +
				rec.getString(ErrorStore.errorParms) + ":" +
				rec.getString(ErrorStore.status) + ":" +
				rec.getString(ErrorStore.applicatinData) + ":" +
				rec.getString(ErrorStore.noteSet) + ":" +
				rec.getString(ErrorStore.accountMatchSet) + ":" +
				rec.getString(ErrorStore.buttons)
		);
	}
	public void removeWarnings() {
		removeWarnings(false);
	}
	/**
	 * Removes type 20 records; with ignoreConnectorWarnings set, an ErrorANDAR warning whose
	 * message record has connectorWarning set is kept.
	 */
	public void removeWarnings(boolean ignoreConnectorWarnings) {
		for (int i=size()-1; i>=0; i--) {
            ANDARDBRecord rec = (ANDARDBRecord)get(i);
            ErrorIF error = getError(rec.getFieldString(ErrorStore.errorCode).trim());
            if (error.getType() == 20) {
				if (ignoreConnectorWarnings && error instanceof ErrorANDAR) {
				    ErrorANDAR errorANDAR = (ErrorANDAR)error;
					if (!errorANDAR.record.getBool(ErrorMessages.connectorWarning))
				        remove(i);
				} else
			        remove(i);
            }
		}
	}
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    private ErrorStore getErrorStore() {
        if (errorStore == null) {
            errorStore = new ErrorStore();
        }
        return errorStore;
    }
    private ANDARDBRecord getStoreRec() {
        if(storeRec == null) {
            storeRec = new ANDARDBRecord(getErrorStore());
        }
        return storeRec;
    }
    protected ANDARDBRecord getLogRec(String errorCode) {
        return getLogRec(errorCode, "");
    }
    protected ANDARDBRecord getLogRec(String errorCode, String parms) {
        return getLogRec(errorCode, 0, 0, parms);
    }
    /**
     * Errors built with no group get appGroup 0 and subGroup 0.
     */
    protected ANDARDBRecord getLogRec(String errorCode, int appGroup, int subGroup, String parms ){
        // Every call clones the template and makes the new record the template, so each returned
        // record is a separate object. initializeValues(DEFAULT) clears anything carried over from the
        // previous error.
        storeRec = (ANDARDBRecord)getStoreRec().clone();
		storeRec.initializeValues(ANDARDBRecord.DEFAULT);
        storeRec.setField(ErrorStore.errorCode, errorCode);
		storeRec.setField(ErrorStore.status, "new");
        // Parameters are wrapped in double quotes unless already wrapped, e.g. a, b becomes "a,
        // b".
        storeRec.setField(ErrorStore.errorParms, getQuotedString(parms));
        storeRec.setField(ErrorStore.appGroup, appGroup);
        storeRec.setField(ErrorStore.subGroup, subGroup);
		if (buttonsToNextError != null) {
			storeRec.setField(ErrorStore.buttons, buttonsToNextError);
			buttonsToNextError = null;
		}
        return storeRec;
    }
    protected CSVEncoder getCSVEncoder() {
        if(csvEncoder == null) {
            csvEncoder = new CSVEncoder();
        }
        return csvEncoder;
    }

    protected ANDARDBRecord getLogRec(String errorCode, String[] parms) {
        return getLogRec(errorCode, 0, parms);
    }
    protected ANDARDBRecord getLogRec(String errorCode, int appGroup, String[] parms) {
        return getLogRec(errorCode, appGroup, 0, parms);
    }
    /**
     * Builds the record with empty parameters, then replaces errorParms with the array
     * CSV-encoded; the encoder is shared, so it is reset first to drop the previous call's values.
     */
    protected ANDARDBRecord getLogRec(String errorCode, int appGroup, int subGroup, String[] parms) {
        ANDARDBRecord recError = getLogRec(errorCode, appGroup, subGroup, "");
        getCSVEncoder();
        csvEncoder.reset();
        csvEncoder.add(parms);
        recError.setField(ErrorStore.errorParms,csvEncoder.getString());
        return recError;
    }


    //  ADD

    public ANDARDBRecord add(String error){
        // The record is returned even when add(ANDARDBRecord) skips it as a duplicate, so it may
        // not be in the list.
        ANDARDBRecord errorLog = getLogRec(error);
        add(errorLog);
    	return errorLog;
    }

    /**
     * A null collection is ignored and reported as true; otherwise ArrayList.addAll appends
     * directly, so no duplicate check is made.
     */
    public boolean addAll(Collection c) {
    	if (c != null)
    		return super.addAll(c);
    	return true;
    }
    /**
     * Inserts at index unless an equal record is already held.
     */
    public ANDARDBRecord add(int index, String error) {
        ANDARDBRecord errorLog = getLogRec(error);
        if (!containsError(errorLog) )
            super.add(index, errorLog);
        return errorLog;
    }
    /**
     * Every record-adding path except addAll passes here, which keeps the list free of records
     * with equal hashes.
     */
    protected ANDARDBRecord add(ANDARDBRecord errorLog) {
    	if (!containsError(errorLog) )
            super.add(errorLog);
        return errorLog;
    }
    /**
     * Compares hashes against every stored record, so each add costs time in proportion to the
     * list size.
     */
    private boolean containsError(ANDARDBRecord errorLog) {
        boolean contains = false;
		String errorHash = getErrorHash(errorLog);

        for(Object obj: this) {
            if(obj instanceof ANDARDBRecord) {
            	ANDARDBRecord storedError = (ANDARDBRecord)obj;
                if (errorHash.equals(getErrorHash(storedError)))
                    contains = true;
            }
        }

        return contains;
    }
    public ANDARDBRecord add(String error, String parms) {
        return add(error, parms, "");
    }
    public ANDARDBRecord add(String error, String parms, String applicationData) {
        ANDARDBRecord errorLog = getLogRec(error, parms);
        // Application data is set before add(errorLog) because it is part of the hash used for the
        // duplicate check.
        errorLog.setField(ErrorStore.applicatinData,applicationData);
    	add(errorLog);
    	return errorLog;
    }

	/**
	 * The varargs tokens go through the CSV path, not the quoted-string path used by add(String,
	 * String, String).
	 */
	public ANDARDBRecord add(String error, String applicationData, String ... lkMsgParmTokens ) {
		ANDARDBRecord errorLog = getLogRec(error, lkMsgParmTokens);
        errorLog.setField(ErrorStore.applicatinData,applicationData);
		add(errorLog);
		return errorLog;
	}
    public ANDARDBRecord add(String error, int appGroup, int subGroup) {
        return add(error, appGroup, subGroup, "");
    }
    public ANDARDBRecord add(String error, int appGroup) {
        return add(error, appGroup, 0, "");
    }

    /** Sets the same application data for all errors
     * @param applicationData Text to be used as application data
     */
    public void setApplicationData(String applicationData) {
    	for (ANDARDBRecord rec: (List<ANDARDBRecord>)this) {
    		rec.setField(ErrorStore.applicatinData, applicationData);
    	}
    }

	/**
	 * Prefixes road to each record's application data unless it already contains a dot, e.g. road
	 * "A." turns "12" into "A.12" and leaves "B.3" unchanged.
	 */
	public void addImportRecordSetData(String road) {
		for (ANDARDBRecord rec: (List<ANDARDBRecord>)this) {
			String curRoad  = rec.getFieldString(ErrorStore.applicatinData).trim();
			if (!curRoad.contains(".")) {
				rec.setField(ErrorStore.applicatinData, road + curRoad);
			}
		}
	}

    /** Merges the same application data with each error
     * @param roadToMerge Text to be added to the application data
     * @param prepend Flag to set whether the text is to be prepended (true) or appended (false)
     */
    public void mergeApplicationData(String roadToMerge, boolean prepend) {
    	mergeApplicationData(roadToMerge, prepend, null);
    }
    /**
     * Skips records whose trimmed data equals roadToExclude and never adds the text twice, e.g.
     * prepending "X." to "X.5" leaves it unchanged, while appending ".Z" to "5" gives "5.Z".
     */
    public void mergeApplicationData(String roadToMerge, boolean prepend, String roadToExclude) {
        for (ANDARDBRecord rec: (List<ANDARDBRecord>)this) {
        	String curRoad = rec.getFieldString(ErrorStore.applicatinData).trim();
        	if (roadToExclude !=null && roadToExclude.equals(curRoad))
        		continue;
    		if(prepend) {
    			if (!curRoad.startsWith(roadToMerge))
    				rec.setField(ErrorStore.applicatinData, roadToMerge + curRoad);
    		} else {
    			if (!curRoad.endsWith(roadToMerge))
    				rec.setField(ErrorStore.applicatinData, curRoad + roadToMerge);
    		}
        }
    }
    public ANDARDBRecord add(String error, int appGroup, String parms) {
        return add(error, appGroup, 0, parms);
    }
    public ANDARDBRecord add(String error, int appGroup, int subGroup, String parms) {
    	ANDARDBRecord errorLog = getLogRec(error, appGroup, subGroup, parms);
		add(errorLog);
        return errorLog;
    }

    public ANDARDBRecord add(String error, String[] parms) {
        return add(error, parms, "", 0);
    }
	/**
	 * accountMatchSet links the error to rows in the account match tables that
	 * deleteAccountMatches clears on update.
	 */
	public ANDARDBRecord add(String error, String[] parms, String applicationData, int accountMatchSet) {
        ANDARDBRecord errorLog = getLogRec(error, parms);
        errorLog.setField(ErrorStore.applicatinData, applicationData);
        errorLog.setField(ErrorStore.accountMatchSet, accountMatchSet);
        add(errorLog);
        return errorLog;
    }
    public ANDARDBRecord add(String error, int appGroup, String[] parms) {
        return add(error, appGroup, 0, parms);
    }
    public ANDARDBRecord add(String error, int appGroup, int subGroup, String[] parms) {
        return add(error, appGroup, subGroup, parms, "");
    }
    public ANDARDBRecord add(String error, int appGroup, int subGroup, String[] parms, String applicationData) {
        ANDARDBRecord errorLog = getLogRec(error, appGroup, subGroup, parms);
        errorLog.setField(ErrorStore.applicatinData,applicationData);
    	add(errorLog);
    	return errorLog;
    }

    // STORE
    public boolean log() {
        for(ANDARDBRecord rec: (List<ANDARDBRecord>)this) {

            ErrorIF error = errorFactory.getError(rec);

            ANDARMessages.log(error.getErrorCode() + " " + error.getMessage());
        }
        return true;
    }

    public boolean store(String application, long applicationSet) {
        return store(application, applicationSet, 0);
    }

	public boolean store(String application, String applicationSet) {
		return store(application, applicationSet, 0);
	}

    public boolean updateStore(String application, long applicationSet) {
        return store(application, applicationSet, 0, true);
    }

    public boolean store(String application, long applicationSet, int appGroup) {
        return store(application, applicationSet, appGroup, false);
    }
	public boolean store(String application, String applicationSet, int appGroup) {
		return store(application, applicationSet, appGroup, false);
	}


    public boolean updateStore(String application, long applicationSet, int appGroup) {
    	return store(application, applicationSet, appGroup, true);
    }

    /**
     * The numeric application set is stored and matched as its decimal string.
     */
    public boolean store(String application, long applicationSet, int appGroup, boolean update) {
		return store(application, ""+applicationSet, appGroup, update);
	}
    private ErrorStore getErrorStoreForDelete() {
		if (errorStoreForDelete == null) {
			errorStoreForDelete = new ErrorStore();
		}
		return errorStoreForDelete;
	}

    /** Doubles single quotes so the value can be embedded in an SQL string literal. */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * With update set, existing rows and their account matches for the application, set and group
     * are deleted before the list is written. Numbering continues from the highest appSequence
     * stored for the application and set across all groups; e.g. a stored maximum of 7 and three
     * records give appSequence 8, 9, 10 and subGroup 1, 2, 3. The method returns true whatever the
     * writes return.
     */
    public boolean store(String application, String applicationSet, int appGroup, boolean update) {
        // Sequence 1 -> n
        int sequence = 0;
        ErrorStore es = null;

        // Do a delete for the application set and group if needed.
        if (update) {
        	getErrorStoreForDelete();
        	// The delete runs while holding the shared static store, so two lists updating at once
        	// cannot interleave their deletes.
        	synchronized(ErrorList.errorStoreForDelete) {
        		deleteAccountMatches(application, applicationSet, appGroup);
        		ANDARDBRecord delRec = new ANDARDBRecord(ErrorList.errorStoreForDelete, "application", "applicationSet", "appGroup");

        		// Field numbers follow the key fields given to the record above
        		delRec.setField(1, application);
        		delRec.setField(2, applicationSet);
        		delRec.setField(3, appGroup);
        		ErrorList.errorStoreForDelete.delete(delRec);
        	}
        }

        // An empty list writes nothing and skips the sequence query, so an update call with no
        // errors only deletes.
        if(size() > 0) {
            // Get the index number of the last previous record.
            String sql = "SELECT MAX(appSequence) FROM "
            	+ ANDARSettings.getSchema() + "ErrorStore"
            	+ " WHERE application = '" + escapeSql(application)
            	+ "' AND applicationSet = '" + escapeSql(applicationSet) + "'";
            if(storeDB == null) {
                storeDB = new ANDARDB();
            }
            storeDB.executeSQLQuery(sql);

            ANDARDBRecord rec = storeDB.read();
            // With no row returned, sequence stays 0 and numbering starts at 1.
            if(rec != null) {
	            sequence = rec.getFieldInt(1);
            }

            es = getErrorStore();
            ANDARDBRecord logKey;

            logKey = es.getUniqueKey();
            int rec_nbr = 0;


            for(ANDARDBRecord rec2: (List<ANDARDBRecord>)this) {
            	rec2.setField(ErrorStore.application, application);
                rec2.setField(ErrorStore.applicationSet, String.valueOf(applicationSet));
                // appGroup 0 keeps each record's own group instead of overwriting it.
                if (appGroup > 0)
                    rec2.setField(ErrorStore.appGroup, appGroup);
                rec2.setField(ErrorStore.appSequence, ++sequence);
                // subGroup is renumbered from 1 on every call, replacing the value given when the
                // error was added.
                rec2.setField(ErrorStore.subGroup, ++rec_nbr);

                boolean b = es.write(rec2);
                // A failed write during an update is retried as an update keyed by the unique key
                // fields copied from the record.
                if(!b && update) {
                    logKey.copyFields(rec2);
                    es.update(logKey, rec2); // get the values from rec2 and update ErrorStore
                }
            }
        }
        return true;
    }
    /**
     * For each distinct accountMatchSet stored under the application, set and group, deletes the
     * matching rows from both account match tables; nothing is deleted if the select fails.
     */
    private void deleteAccountMatches(String application, String applicationSet, int appGroup) {
    	if(storeDB == null) {
            storeDB = new ANDARDB();
        }
	    if(indMatchDB == null)
	        indMatchDB = new PossibleIndAcctMatch();
	    if(orgMatchDB == null)
	        orgMatchDB = new PossibleOrgAcctMatch();

        String sql = "SELECT accountMatchSet FROM " + ANDARSettings.getSchema("ErrorStore")
        + " WHERE application = '" + escapeSql(application) + "'"
        + " AND applicationSet = '" + escapeSql(applicationSet) + "'"
        + " AND appGroup = " + appGroup
        + " GROUP BY accountMatchSet";

        if (storeDB.executeSQLQuery(sql)) {
            ANDARDBRecord rec = storeDB.read();

            while (rec != null) {
            	int matchSet = rec.getInt(1);

            	indMatchDB.executeSQL("DELETE " + ANDARSettings.getSchema("PossibleIndAcctMatch")
            			+ " WHERE accountMatchSet = " + matchSet);
            	orgMatchDB.executeSQL("DELETE " + ANDARSettings.getSchema("PossibleOrgAcctMatch")
            			+ " WHERE accountMatchSet = " + matchSet);

            	rec = storeDB.read();
            }
        }
    }


	public ErrorListIF getStore(String application, int applicationSet) {
    	return getStore(application, applicationSet, 0, 0);
    }
	public ErrorListIF getStore(String application, String applicationSet) {
    	return getStore(application, applicationSet, 0, 0);
    }

	public ErrorListIF getStore(String application, int applicationSet, int appGroup, int subGroup) {
    	return getStore(application, ""+applicationSet, appGroup, subGroup);
    }

    /**
     * An application set of "" or "0" matches every set, and appGroup or subGroup of 0 drops that
     * filter. The list is cleared and rows are re-added through add, so a row whose hash equals an
     * earlier one is left out.
     */
    public ErrorListIF getStore(String application, String applicationSet, int appGroup, int subGroup) {
        String sql = "SELECT * FROM " + ANDARSettings.getSchema() + "ErrorStore"
            + " WHERE application = '" + escapeSql(application) + "'"
            + ((!(applicationSet.isEmpty() || applicationSet.equals("0")))?(" AND applicationSet = '" + escapeSql(applicationSet) + "'"):"")
            + (appGroup > 0 ? " AND appGroup = " + appGroup : "")
            + (subGroup > 0 ? " AND subGroup = " + subGroup : "")
            + " ORDER BY appSequence, applicationSet, appGroup, subGroup" ;
        getErrorStore().executeSQLQuery(sql);

        if (debugQuery)
            ANDARDB.printQuery("Get Error Store", sql);


        ANDARDBRecord rec = getErrorStore().read();
        clear();
        while(rec != null) {
            add(rec);
            rec = getErrorStore().read();
        }
        return this;
    }

    /**
     * The set is compared as a bare number here, not as a quoted string, and rows come back
     * grouped by appGroup then errorCode.
     */
    public ErrorListIF getStoreForImportReport(String application, int applicationSet) {
        String sql = "SELECT * FROM " + ANDARSettings.getSchema() + "ErrorStore"
            + " WHERE application = '" + escapeSql(application) + "' AND applicationSet = " + applicationSet
            + " ORDER BY appGroup, errorCode, appSequence" ;
        getErrorStore().executeSQLQuery(sql);
        ANDARDBRecord rec = getErrorStore().read();
        clear();
        while(rec != null) {
            add(rec);
            rec = getErrorStore().read();
        }
        return this;
    }

    /**
     * Orders rows by subGroup first, so records come back in the order they were written within
     * each store call.
     */
    public ErrorListIF getStoreForExportReport(String application, String applicationSet) {
        String sql = "SELECT * FROM " + ANDARSettings.getSchema() + "ErrorStore"
            + " WHERE application = '" + escapeSql(application) + "' AND applicationSet = '" + escapeSql(applicationSet) + "'"
            + " ORDER BY subGroup, appGroup, errorCode" ;
        getErrorStore().executeSQLQuery(sql);
        ANDARDBRecord rec = getErrorStore().read();
        clear();
        while(rec != null) {
            add(rec);
            rec = getErrorStore().read();
        }
        return this;
    }

    public boolean removeStore(String application, int applicationSet) {
    	return removeStore(application, "" + applicationSet);
    }

    /**
     * executeSQL's count is treated as success when it is zero or more, so deleting no rows still
     * returns true.
     */
    public boolean removeStore(String application, String applicationSet) {
        String sql = "DELETE FROM " + ANDARSettings.getSchema() + "ErrorStore"
            + " WHERE application = '" + escapeSql(application) + "' AND applicationSet = '" + escapeSql(applicationSet) + "'";
        return 0 <= getErrorStore().executeSQL(sql);
    }

    public boolean removeStore(String application, String applicationSet, int appGroup) {
        String sql = "DELETE FROM " + ANDARSettings.getSchema() + "ErrorStore"
            + " WHERE application = '" + escapeSql(application) + "' AND applicationSet = '" + escapeSql(applicationSet) + "'"
            + " AND appGroup = " + appGroup;
        return 0 <= getErrorStore().executeSQL(sql);
    }



    /**
     * Each message becomes the quoted parameter of a generic error code.
     */
    @Deprecated
    public void addErrorMessages(String[] messages) {
        if (messages != null)
            for (int i = 0; i < messages.length; i++) {
                add("ERR0000", messages[i]);
            }
    }
    @Deprecated
    public void addWarningMessages(String[] messages) {
        if (messages != null)
            for (int i = 0; i < messages.length; i++) {
                add("WAR000", messages[i]);
            }
    }


    /**
     * Shows only the first error not yet popped up; the loop stops once one has been shown.
     */
    public void popupFirst() {
    	boolean notPopuped = true;
    	for(int i = 0; i<size() && notPopuped; i++) {
            if (get(i) instanceof ANDARDBRecord) {
    			ErrorIF anError = errorFactory.getError((ANDARDBRecord)get(i));

    			if(anError.getAlreadyPopup() == false) {
    				anError.proceed(title);
    				notPopuped = false;
    			}
    		}

    	}
    }

    /**
     * Returns what proceed returns for the error at idx.
     */
    public boolean popup(int idx){
    	return errorFactory.getError((ANDARDBRecord)get(idx)).proceed(title);
    }

    // POPUPS
    public void popupAllInOne() {
        popupAllInOne(10);
    }

	/**
	 * Scroll pane listing an ErrorList one row per error, with an icon column and a message
	 * column; opening an error is done by double-clicking its row.
	 */
	public static class ErrorsSubfile extends JScrollPane implements ANDARSFLListener{
		ANDARSFL subfile;
		ErrorsSubfileLoader subfileLoader;
        public ErrorList errorList;
        int fIcon;
        int fMessage;
        Dimension zeroDimension = new Dimension(0,0);

        public ErrorsSubfile(ErrorList errorCodeList) {
        	this(errorCodeList, 5);
        }

		/**
		 * Duplicates are removed from the list passed in, so the caller's list changes too.
		 */
		public ErrorsSubfile(ErrorList errorCodeList, int rows) {
			this.errorList = errorCodeList;
			this.errorList.removeDuplicates();
			setupSubfile(rows);
		}

		/**
		 * The loader cursor is reset by refresh so the new list is read from its first row.
		 */
		public void setErrorList(ErrorList errorCodeList) {
			this.errorList = errorCodeList;
			this.errorList.removeDuplicates();
			subfileLoader.setErrorList(errorCodeList);

			refresh();
		}
		public void refresh() {
			subfileLoader.reset();
			getSubfile().refresh();
		}

		/**
		 * The subfile must be set before the loader is built, because the loader constructor
		 * reaches the scroll pane through getSubfile().
		 */
		private void setupSubfile(int rows) {
			setSubfile(new ANDARSFL() {
				// A zero preferred size keeps the table header from taking any space.
				public JTableHeader getTableHeader(){
					JTableHeader jth = super.getTableHeader();
					jth.setPreferredSize(zeroDimension);
					return jth;
				}
			});
			subfileLoader = new ErrorsSubfileLoader(errorList);
			getSubfile().setFormatRecord(subfileLoader.getLayout());
			getSubfile().addSubfileLoader(subfileLoader);
			getSubfile().setShowHorizontalLines(false);
			getSubfile().setShowVerticalLines(false);
			getSubfile().setOpaque(false);
			if (rows > 0)
				getSubfile().setDisplayedRows(rows);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			getSubfile().loadSubfile();
			getSubfile().addSelectionListener(this);
			getSubfile().addDoubleClickListener(this);
			getSubfile().setMaxColumnWidth(0);

			setViewportView(getSubfile());
		}
		/**
		 * The selected row index is used as the list index, which holds because the loader reads
		 * records in list order.
		 */
		public void recordDoubleClicked(ANDARSFLEvent e) {
			int row = getSubfile().getSelectedRow();
			int col = getSubfile().getSelectedColumn();
			errorList.popup(row);
		}
		public void recordSelected(ANDARSFLEvent e) {
		}
		public void columnHeaderClicked(int col) {
		}
		public void setSubfile(ANDARSFL s) {
			this.subfile = s;
			setViewportView(subfile);
		}
		public ANDARSFL getSubfile() {
			return this.subfile;
		}
	    /**
	     * Matches opening, closing and self-closing p and br tags in either case; they are
	     * replaced by spaces.
	     */
	    private final static Pattern htmlLineBreaks = Pattern.compile("(<[pP]{1,1}( /){0,1}>)|(</{0,1}[pP]{1,1}>)|(<[bB]{1,1}[rR]{1,1}( /){0,1}>)|(</{1,1}[bB]{1,1}[rR]{1,1}>)");
	    /**
	     * Feeds the subfile by reading the error list sequentially through the cursor rowPos.
	     */
	    public class ErrorsSubfileLoader implements ANDARSFLLoader {
			ErrorList errorList;
			ANDARDBRecord layoutRec;
			int rowPos = 0;

        	ErrorsSubfileLoader(ErrorList errorList) {
        		this.errorList = errorList;
        		setLayoutRec();
        		getSubfile().getScrollPane().setColumnHeaderView(new JLabel("no header"));
        	}
        	public void setErrorList(ErrorList errorList) {
        		this.errorList = errorList;
        		reset();
        	}

			/**
			 * Returns -1 when no list is set, otherwise the list size.
			 */
			public int getSubfileSize() {
				if(errorList == null)
					return -1;
				else return errorList.size();
			}

			public void setMaxRows(int maxRows) {
			}

			public ANDARDBRecord getLayout() {
				return layoutRec;
			}

			public void reorderColumns(ANDARSFL s) {
			}

			public void subfileLoaded(ANDARSFL s) {
			}

			/**
			 * Hides every ErrorStore column and appends two visible ones, icon and message, whose
			 * field numbers go into the outer fIcon and fMessage used by read.
			 */
			private void setLayoutRec() {
				layoutRec = new ANDARDBRecord(new ErrorStore());
				for (int i = 1; i <= layoutRec.getNumberOfFields(); i++) {
					layoutRec.getField(i).setHidden(true);
				}

                ANDARDBField f = new ANDARDBField("icon", 1, true, Integer.MAX_VALUE);
                ANDARMessageIconComponent c = new ANDARMessageIconComponent();
                f.setRendererComponent(c);
                fIcon = layoutRec.addField(f);
                // The icon renderer reads its value from the icon field of the layout record.
                c.setRecordLink(layoutRec, fIcon);

                f = new ANDARDBField("message", 1, true, Integer.MAX_VALUE);
                fMessage = layoutRec.addField(f);
			}

			public boolean isDBEventRecordRelevant(ANDARDBRecord updatedRec) {
				return true;
			}

			public ANDARDBRecord subfileRecordAdded(ANDARDBRecord addedRec) {
				return null;
			}

			public boolean subfileRecordDeleted(ANDARDBRecord lastRec, ANDARDBRecord deletedRec) {
				return false;
			}

			public boolean subfileRecordUpdated(ANDARDBRecord lastRec, ANDARDBRecord updatedRec) {
				return false;
			}

			public void reset() {
				rowPos = 0;
			}

			public ANDARDBRecord getRow(int row) {
				rowPos = row;
				return read();
			}
			/**
			 * Returns null past the end of the list; otherwise clones the layout, copies the
			 * stored fields in, and fills the icon with the error's type and the message with its
			 * text stripped of line-break tags.
			 */
			public ANDARDBRecord read() {
				ANDARDBRecord row = null;
				if (rowPos < errorList.size()) {
					ANDARDBRecord rec = (ANDARDBRecord)errorList.get(rowPos ++);
					ErrorIF error = new ErrorChoice(rec);

					row = (ANDARDBRecord)layoutRec.clone(true);
					row.copyFields(rec);
					row.setField(fIcon, error.getType());

					String message = removeHtmlLines(error.getMessage());
					row.setField(fMessage, message);
				}
				return row;
			}
			/**
			 * Only text AndarUtilities reports as HTML is changed, so plain text keeps any literal
			 * tag-like content.
			 */
			private String removeHtmlLines(String text) {
				if (AndarUtilities.isHTMLText(text)) {
					text = htmlLineBreaks.matcher(text).replaceAll(" ");
				}

				return text;
			}
		}
	}

	/**
	 * Types 10, 20 and 30 get their own image; 40, 50 and any other value use the error image,
	 * scaled to 14 by 14 pixels.
	 */
	private ImageIcon getIcon(int level) {
        ImageIcon tempIcon = null;

        switch (level) {
            case 10:
                tempIcon = ANDARSettings.getIcon("/Reach/Images/Information.png");
                break;
            case 20:
                tempIcon = ANDARSettings.getIcon("/Reach/Images/Warning.png");
                break;
            case 30:
                tempIcon = ANDARSettings.getIcon("/Reach/Images/Question.png");
                break;
            case 40:
            	tempIcon = ANDARSettings.getIcon("/Reach/Images/Error.png");
                break;
            default:
            	tempIcon = ANDARSettings.getIcon("/Reach/Images/Error.png");
                break;
        }
        Image img = tempIcon.getImage() ;
        Image newimg = img.getScaledInstance( 14, 14,  java.awt.Image.SCALE_SMOOTH ) ;
        ImageIcon newIcon = new ImageIcon( newimg );

        return newIcon;
	}
	/** The JOptionPane message type a dialog of errors of the type is shown with. */
	static int getMessageType(int type) {
        int messageType;
        switch (type) {
        case 10:
            messageType = JOptionPane.INFORMATION_MESSAGE;
            break;
        case 20:
            messageType = JOptionPane.WARNING_MESSAGE;
            break;
        case 30:
            messageType = JOptionPane.QUESTION_MESSAGE;
            break;
        case 40:
        case 50:
            messageType = JOptionPane.ERROR_MESSAGE;
            break;
        default:
            messageType = JOptionPane.INFORMATION_MESSAGE;
            break;
        }
        return messageType;
	}

	/**
	 * Only errors whose type is at least minPopupType decide whether a dialog appears and which
	 * message type it uses; the dialog body is an ErrorsSubfile built over this whole list, which
	 * also removes duplicates from it.
	 */
	public void popupAllInOne(int minPopupType) {
        String result = "";
        int maxType = 0;
        AGrid messageGrid = new AGrid(1);

        for (int i = 0; i < this.size(); i++) {
            if (this.get(i) instanceof ANDARDBRecord) {
                ErrorIF error = errorFactory.getError((ANDARDBRecord)this.get(i));
                if (minPopupType <= error.getType()) {
                	result += error.getMessage();
                    maxType = (maxType >= error.getType()) ? maxType : error.getType();
                    if(result.length() > 0) {
                        messageGrid.nextRow();
                    }
                    messageGrid.appendComp(new JLabel(error.getMessage(), getIcon(error.getType()), JLabel.LEFT));
                }
            }
        }
        if (result.length() > 0) {
            int messageType = getMessageType(maxType);
            JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), new ErrorsSubfile(this), title, messageType);
        }
    }

    public void popupAllInOne_OLD(int minPopupType) {
        String result = "";
        int maxType = 0;

        for (int i = 0; i < this.size(); i++) {
            if (this.get(i) instanceof ErrorIF) {
                ErrorIF error = (ErrorIF)this.get(i);
                if (minPopupType <= error.getType()) {
                    maxType = (maxType >= error.getType()) ? maxType : error.getType();
                    if (result.length() > 0) {
                        result += "\n";
                    }
                    result += error.getMessage();
                }
            }
        }
        if(result.length() > 0) {
            switch (maxType) {
            case 10:
                ANDARMessages.popupInformation(result, title);
                break;
            case 20:
            	ANDARMessages.popupWarning(result, title);
                break;
            case 40:
            	ANDARMessages.popupError(result, title);
                break;
            default:
                break;
            }
        }
    }
    
	/**
	 * Reads the button stored for the code by the last proceed call, or -1 when none was stored.
	 */
	public int getButtonForError(String errorCode) {
		if (proceedResults.containsKey(errorCode))
			return proceedResults.get(errorCode);
		return -1;
	}

    /**
     * Handles errors in order and stops after the first whose proceed returns false; that one is
     * marked Pending, earlier ones Solved, later ones keep their status. The result is false when
     * any error was refused.
     */
    public  boolean proceed() {

        ErrorIF error;
        boolean result = true;

        if (proceedResults == null)
        	proceedResults = new HashMap<String, Integer>();
        else proceedResults.clear();

        for (int i = 0; i < this.size() && result; i++) {
            ANDARDBRecord rec = (ANDARDBRecord)this.get(i);
            error = (ErrorIF)errorFactory.getError(rec);
            if (error != null) {
                result = error.proceed(title);

                if (result) {
                    rec.setField(ErrorStore.status, "Solved");
                } else {
                    rec.setField(ErrorStore.status, "Pending");
                }
                // Only ErrorGUI errors report a button, and negative selections are not stored.
                if (error instanceof ErrorGUI) {
                	int buttonPressed = ((ErrorGUI) error).lastButtonSelection;
                	if (buttonPressed >= 0)
                		proceedResults.put(error.getErrorCode(), buttonPressed);
                }
            } else System.out.println("ErrorList.proceed error is null! ");
        }

        return result;
    }

    /**
     * Returns the error for the first record whose code matches exactly, ignoring case, or null.
     */
    public ErrorIF getError(String errorCode){
    	ANDARDBRecord rec = null;

    	for(int i = 0; i < this.size() && rec == null; i++) {
    		rec = (ANDARDBRecord)this.get(i);

    		if(!rec.getString(ErrorStore.errorCode).equalsIgnoreCase(errorCode))
    			rec = null;
    	}

    	if(rec == null) {
    		return null;
    	}
    	else {
    		return errorFactory.getError(rec);
    	}
    }

    /**
     * Matches by prefix, ignoring case, e.g. "war" finds a record with code WAR012.
     */
    public ErrorIF getErrorClass(String errorCode){
    	ANDARDBRecord rec = null;
    	errorCode = errorCode.toUpperCase();

    	for(int i = 0; i < this.size() && rec == null; i++) {
    		rec = (ANDARDBRecord)this.get(i);

    		if(!rec.getString(ErrorStore.errorCode).toUpperCase().startsWith(errorCode))
    			rec = null;
    	}

    	if(rec == null)
    		return null;
    	else
    		return errorFactory.getError(rec);
    }


    /**
     * Returns null for an index at or beyond the end instead of throwing.
     */
    public ANDARDBRecord getStoredError(int idx){
    	ANDARDBRecord rec = null;

    	if(idx < this.size())
    		rec = (ANDARDBRecord)this.get(idx);

    	return rec;
    }

    /**
     * Returns the error of the first record in the given appGroup, or null.
     */
    public ErrorIF findErrorByGroupd(int group){
        for (ANDARDBRecord rec: (List<ANDARDBRecord>)this) {

            if(group == rec.getInt(ErrorStore.appGroup)){
                return errorFactory.getError(rec);
            }
        }
        return null;
    }

    public ErrorIF getError(int idx){
    	ANDARDBRecord rec = null;

    	if(idx < this.size())
    		rec = (ANDARDBRecord)this.get(idx);

    	if(rec == null)
    		return null;
    	else
    		return errorFactory.getError(rec);
    }

    /**
     * Trims first, so " x " becomes "x" wrapped in quotes, while text already wrapped in quotes is
     * kept as is.
     */
    private String getQuotedString(String input) {
    	String result = input.trim();
    	if (!result.startsWith("\"") || !result.endsWith("\"")) {
    		result = "\"" + result + "\"";
    	}
    	return result;
    }
    /**
     * A group of 0 matches the code in any group; codes compare ignoring case.
     */
    public boolean containsError(String errNumber, int errGroup) {
        boolean result = false;

        for (Object obj: this) {
            if (!(obj instanceof ANDARDBRecord))
                continue;
            ANDARDBRecord rec = (ANDARDBRecord)obj;
            String err = rec.getString(ErrorStore.errorCode);
            if ( err.equalsIgnoreCase(errNumber) && (errGroup == 0 || errGroup == rec.getInt(ErrorStore.appGroup)) ) {
                result = true;
                break;
            }
        }

        return result;
    }

	/**
	 * Takes each record's type from the ErrorMessages table, not from errorFactory, and codes
	 * missing there are not counted.
	 */
	public int size(int level) {
		int result = 0;
		for(Object obj: this) {
			if (obj instanceof ANDARDBRecord) {
				ANDARDBRecord rec = ErrorMessages.getError(((ANDARDBRecord)obj).getString(ErrorStore.errorCode));
				if (rec != null && rec.getInt(ErrorMessages.type) == level)
					result++;
			}
		}
		return result;
	}
	/**
	 * A flag held for callers; no method here reads it.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public boolean isValid() {
		return this.valid;
	}
}
