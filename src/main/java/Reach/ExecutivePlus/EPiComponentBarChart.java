package Reach.ExecutivePlus;

import Andar.A3DGraphics.A3DBarSelectionEvent;
import Andar.A3DGraphics.A3DBarSelectionListener;
import Andar.A3DGraphics.A3DPoint;
import Andar.A3DGraphics.A3DPropertyChangeListener;
import Andar.A3DGraphics.BarChart;
import Andar.A3DGraphics.BarTable;
import Andar.A3DGraphics.ChartIF;
import Andar.ALog;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARFormatter;
import Andar.AccountField;
import Andar.AndarAppletParam;
import Andar.CommObject;
import Andar.SettingsChangeEvent;

import Reach.BioTab;
import Reach.EPComponents;
import Reach.EPFields;

import java.awt.Color;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implementation of the Bar Chart component for use on Executive Plus Dashboards<br>
 *
 */
public class EPiComponentBarChart extends AbstractEPComponent implements EPComponentOperationIF
{
	/**
	 * Static toggle; nothing in this class reads it.
	 */
	public static boolean debugZOrder = false;

	public EPiComponentBarChart()
	{

	}

	/**
	 * @param instance
	 *            record from the EP_Components table
	 * @param configureMode
	 */
	public EPiComponentBarChart(ANDARDBRecord instance, boolean configureMode)
	{
		// Only stores the record; the chart is not built until epGetComponent or epGetHTML first
		// needs it.
		this.configureMode = configureMode;
		componentRecord = instance;
	}

	private BarTable barTable = new BarTable("");
	private EPBarChart barChart;
	private int heigthRows = 15;

	/**
	 * Create from the real barTable the chart object to be rendered in the current A3D context
	 * Apply layout and show properties.
	 *
	 * @return JComponent
	 */
	@Override
	public JComponent epGetComponent()
	{
		// Built lazily and kept. setupChart leaves barChart null only when the SQL fails, so a
		// failed query is retried on every call.
		if (barChart == null)
			setupChart();

		if (barChart == null)
		{
			//***t if failed to setup the chart, build the error message and return
			JPanel dummyPanel = new JPanel();
			// A query with no usable rows still yields an empty chart, so this panel appears only
			// after an SQL failure.
			dummyPanel.add(new JLabel("<HTML>Failed to build the Bar Chart.<br>Please review the Executive Plus parameters."
					+ (sqlErrorMessage == null ? "" : "<br>SQL error:<br>" + sqlErrorMessage) + "</HTML>"));
			sqlError = true;
			return dummyPanel;
		}

		return getFullComponent(barChart, componentRecord);

	}

	@Override
	public String epGetHTML(String settings, String mode)
	{
		if (barChart == null)
			setupChart();

		if (barChart == null)
		{
			//***t if failed to setup the chart, build the error message and return
			return "Failed to build the Bar Chart.<br />Please review the Executive Plus parameters."
					+ (sqlErrorMessage == null ? "" : "<br />SQL error:<br />" + sqlErrorMessage) + "";
		}

		StringBuffer buf = new StringBuffer();
		// Settings are applied after the chart exists; before that epSetSettings has nothing to
		// act on. A null settings string throws here.
		if (settings.length() > 0)
			epSetSettings(settings);

		if (isApplet())
		{
			buf.append("<table class=\"AppletLayout\" cellspacing=\"0\"><tr><td width=\"0\">\n");
			// One spacer div per configured row, e.g. 15 rows give 15 divs, which sets the cell
			// height next to the applet.
			for (int addedRows = 1; addedRows <= heigthRows; addedRows++)
				buf.append("<div class=\"AppletSpacer\"></div>\n");
			buf.append("</td><td class=\"AppletWrapper\">");
			buf.append(barChart.getAppletCode(null, "../Common"));
			buf.append("</td></tr></table>");
		} else
		{
			buf.append(getChartObjectTag(barChart.getParameters()));
		}
		return buf.toString();
	}

	/*
	 * Build object tag on the fly.
	 * To allow applets running in IE or Chrome
	 * 
	 */
	private String getChartObjectTag(List parameters)
	{
		String object3D = "<object type=\"BarChart\" class=\"BarChart\" ";
		// A parameter name is written once. Later duplicates keep the first value and are only
		// logged to standard output.
		Set parClones = new HashSet(parameters.size());

		for (AndarAppletParam par : (List<AndarAppletParam>) parameters)
		{
			String parameterName = par.getName();
			if (!parClones.contains(parameterName))
				object3D += parameterName + "=\"" + escapeAttribute(String.valueOf(par.getValue())) + "\" ";
			else
				System.out.println("EPiComponentBarChart.getChartObjectTag() Warning: multiple definition found for parameter " + parameterName
						+ ". Please check query.");
			parClones.add(parameterName);
		}
		object3D += "/>";
		return object3D;
	}

	/*
	 * Encode a value for use inside a double quoted HTML attribute.
	 */
	private static String escapeAttribute(String value)
	{
		// Escapes the five characters that could end or break a double quoted attribute, e.g.
		// a"b<c becomes a&quot;b&lt;c.
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			switch (ch)
			{
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	@Override
	public boolean epSetup(ANDARDBRecord componentRecord, ANDARDBRecord dataRecord, JComponent uiCaller)
	{
		this.componentRecord = componentRecord;
		this.dataRecord = dataRecord;
		return true;
	}

	@Override
	public void epSetHeight(int rows)
	{
		// Before the chart exists only the HTML spacer count changes; a new EPBarChart starts with
		// its own default of 15 rows.
		heigthRows = rows;
		if (barChart != null)
			barChart.setHeight(rows);
	}

	/**
	 * get the number of fields to be used for the Y-Axis values
	 * 
	 * @return number of fields in the data list
	 */
	public int getNumberOfYAxis()
	{
		return numberOfYAxis;
	}

	private int numberOfYAxis = 1;

	private boolean setupChart()
	{
		String xAxisTag = "X-AXIS";
		String[] yAxisTag =
		{ "Y-AXIS", "Y-AXIS-2", "Y-AXIS-3" };
		String zAxisTag = "Z-AXIS";
		String colorTag = "Color";
		String color1Tag = "Color1";
		String sizeTag = "Size";
		String transparencyTag = "Transparency";
		String barStyleTag = "barStyle";
		String barDataTag = "barData";
		String barMetaTag = "barMeta";
		String thicknessTag = "thickness";
		String goalValueTag = "GoalValue";
		String goalColorTag = "GoalColor";
		String tooltipTag = "ToolTip";

		// set up the number of Y-Axis fields
		numberOfYAxis = yAxisTag.length;
		String sqlCommand = getParsedSQL(true);

		int xAxis = 0;
		int yAxis[] = new int[getNumberOfYAxis()];
		int zAxis = 0;
		int color = 0;
		int color1 = 0;
		int size = 0;
		int transparency = 0;
		int thickness = 0;
		int barStyle = 0;
		int barData = 0;
		int barMeta = 0;
		int goalValue = 0;
		int goalColor = 0;
		int tooltip = 0;
		int datasetColumn = 0;
		int dataSetOffset = 0;

		int first = 1;

		//***t try to execute SQL and get the record
		ANDARDB andarDb = new ANDARDB();
		try
		{
			// On failure the message is kept for the error text and the chart stays null.
			andarDb.tryExecuteSQLQuery(sqlCommand);
		} catch (SQLException e)
		{
			sqlErrorMessage = e.getMessage();
			andarDb.free();
			barChart = null;
			return false;
		}

		ANDARDBRecord instance = andarDb.read();

		if (instance != null)
		{
			//***n field names will only have alternates if retrieving data based on component ID
			if (componentRecord != null)
			{
				String alternateValue = componentRecord.getString(EPComponents.xAxisName);
				xAxisTag = alternateValue.length() > 0 ? alternateValue : xAxisTag;

				alternateValue = componentRecord.getString(EPComponents.yAxisName);
				yAxisTag[0] = alternateValue.length() > 0 ? alternateValue : yAxisTag[0];

				alternateValue = componentRecord.getString(EPComponents.zAxisName);
				zAxisTag = alternateValue.length() > 0 ? alternateValue : zAxisTag;

				alternateValue = componentRecord.getString(EPComponents.colorName);
				colorTag = alternateValue.length() > 0 ? alternateValue : colorTag;

				alternateValue = componentRecord.getString(EPComponents.sizeName);
				sizeTag = alternateValue.length() > 0 ? alternateValue : sizeTag;

				alternateValue = componentRecord.getString(EPComponents.transparencyName);
				transparencyTag = alternateValue.length() > 0 ? alternateValue : transparencyTag;

				alternateValue = componentRecord.getString(EPComponents.barTypeName);
				barStyleTag = alternateValue.length() > 0 ? alternateValue : barStyleTag;

				alternateValue = componentRecord.getString(EPComponents.barDataName);
				barDataTag = alternateValue.length() > 0 ? alternateValue : barDataTag;

				alternateValue = componentRecord.getString(EPComponents.barMetaName);
				barMetaTag = alternateValue.length() > 0 ? alternateValue : barMetaTag;
			}

			//***t get field indexes for formatting purposes
			xAxis = instance.findField(xAxisTag);
			for (int index = 0; index < yAxisTag.length; index++)
				yAxis[index] = instance.findField(yAxisTag[index]);
			zAxis = instance.findField(zAxisTag);
			color = instance.findField(colorTag);
			color1 = instance.findField(color1Tag);
			size = instance.findField(sizeTag);
			transparency = instance.findField(transparencyTag);
			barStyle = instance.findField(barStyleTag);
			barData = instance.findField(barDataTag);
			barMeta = instance.findField(barMetaTag);
			thickness = instance.findField(thicknessTag);
			goalValue = instance.findField(goalValueTag);
			goalColor = instance.findField(goalColorTag);
			tooltip = instance.findField(tooltipTag);
			datasetColumn = instance.findField("dataSet");
			dataSetOffset = instance.findField("dataSetOffset");
		} else
		{
			List fields = andarDb.getDBFields();
			if (fields.size() > 0 && ((ANDARDBField) fields.get(1)).getFieldName().equalsIgnoreCase("noMessage"))
				noMessage = true;
		}

		// don't add a chart with no values.
		boolean addBars = xAxis > 0 && zAxis > 0 && IntStream.of(yAxis).anyMatch(p -> p > 0);

		String titleText = "";
		if (componentRecord != null)
		{
			//***t use the header title
			titleText = componentRecord.getFieldString(EPComponents.componentHeaderTitle).trim();
			if (titleText.length() == 0)
				//***t if no header title use the name instead
				titleText = componentRecord.getFieldString(EPComponents.componentName).trim();
		}

		barTable = new BarTable(titleText);
		//***t pass on the no-message flag
		barTable.setNoMessage(noMessage);

		double x_size = 100;
		float trans = 0.25f;
		// Consumes every row, starting with the one already read above.
		while (addBars && instance != null)
		{
			Color c = null;
			if (color > 0)
				c = getColor(instance, color);
			Color c1 = null;
			if (color1 > 0)
				c1 = getColor(instance, color1);

			// get the size
			double numericSize = 100;
			boolean isAbsolute = true;
			if (size > 0)
			{
				numericSize = instance.getFieldBigDecimal(size).doubleValue();
				String strValue = instance.getString(size);
				try
				{
					// A "%" suffix keeps the size absolute, e.g. "50%" gives 50. A plain number
					// makes it relative, e.g. "-0.5" gives 0.5. Negative values lose their sign.
					if (strValue.endsWith("%"))
					{
						numericSize = Math.abs(new BigDecimal(strValue.substring(0, strValue.length() - 1)).doubleValue());
					} else
					{
						isAbsolute = false;
						numericSize = Math.abs(new BigDecimal(strValue).doubleValue());
					}
				} catch (NumberFormatException e)
				{
					//leave as default
					numericSize = 100;
					ALog.err("Invalid size value on Executive Plus chart: " + strValue);
				}
			}

			// get the transparency
			float transparency2 = trans;
			// Without a transparency column every bar uses 0.25; a column value is taken as its
			// absolute value.
			if (transparency > 0)
				transparency2 = Math.abs((float) instance.getFieldBigDecimal(transparency).doubleValue());

			// get the thickness
			double thickFactor = 0;

			if (thickness > 0)
			{
				String strThick = instance.getString(thickness);
				try
				{
					// Both forms end in the same percent scale: "40%" and "0.4" both give 40.
					// Unparsable text leaves 0 and is logged.
					if (strThick.endsWith("%"))
						thickFactor = Math.abs(new BigDecimal(strThick.substring(0, strThick.length() - 1)).doubleValue());
					else
						thickFactor = 100 * Math.abs(new BigDecimal(strThick).doubleValue());
				} catch (NumberFormatException e)
				{
					ALog.err("Invalid thickness value on Executive Plus chart: " + strThick);
				}
			}

			int yIndex = 0;
			// Each row yields up to three bars, one per Y column with a non empty value.
			for (int yValue = 0; yValue < yAxis.length; yValue++)
			{
				String value = instance.getString(yAxis[yValue]);
				// don't add if value is empty.
				if (yAxis[yValue] > 0 && !value.isEmpty())
				{

					BarChart.Value newValue = new BarChart.Value(instance.getString(xAxis), value, instance.getString(zAxis), c, numericSize, transparency2,
							thickFactor, (dataSetOffset > 0) ? instance.getInt(dataSetOffset) : 0);
					if (c1 != null)
					{
						// Marks the table as using a second color once any row supplies one.
						barTable.hasColor1(c1 != null);
						newValue.setColor1(c1);
					}
					if (dataSetOffset > 0)
						newValue.dataSetOffset = instance.getInt(dataSetOffset);
					if (datasetColumn > 0)
					{
						String name = instance.getString(datasetColumn);
						// A dataSet column groups bars by name. Without it the Y column position
						// is the data set number.
						newValue.dataSet = barTable.getDataSetNumber(name);
					} else
						newValue.dataSet = yIndex;

					if (tooltip > 0)
						newValue.tooltip = getTooltip(instance, tooltip);
					Color goalValueColor;
					if (goalColor > 0)
						goalValueColor = getColor(instance, goalColor);
					else
						goalValueColor = c != null ? c.darker() : Color.darkGray;
					// add goal values when available to all.
					newValue.setGoal(instance.getString(goalValue));
					newValue.setGoalValues("" + newValue.getGoal(true), goalValueColor);

					newValue.sizeIsAbsolute = isAbsolute;
					if (barStyle > 0)
						newValue.barType = instance.getString(barStyle);
					if (barData > 0)
						newValue.barData = instance.getString(barData);
					if (barMeta > 0)
					{
						newValue.barMeta = instance.getString(barMeta);
					}
					barTable.add(instance, newValue);
				}
				// next data set
				yIndex++;
			}

			instance = andarDb.read();
		}
		andarDb.free();
		barTable.setColorSpace(1, false);

		barChart = new EPBarChart(barTable);
		barChart.setOpaque(opaqueRequest);

		// Empty charts get no listeners, so they neither report selections nor forward setting
		// changes.
		if (addBars)
		{
			barChart.addBarSelectionListener(barSelectionListener);
			barChart.addPropertyChangeListener(a3dPropertyChangeListener);
		}
		return addBars;
	}

	/**
	 * get the color from a hex (0x prefixed) or decimal coded field
	 *
	 * @param instance
	 * @param c
	 * @return generated color
	 */
	private static Color getColor(ANDARDBRecord instance, int c)
	{
		Color result = null;
		int radix;
		String strColor = instance.getString(c);
		// The "0x" prefix is matched in any case, e.g. "0xFF0000" parses in base 16 to 16711680,
		// and "16711680" in base 10 gives the same opaque color.
		if (strColor.toUpperCase().startsWith("0X"))
		{
			radix = 16;
			strColor = strColor.substring(2);
		} else
		{
			radix = 10;
		}

		// Empty text or a number outside the int range leaves the result null, and callers then
		// treat the color as unset.
		if (!strColor.isEmpty())
			try
			{
				Integer i = Integer.parseInt(strColor, radix);
				result = new Color(i.intValue());
			} catch (Exception e)
			{
				// not a valid number, leave the color unset
			}
		return result;
	}

	/**
	 * translate mouse click into an object in the select list
	 */
	A3DBarSelectionListener barSelectionListener = new A3DBarSelectionListener()
	{
		public void barSelected(A3DBarSelectionEvent event)
		{
			if (event.getType() == A3DBarSelectionEvent.SINGLE)
			{
				A3DPoint point = event.getPoint();
				ANDARDBRecord record = barTable.getRecord(point);
				buttonPanel.setSelection(record);
				CommObject commObject = getCommSubject();
				// Linked components are notified only when a record was hit, a dashboard is
				// attached and it has a bio tab record.
				if (commObject != null && record != null && bioDashboardEP != null)
				{
					ANDARDBRecord bioTabRecord = bioDashboardEP.getBioTabRecord();
					int bioTabNumber = 0;
					if (bioTabRecord != null)
					{
						bioTabNumber = bioTabRecord.getInt(BioTab.keyNumber);

						List accountToken = initializeAccountFields(record, AccountField.ACCOUNT_FIELD_TOKENS, AccountField.ACCOUNT_FIELD_NON_TOKENS,
								AccountField.ACCOUNT_FIELD_TYPES);
						commObject.fireFullEvents(EPiComponentBarChart.this, bioDashboardEP.getProfileAccount(), record, accountToken, bioTabNumber);
					}
				}
			}
		}
	};

	/**
	 * forward chart property changes as settings changes
	 */
	A3DPropertyChangeListener a3dPropertyChangeListener = new A3DPropertyChangeListener()
	{
		/**
		 * catch any property changes and fire a settings changed event so that it properly updates the settings for the component
		 */
		public void propertyChanged(String property)
		{
			// Property changes made in the chart are forwarded so the component settings stay in
			// step with it.
			fireSettingsChanged(new SettingsChangeEvent(EPiComponentBarChart.this, property));
		}
	};

	public void epSetSettings(String value)
	{
		if (barChart != null)
			barChart.setProperties(value);
	}

	/**
	 * Internal class for overriding the 2D bar chart object<br>
	 *
	 */
	private class EPBarChart extends BarChart
	{
		private static final int heigthConstant = 30;
		private int heigthRows = 15;

		public EPBarChart(BarTable dataSet)
		{
			super(dataSet);
			setMinimumSize(new Dimension(150, 150));
			// Only this constructor links the chart back to its component.
			setEPComponent(EPiComponentBarChart.this);
		}

		@SuppressWarnings("rawtypes")
		public EPBarChart(String name, int[][] dataIndex, String[] fieldNames, String[] names, int xIndex, int yIndex)
		{
			super(name, dataIndex, fieldNames, names, xIndex, yIndex);
			setMinimumSize(new Dimension(150, 150));
		}

		public void setHeight(int rows)
		{
			heigthRows = rows;
		}

		@Override
		public Dimension getPreferredSize()
		{
			// Width is fixed at 400; height is 30 pixels per row, e.g. 15 rows give 450.
			return new Dimension(400, heigthConstant * heigthRows);
		}

		/**
		 * get the control name version of the formatter for the X-Axis
		 */
		@Override
		protected ANDARFormatter getXFormatter()
		{
			xFormatter = getFormatter(xFormatter, "X-Axis");
			if (xFormatter == null)
				super.getXFormatter();
			return xFormatter;
		}

		/**
		 * get the control name version of the formatter for the Y-Axis
		 */
		@Override
		protected ANDARFormatter getYFormatter()
		{
			yFormatter = getFormatter(yFormatter, "Y-Axis");
			if (yFormatter == null)
				super.getYFormatter();
			return yFormatter;
		}

		/**
		 * get the control name version of the formatter for the Z-Axis
		 */
		@Override
		protected ANDARFormatter getZFormatter()
		{
			zFormatter = getFormatter(zFormatter, "Z-Axis");
			if (zFormatter == null)
				super.getZFormatter();
			return zFormatter;
		}

		/**
		 * get the control name version of the formatter for the the given title
		 * (expects X-Axis, Y-Axis or Z-Axis)
		 *
		 * @param formatter
		 * @param axisTitle
		 */
		protected ANDARFormatter getFormatter(ANDARFormatter formatter, String axisTitle)
		{
			// The lookup result is kept in the formatter field by the callers. When no user
			// formatter exists it stays null and the lookup repeats on each call.
			if (formatter == null)
			{
				// look up how the axis was defined by the user
				EPFields fields = new EPFields();
				ANDARDBRecord fieldKey = fields.getUniqueKey();
				// Key is component name plus axis title, so componentRecord must be set before any
				// axis is formatted.
				fieldKey.setField(1, componentRecord.getFieldString(EPComponents.componentName));
				fieldKey.setField(2, axisTitle);
				// note there is a unique key for every component and axis
				ANDARDBRecord fieldValues = fields.chain(fieldKey);
				// Freed before use; only the returned record is read afterwards.
				fields.free();
				// see if the user did any formatting
				if (fieldValues != null)
					// get the user set formatter
					formatter = ComponentOperationFactory.getFormatter(fieldValues);
			}
			return formatter;
		}

	}

	public ChartIF getChart()
	{
		return barChart;
	}

	/**
	 * provide example query for use when creating a component
	 */
	public String getConfigureSQL()
	{
		// Sample rows give two Z series over four X values, enough to render a grouped chart while
		// configuring.
		return "SELECT 'X 10' as \"X-AXIS\",  23 as \"Y-AXIS\", 'Z Config 1' as \"Z-AXIS\" UNION SELECT 'X 10' as \"X-AXIS\",  30 as \"Y-AXIS\", 'Z Config 2' as \"Z-AXIS\" UNION SELECT 'X 20' as \"X-AXIS\",  50 as \"Y-AXIS\", 'Z Config 1' as \"Z-AXIS\" UNION SELECT 'X 20' as \"X-AXIS\",  55 as \"Y-AXIS\", 'Z Config 2' as \"Z-AXIS\" UNION SELECT 'X 30' as \"X-AXIS\",  60 as \"Y-AXIS\", 'Z Config 1' as \"Z-AXIS\" UNION SELECT 'X 30' as \"X-AXIS\",  80 as \"Y-AXIS\", 'Z Config 2' as \"Z-AXIS\" UNION SELECT 'X 25' as \"X-AXIS\",  90 as \"Y-AXIS\", 'Z Config 1' as \"Z-AXIS\" UNION SELECT 'X 25' as \"X-AXIS\", 165 as \"Y-AXIS\", 'Z Config 2' as \"Z-AXIS\"";
	}

}
