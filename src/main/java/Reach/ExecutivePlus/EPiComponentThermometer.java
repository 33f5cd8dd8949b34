package Reach.ExecutivePlus;

import Andar.A3DGraphics.A3DPropertyChangeListener;
import Andar.A3DGraphics.ChartIF;
import Andar.A3DGraphics.Thermometer;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.AndarAppletParam;
import Andar.SettingsChangeEvent;

import java.awt.Dimension;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Gauge component. Only the first row of the component SQL is used, giving the current and goal
 * values and their labels.
 */
public class EPiComponentThermometer extends AbstractEPComponent {
    EPThermometer thermometer;
    // This value is ONLY used for an applet where the number of rows to span must be determined by the currently loaded GUI.
    //	The same number that was used to determine the height (getPreferredSize()) of the gauge.
    private int heigthRows = 15;

    public EPiComponentThermometer() {
    }

    /**
    * Returns a Swing component that can be used to display on the screen.<br />
    * Returns a Swing component that can be used to display on the screen.
    * @return a Swing component that can be used to display on the screen.
    * @see Reach.ExecutivePlus.EPComponentOperationIF#epGetComponent()
     */
    public JComponent epGetComponent() {
        if (thermometer == null)
            setupChart();
        if (thermometer == null) {
            JPanel tempPanel = new JPanel();
            tempPanel.add(new JLabel("<HTML>Failed to build the Thermometer.<br>Please review the Executive Plus parameters."
                + ((sqlErrorMessage==null)? "": "<br>SQL error:<br>"+sqlErrorMessage)+"</HTML>"));
            return tempPanel;
        }

        return getFullComponent(thermometer, componentRecord);
    }

    /**
    * Returns a Swing HTML string that can be used to display on the screen.<br />
    * Returns a Swing HTML string that can be used to display on the screen.
    * @param settings
    * @return a Swing HTML string that can be used to display on the screen.
    * @see Reach.ExecutivePlus.EPComponentOperationIF#epGetHTML(String, String)
     */
    public String epGetHTML(String settings, String browser) {
        if (thermometer == null)
            setupChart();
        if (thermometer == null)
            return "Failed to build the Thermometer.<br />Please review the Executive Plus parameters."
                + ((sqlErrorMessage==null)? "": "<br />SQL error:<br />"+sqlErrorMessage)+"";
        StringBuffer sb = new StringBuffer();
        // settings must not be null. An empty string leaves the current properties unchanged.
        if (settings.length() > 0)
            epSetSettings(settings);
        if (isApplet()) {
            sb.append("<table class=\"AppletLayout\" cellspacing=\"0\"><tr><td width=\"0\">\n");
            for (int i=1; i<=heigthRows; i++)
                sb.append("<div class=\"AppletSpacer\"></div>\n");
            sb.append("</td><td class=\"AppletWrapper\">");
            // The browser name is passed through to the applet code.
            sb.append(thermometer.getAppletCode(null, "../Common", browser));
            sb.append("</td></tr></table>");
        }
        else
        	sb.append(getThermometerObjectTag(thermometer.getParameters()));
        return sb.toString();
    }

    private String getThermometerObjectTag(List parameters) {
        String returnValue = "<object type=\"Thermometer\" class=\"Thermometer\" ";
		for (AndarAppletParam param : (List<AndarAppletParam>)parameters)
            returnValue += param.getName() + "=\"" + param.getValue() + "\" ";
        returnValue += "/>";
        return returnValue;
    }

    /**
    * Sets the number of rows used to size the thermometer.
     */
    public void epSetHeight(int heigthRows) {
        this.heigthRows = heigthRows;
        if (thermometer != null)
            thermometer.setHeight(heigthRows);
    }

    public boolean epSetup(ANDARDBRecord componentRecordIO, ANDARDBRecord dataRecordIO, JComponent uiCallerIO) {
        // Only the records are stored; the UI caller is not kept.
        componentRecord = componentRecordIO;
        dataRecord = dataRecordIO;
        return true;
    }

    private boolean setupChart() {
        String sqlToUse;

        // Run the component query and return if it failed.
        sqlToUse = getParsedSQL(true);
        int currentField = 0, goalField = 0,
            goalLabelField = 0, currentLabelField = 0,
            organizationField = 0, customizeField = 0;
        int goal = 0, current = 0;
        String mainLabel = "Goal";
        String currentLabel = "Current";
        int organization = 0;
        boolean customize = false;
        boolean returnValue = true;
        ANDARDB db = new ANDARDB();
        try {
			db.tryExecuteSQLQuery(sqlToUse);
		}
        catch (SQLException err) {
			// The trace goes to standard output, and the message is kept for the error panel.
			err.printStackTrace(System.out);
			sqlErrorMessage = err.getMessage();
            thermometer = null;
            db.free();
            return false;
        }
		ANDARDBRecord dbValues = db.read();
		// The query is freed after the first row, so any later rows are ignored.
		db.free();
		if (dbValues != null) {
			currentField = dbValues.findField("Current");
			// Without a Current column everything stays at its default: goal and current are 0,
			// and the labels are "Goal" and "Current".
			if (currentField > 0) {
				goalField = dbValues.findField("Goal");
				goalLabelField = dbValues.findField("GoalLabel");
				currentLabelField = dbValues.findField("CurrentLabel");
				organizationField = dbValues.findField("Organization");
				customizeField = dbValues.findField("Customize");
				if (goalLabelField > 0)
					mainLabel = dbValues.getFieldString(goalLabelField).trim();
				if (currentLabelField > 0)
					currentLabel = dbValues.getFieldString(currentLabelField).trim();
				if (organizationField > 0)
					organization = dbValues.getFieldInt(organizationField);
				if (customizeField > 0)
					customize = dbValues.getFieldBoolean(customizeField);
				current = dbValues.getFieldInt(currentField);
				goal = dbValues.getFieldInt(goalField);
			}
		}
		else {
			// An empty result shows a blank title and "No Data", with both values at 0.
			mainLabel = "";
			currentLabel = "No Data";
		}
        // The stored row count is applied to the new gauge; epSetHeight updates it later.
        thermometer = new EPThermometer(goal, mainLabel, current, currentLabel, organization, customize, null);
        thermometer.setHeight(heigthRows);
        return returnValue;
    }

    A3DPropertyChangeListener a3dPropertyChangeListener = new A3DPropertyChangeListener() {
		public void propertyChanged(String property) {
			fireSettingsChanged(new SettingsChangeEvent(EPiComponentThermometer.this, property));
		}
	};

    private class EPThermometer extends Thermometer {
        /** One row of the GPC<br />One row of the GPC
         */
        private static final int heigthConstant = 30;

        /** Number of GPC rows<br />Number of GPC rows
         */
        private int heigthRows;

        /** Default Constructor<br />Default Constructor
         */
        public EPThermometer(int nominalValueIO, String thermometerTitle, int startValueIO, String thermometerLabelIO, int organizationIO, boolean customizeIO, String tooltip) {
            super(nominalValueIO, thermometerTitle, startValueIO, thermometerLabelIO, organizationIO, customizeIO, tooltip);
            // The gauge is always transparent, whatever opacity the component requests.
            setOpaque(false);
            setMinimumSize(new Dimension(150,150));
        }

        /** Set the Number of GPC rows<br />Set the Number of GPC rows
         */
        public void setHeight(int heigthRows) {
            this.heigthRows = heigthRows;
        }

        /** Set locally this the GPC height<br />Set locally this the GPC height
         */
        public Dimension getPreferredSize() {
            // Width is fixed at 400 and height is rows times 30. Rows start at 0, so the preferred
            // height is 0 until setHeight runs.
            return new Dimension(400, heigthRows*heigthConstant);
        }
    }

	public ChartIF getChart() {
		return thermometer;
	}

}
