package Reach.ExecutivePlus;

import Andar.A3DGraphics.A3DPropertyChangeListener;
import Andar.A3DGraphics.A3DSliceSelectionListener;
import Andar.A3DGraphics.ChartIF;
import Andar.A3DGraphics.PieChart;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARFormatter;
import Andar.ANDARNoOperationFormatter;
import Andar.AccountField;
import Andar.AndarAppletParam;
import Andar.CommObject;
import Andar.SettingsChangeEvent;

import Reach.BioTab;
import Reach.EPComponents;
import Reach.EPFields;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chart component fed by the component SQL. Each result row becomes one slice, and slice indexes
 * line up with the rows kept in pieRecords.
 */
public class EPiComponentPieChart extends AbstractEPComponent {
    EPPieChart pieChart;
    // This value is ONLY used for an applet where the number of rows to span must be determined by the currently loaded GUI.
    //	The same number that was used to determine the height of the pie.
    private int heigthRows = 15;

    public EPiComponentPieChart() {
    }

    /**
    * Returns a Swing component that can be used to display on the screen.<br />
    * Returns a Swing component that can be used to display on the screen.
    * @return a Swing component that can be used to display on the screen.
    * @see Reach.ExecutivePlus.EPComponentOperationIF#epGetComponent()
     */
    public JComponent epGetComponent() {
        // The chart is built on first request. A failed query leaves it null, and the error panel
        // is returned instead.
        if (pieChart == null)
            setupChart();
        if (pieChart == null) {
            JPanel tempPanel = new JPanel();
            tempPanel.add(new JLabel("<html>Failed to build the Pie Chart.<br />Please review the Executive Plus parameters."
                + ((sqlErrorMessage==null)? "": "<br />SQL error:<br />"+sqlErrorMessage)+"</html>"));
            // Marks the component as failed so callers can tell the placeholder from a real chart.
            sqlError = true;
            return tempPanel;
        }

        return getFullComponent(pieChart, componentRecord);
    }

    /**
    * Returns a Swing HTML string that can be used to display on the screen.<br />
    * Returns a Swing HTML string that can be used to display on the screen.
    * @return a Swing HTML string that can be used to display on the screen.
    * @see Reach.ExecutivePlus.EPComponentOperationIF#epGetHTML(String, String)
     */
    public String epGetHTML(String settings, String browser) {
        if (pieChart == null)
            setupChart();
        if (pieChart == null)
            return "<html>Failed to build the Pie Char.<br />Please review the Executive Plus parameters."
                + ((sqlErrorMessage==null)? "": "<br />SQL error:<br />"+sqlErrorMessage)+"</html>";
        StringBuffer sb = new StringBuffer();
        // settings must not be null. An empty string keeps the chart's current properties.
        if (settings.length() > 0)
            epSetSettings(settings);
        if (isApplet()) {
            sb.append("<table class=\"AppletLayout\" cellspacing=\"0\"><tr><td width=\"0\">\n");
            // One spacer div per row, so the default of 15 rows gives 15 spacers, matching the
            // chart height.
            for (int i=1; i<=heigthRows; i++)
                sb.append("<div class=\"AppletSpacer\"></div>\n");
            sb.append("</td><td class=\"AppletWrapper\">");
            sb.append(pieChart.getAppletCode(null, "../Common"));
            sb.append("</td></tr></table>");
        }
        else {
            sb.append(getChartObjectTag(pieChart.getParameters()));
        }
        return sb.toString();
    }

    /**
     * Each parameter becomes one name="value" attribute of a self-closing object tag, in list
     * order.
     */
    private String getChartObjectTag(List parameters) {
        String returnValue = "<object type=\"PieChart\" class=\"PieChart\" ";
		for (AndarAppletParam param : (List<AndarAppletParam>)parameters)
            returnValue += param.getName() + "=\"" + param.getValue() + "\" ";
        returnValue += "/>";
        return returnValue;
    }

    /**
    * Sets the number of rows used to size the chart.
     */
    public void epSetHeight(int heigthRows) {
        // Kept even when no chart exists yet, because the applet spacer count reads it.
        this.heigthRows = heigthRows;
        if (pieChart != null)
            pieChart.setHeight(heigthRows);
    }

    public void epSetSettings(String settings) {
        if (pieChart!=null)
            pieChart.setProperties(settings);
    }

    /**
     * Relays every chart property change as a settings change event from this component.
     */
    A3DPropertyChangeListener a3dPropertyChangeListener = new A3DPropertyChangeListener() {
		public void propertyChanged(String property) {
			fireSettingsChanged(new SettingsChangeEvent(EPiComponentPieChart.this, property));
		}
	};

    A3DSliceSelectionListener a3dSliceSelectionListener = new A3DSliceSelectionListener() {
		public void sliceSelected(int newSlice) {
			// Save the currently selected record.
			ANDARDBRecord selectedRecord = null;
			// Any index outside the row list, such as a negative one, yields no selected record.
			// That clears the button panel selection and fires nothing.
			if (newSlice >= 0  &&  newSlice < pieRecords.size()) {
				selectedRecord = pieRecords.get(newSlice);
			}

			// Set the selected record on the panel's button.
			if (buttonPanel != null) {
				buttonPanel.setSelection(selectedRecord);
			}

			// Fire an event for the current selection if there is a communication object.
			CommObject subject = getCommSubject();
			// Full events fire only when a subject, a selected row, a dashboard and its bio tab
			// record all exist.
			if (subject != null  &&  selectedRecord != null) {
				if (bioDashboardEP != null) {
					ANDARDBRecord bioTabRecord = bioDashboardEP.getBioTabRecord();
					int keyNumber = 0;
					if (bioTabRecord != null) {
						keyNumber = bioTabRecord.getInt(BioTab.keyNumber);
						List accountFields = AbstractEPComponent.initializeAccountFields(selectedRecord, AccountField.ACCOUNT_FIELD_TOKENS, AccountField.ACCOUNT_FIELD_NON_TOKENS, AccountField.ACCOUNT_FIELD_TYPES);
						subject.fireFullEvents(EPiComponentPieChart.this, bioDashboardEP.getProfileAccount(), selectedRecord, accountFields, keyNumber);
					}
				}
			}
		}
	};

    ArrayList<String> pieLabels = new ArrayList<String>();
    ArrayList<BigDecimal> pieValues = new ArrayList<BigDecimal>();
    ArrayList<ANDARDBRecord> pieRecords = new ArrayList<ANDARDBRecord>();
    ArrayList<Integer> pieColors = new ArrayList<Integer>();
    ArrayList<Boolean> pieHideValues = new ArrayList<Boolean>();
    List<String> pieTooltipsUser = new ArrayList<String>();
    private boolean setupChart() {
        String sqlToUse;

        // Run the component query and return if it failed.
        sqlToUse = getParsedSQL(true);
        // Field positions stay 0 when the query returns no rows. Color and HideValue are used only
        // when found (position above 0).
        int labelField = 0, valueField = 0, colorField = 0, hideValueField = 0;
        boolean returnValue = true;
        ANDARDB db = new ANDARDB();
        try {
			db.tryExecuteSQLQuery(sqlToUse);
			sqlErrorMessage = null;
		}
        catch (SQLException err) {
			sqlErrorMessage = err.getMessage();
            pieChart = null;
            db.free();
            return false;
        }
		ANDARDBRecord dbValues = db.read();
		if (dbValues != null) {
			labelField = dbValues.findField("Label");
			valueField = dbValues.findField("Value");
			colorField = dbValues.findField("Color");
			hideValueField = dbValues.findField("HideValue");
		}

		// Lists are rebuilt on every setup so slices from an earlier query never carry over.
		pieLabels = new ArrayList<String>();
		pieValues = new ArrayList<BigDecimal>();
		pieColors = new ArrayList<Integer>();
		pieHideValues = new ArrayList<Boolean>();
		pieRecords = new ArrayList<ANDARDBRecord>();
		pieTooltipsUser = new ArrayList<String>();

        // The tooltip column name is matched as written, in lower case.
        int tooltipField = dbValues == null ? 0 : dbValues.findField("tooltip");

        while (returnValue  &&  dbValues != null) {
			pieLabels.add(dbValues.getFieldString(labelField).trim());
			pieValues.add(dbValues.getFieldBigDecimal(valueField));
			// Color accepts hex with a 0x prefix or decimal, so "0xFF" and "255" both give 255. An
			// unparseable value adds null so colors stay aligned with slices.
			if (colorField > 0) {
				String colorName = dbValues.getString(colorField);
				try {
					if (colorName.toUpperCase().startsWith("0X")) {
						pieColors.add(new Integer(Integer.parseInt(colorName.substring(2), 16)));
					} else
						pieColors.add(new Integer(Integer.parseInt(colorName)));
				} catch (NumberFormatException e) {
					pieColors.add(null);
				}
			}
			if (hideValueField > 0)
				pieHideValues.add(new Boolean(dbValues.getBool(hideValueField)));
			// The row is kept so a selected slice index can find its record.
			pieRecords.add(dbValues);
			// A null tooltip is added when there is no tooltip column, keeping this list the same
			// length as the slices.
			if (tooltipField > 0)
				pieTooltipsUser.add(getTooltip(dbValues, tooltipField));
			else
				pieTooltipsUser.add(null);
            dbValues = db.read();
		}
		db.free();

		// Values are converted to double for the chart, so digits beyond double precision are
		// dropped.
		double[] pieValuesIO = new double[pieValues.size()];
		for (int i=0; i<pieValues.size(); i++)
			pieValuesIO[i] = pieValues.get(i).doubleValue();

		// A blank header title falls back to the component name.
		String title = componentRecord.getFieldString(EPComponents.componentHeaderTitle).trim();
		if (title.length() == 0)
			title = componentRecord.getFieldString(EPComponents.componentName).trim();
		// The color and hide arrays are empty when their columns are absent. The slice count is
		// the number of rows read.
		pieChart = new EPPieChart(title, pieValuesIO, pieLabels.toArray(new String[0]), pieValues.size(), pieColors.toArray(new Integer[0]), pieHideValues.toArray(new Boolean[0]), pieTooltipsUser.toArray(new String[0]));
		pieChart.setOpaque(opaqueRequest);
		pieChart.addSliceSelectionListener(a3dSliceSelectionListener);
		pieChart.addPropertyChangeListener(a3dPropertyChangeListener);
        return returnValue;
    }

    private class EPPieChart extends PieChart {
        /** One row of the GPC<br />One row of the GPC
         */
        private static final int heigthConstant = 30;

        /** Number of GPC rows<br />Number of GPC rows
         */
        private int heigthRows = 15;

        /** Format for the valueFormatter entry <br />Format for the valueFormatter entry
         */
        private String formatterEntry = "RealNumber";

        /** Constructor without tooltips<br />Constructor without tooltips
         */
        public EPPieChart(String titleIO, double[] pieValuesIO, String[] pieLabelsIO, int pieValuesIOCnt, Integer[] pieColorsIO, Boolean[] pieHideValuesIO) {
            this(titleIO, pieValuesIO, pieLabelsIO, pieValuesIOCnt, pieColorsIO, pieHideValuesIO, null);
        }

        /** More Constructor<br />More Constructor
         */
        public EPPieChart(String titleIO, double[] pieValuesIO, String[] pieLabelsIO, int pieValuesIOCnt, Integer[] pieColorsIO, Boolean[] pieHideValuesIO, String[] pieTooltipsIO) {
            super(titleIO, pieValuesIO, pieLabelsIO, pieValuesIOCnt, pieColorsIO, pieHideValuesIO, pieTooltipsIO);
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
            // Width is fixed at 400 and height is rows times 30; for example, 15 rows gives 450
            // pixels.
            return new Dimension(400, heigthRows*heigthConstant);
        }

        /** Return the DataFormatter interface<br />Return the DataFormatter interface
         */
        public ANDARFormatter getValueFormatter() {
            ANDARDBRecord fieldRecord = null;
            ANDARDBRecord keyFields = null;
            // The formatter is looked up once in the field table by component name and "Value",
            // then reused. The chart's own formatter is used when no field row exists.
            if (valueFormatter == null) {
                EPFields fields = new EPFields();
                keyFields = fields.getUniqueKey();
                keyFields.setField(1, componentRecord.getFieldString(EPComponents.componentName));
                keyFields.setField(2, "Value");
                fieldRecord = fields.chain(keyFields);
                fields.free();
                if (fieldRecord != null) {
                    valueFormatter = ComponentOperationFactory.getFormatter(fieldRecord);
                    formatterEntry = fieldRecord.getFieldString(EPFields.dataFormatter).trim();
                }
            }
            if (valueFormatter == null)
            	valueFormatter = super.getValueFormatter();
            return valueFormatter;
        }

        public List<AndarAppletParam> getParameters() {
            // Unlike getValueFormatter, this re-reads the field row on every call, so the exported
            // formatter follows the current configuration.
            List parameters = super.getParameters();
            EPFields fields = new EPFields();
            ANDARDBRecord keyFields = fields.getUniqueKey();
            keyFields.setField(1, componentRecord.getFieldString(EPComponents.componentName));
            keyFields.setField(2, "Value");
            ANDARDBRecord fieldRecord = fields.chain(keyFields);
            fields.free();
            if (fieldRecord != null) {
                valueFormatter = ComponentOperationFactory.getFormatter(fieldRecord);
                formatterEntry = fieldRecord.getFieldString(EPFields.dataFormatter).trim();
            }
            // formatterEntry stays "RealNumber" when no field row is found.
            parameters.add(new AndarAppletParam("EPValueFormatter", formatterEntry));
            // A no-operation formatter is exported when none is set. The entry is skipped if an
            // equal one is already in the list.
            AndarAppletParam param = new AndarAppletParam("ValueFormatter", valueFormatter==null? new ANDARNoOperationFormatter().getStoreString(): valueFormatter.getStoreString());
            if (!parameters.contains(param))
                parameters.add(param);
            return parameters;
        }
    }

	public ChartIF getChart() {
		return pieChart;
	}

	public String getConfigureSQL() {
		// Sample data for configure mode: seven slices totalling 96, with only Value and Label
		// columns.
		return "SELECT 60 as Value, 'A' as Label  UNION SELECT 10, 'B' UNION SELECT 10, 'C' UNION SELECT 10, 'D' UNION SELECT 2, 'E' UNION SELECT 2, 'F' UNION SELECT 2, 'G'";
	}

	public void collect() {
		super.collect();
	}

	public Map<String, String> getExtraTokens() {
		Map<String, String> returnValue = new HashMap<String, String>();
		// Declares the <percent> token with an empty default value.
		returnValue.put("<percent>", "");
		return returnValue;
	}
}
