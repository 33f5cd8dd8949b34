package Andar.A3DGraphics;

import Andar.AndarAppletParam;

import java.util.List;

/**
 * Interface to all bar, pie and complex charts
 */
public interface ChartIF {
    /**
     * Get code for invoking an applet with the element id and code base
     * codebase.
     *
     * @param id
     * @param codebase
     * @return
     */
    public String getAppletCode(String id, String codebase);

    /**
     * Get code for invoking an applet with the element id and code base
     * codebase, in the markup for browser
     *
     * @param id
     * @param codebase
     * @param browser
     * @see getAppletCode
     * @return
     */
    public String getAppletCode(String id, String codebase, String browser);

    /**
     * Get Parameters
     *
     * @return
     */
    public List<AndarAppletParam> getParameters();

    /**
     * Add listener.
     *
     * @param listener
     */
    public void addPropertyChangeListener(A3DPropertyChangeListener listener);

    /**
     * Remove listener.
     *
     * @param listener
     */
    public void removePropertyChangeListener(A3DPropertyChangeListener listener);

    /**
     * Get chart properties as a String
     */
    public String getProperties();

    /**
     * Set chart properties from a String
     *
     * @param props
     */
    public void setProperties(String props);

    /**
     * Set Configure mode
     *
     * @param configureMode
     */
    public void setConfigureMode(boolean configureMode);

    /**
     * Get configure mode
     *
     * @return
     */
    public boolean isConfigureMode();

    /**
     * Get the property records.
     *
     * @return
     */
    public List<AbstractChart.RecValue> getPropertiesRec();

    /**
     * Fill a set of record strings with properties.
     *
     */
    public void fillPropertiesRec();

    /**
     * Use property strings to configure the chart.
     *
     */
    public void acceptPropertiesRec();
}
