package Andar.A3DGraphics;

import Andar.ANDARHelpInfo;
import Andar.AndarAppletParam;
import Andar.CSVDecoder;
import java.awt.Color;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

/**
 * Chart component that serializes its state two ways: as applet parameters from getParameters and
 * as a comma-joined property string from getProperties/setProperties.
 */
public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {
  private String debug = null;
  private boolean appletMode = false;
  int mode2d3d = 1;
  private boolean enableValueLabels = false;
  private boolean enableFloatingDots = true;
  private boolean floorOpaque;
  private boolean reversedZ;

  /**
   * Per-value keys are built as "<Name><posX>.<posZ>", so each bar's entries share one suffix, for
   * example "Value2.0" and "Color2.0".
   */
  @Override
  public List<AndarAppletParam> getParameters() {
    List<AndarAppletParam> parameters = new ArrayList<AndarAppletParam>();
    parameters.add(new AndarAppletParam("XColumns", Integer.toString(barChartValues.getColumnsCount())));
        parameters.add(new AndarAppletParam("ZColumns", Integer.toString(barChartValues.getSubColumnsCount())));
        for (int index = 0; index < barChartValues.getColumnsCount(); index++) {
          parameters.add(new AndarAppletParam("XLabel"+index, barChartValues.getLabel(index)));
        }
        for (int index = 0; index < barChartValues.getSubColumnsCount(); index++) {
          parameters.add(new AndarAppletParam("ZLabel"+index, barChartValues.getSubLabel(index)));
        }
        Iterator iter = barChartValues.getAllValues();
        while (iter.hasNext()) {
          Value val = (Value) iter.next();
          parameters.add(new AndarAppletParam("Value"+val.posX+"."+val.posZ, ""+val.valueY));
          Color color = val.getColor();
          if (color != null) {
            parameters.add(new AndarAppletParam("Color"+val.posX+"."+val.posZ, Integer.toString(color.getRGB())));
          }
          parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
          parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
          if (val.barType != null) {
            parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
          }
          parameters.add(new AndarAppletParam("IsPercent"+val.posX+"."+val.posZ, val.isPercent ? "1" : "0"));
      
      
          parameters.add(new AndarAppletParam("formattedX"+val.posX+"."+val.posZ, val.getFormattedX(getXFormatter())));
          String goal = val.getFormattedGoal(getYFormatter());
          // The goal is appended only when it is non-empty, so a formatted value of "12" with goal
          // "15" becomes "12 / 15", and with no goal stays "12".
          parameters.add(new AndarAppletParam("formattedY"+val.posX+"."+val.posZ, val.getFormattedY(getYFormatter())+((goal == null || goal.isEmpty()) ? "" : (" / "+goal))));
          parameters.add(new AndarAppletParam("formattedZ"+val.posX+"."+val.posZ, val.getFormattedZ(getZFormatter())));
          // Goal entries are written only for a nonzero goal; a goal of exactly 0.0 produces no
          // goal parameters.
          if (val.getGoal(true) != 0.0) {
            // For ribbon and dot bars the goal is written as a second entry under the same
            // Value/Size/BarType/Color keys, after the bar's own entries, and only this second set
            // carries IsWireFrame "1".
            if (val.barType != null && (val.barType.equalsIgnoreCase("ribbon") || val.barType.equalsIgnoreCase("dot"))) {
              parameters.add(new AndarAppletParam("Value"+val.posX+"."+val.posZ, ""+val.valueGoal));
              parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
              parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
              parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
              Color colorGoal = val.getColorGoal();
              if (colorGoal != null) {
                parameters.add(new AndarAppletParam("Color"+val.posX+"."+val.posZ, Integer.toString(colorGoal.getRGB())));
              }
              parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
              parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
              parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
              parameters.add(new AndarAppletParam("IsPercent"+val.posX+"."+val.posZ, val.isPercentGoal ? "1" : "0"));
              parameters.add(new AndarAppletParam("IsWireFrame"+val.posX+"."+val.posZ, "1"));
            } else {
              parameters.add(new AndarAppletParam("ValueGoal"+val.posX+"."+val.posZ, ""+val.valueGoal));
              Color colorGoal = val.getColorGoal();
              if (colorGoal != null) {
                parameters.add(new AndarAppletParam("ColorGoal"+val.posX+"."+val.posZ, Integer.toString(colorGoal.getRGB())));
              }
            }
          }
        }
        parameters.add(new AndarAppletParam("Title", barChartValues.getTitle()));
    parameters.add(new AndarAppletParam("Properties", getProperties()));
    parameters.add(new AndarAppletParam("ColorSpace", Integer.toString(colorSpace)));
        if (enableValueLabels) {
          parameters.add(new AndarAppletParam("ShowValues", "true"));
        }
    // Show2D and Stretch are emitted only for the non-default choices, mode 2 and style 2,
    // matching the drop-down values in getPropertiesRec.
    if (mode2d3d == 2) {
      parameters.add(new AndarAppletParam("Show2D", "true"));
    }
    if (style == 2) {
      parameters.add(new AndarAppletParam("Stretch", "true"));
      }
        parameters.add(new AndarAppletParam("Glass", ""+getGlassBar().slider.getValue()));
        if (parallelSlider != null) {
          parameters.add(new AndarAppletParam("Parallel", ""+parallelSlider.getValue()));
        }
        parameters.add(new AndarAppletParam("Descend", ""+reversedZ));
        parameters.add(new AndarAppletParam("barGradient", useLight ? "1" : "0"));
        parameters.add(new AndarAppletParam("glassEffectFloor", ""+getGlassFloor().slider.getValue()));
        parameters.add(new AndarAppletParam("floorColor", ""+floorColor.getRGB()));
        // A missing gradient color is written as an empty string rather than a number.
        parameters.add(new AndarAppletParam("floorGradientColor", floorColor2 == null ? "" : ""+floorColor2.getRGB()));
        parameters.add(new AndarAppletParam("glassEffectWalls", ""+getGlassWalls().slider.getValue()));
        parameters.add(new AndarAppletParam("wallsColor", ""+wallsColor.getRGB()));
        parameters.add(new AndarAppletParam("wallsGradientColor", wallsColor2 == null ? "" : ""+wallsColor2.getRGB()));
    parameters.add(new AndarAppletParam("xFormatter", getXFormatter().getStoreString()));
    parameters.add(new AndarAppletParam("yFormatter", getYFormatter().getStoreString()));
    parameters.add(new AndarAppletParam("zFormatter", getZFormatter().getStoreString()));
    return parameters;
  }

  /**
   * oldSetProperties picks a style by ordinal, and the versioned format by name, so reordering
   * shifts the meaning of older strings and renaming breaks newer ones.
   */
  private enum BarStyle { Default, Bar, BarStacked, Ribbon, Dot, BarRectangular }; 
  private BarStyle barStyle = BarStyle.Default;
  /**
   * Any non-null string turns on all three flags; they are static, so this affects every chart
   * instance.
   */
  public void setDebug(String debug) {
    this.debug = debug;
    if (this.debug == null) {
      debugBarPoints = false;
      debugView = false;
      debugValues = false;
    } else {
      debugBarPoints = true;
      debugView = true;
      debugValues = true;
    }
  }

  public static boolean debugView = false;
  public static boolean debugBarPoints = false;
  public static boolean debugValues = false;

  public void addBarSelectionListener(A3DBarSelectionListener listener) {
    listenerList.add(A3DBarSelectionListener.class, listener);
    hasSelectionListeners = true;
  }

  /**
   * The flag is recomputed from the remaining count, so a listener added twice keeps it true until
   * both registrations are removed.
   */
  public void removeBarSelectionListener(A3DBarSelectionListener listener) {
    listenerList.remove(A3DBarSelectionListener.class, listener);
    hasSelectionListeners = listenerList.getListenerCount(A3DBarSelectionListener.class) > 0;
  }

  private void fireBarSelectedEvent(A3DBarSelectionEvent event) {
    Object[] listeners = this.listenerList.getListenerList();
    // The listener list holds (class, listener) pairs
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == A3DBarSelectionListener.class) {
        ((A3DBarSelectionListener) listeners[i + 1]).barSelected(event);
      }
    }
  }

  @Override
  public void removeNotify() {
    // Property change listeners are dropped before the component leaves its hierarchy.
    propertyChangeListeners = null;
    super.removeNotify();
  }

  private JMenuItem itemView;
  private JMenuItem itemStyle;
  private JCheckBoxMenuItem itemFloatingDots;
  private JSlider parallelSlider;
  private int style = 1;
  
  public static int LABEL_MODE_Z_IN_AXIS = 0x00000000;
  private static int LABEL_MODE_X_SHOW_ALL = 0x00000000;
  private int labelModeZ = LABEL_MODE_Z_IN_AXIS;
  private int labelModeX = LABEL_MODE_X_SHOW_ALL;
  private boolean hasSelectionListeners = false;
  private int colorSpace;
  private Color floorColor = Color.lightGray;
  private Color floorColor2 = Color.black;
  private Color wallsColor = floorColor;
  private Color wallsColor2 = floorColor2;
  private boolean useLight = true;
  private int degreeX = -18;
  private int degreeY = 26;
  public BarChartValuesIF barChartValues;
  private int fDegreeX;
  private int fDegreeY;
  private int fEnableValueLabels;
  private int fMode;
  private int fBarStyle;
  private int fSubColumns;
  private int fStyle;
  private int fColorSpace;
  private int fMapping;
  private int fLabelModeX;
  private int fLabelModeZ;
  private int fFloorOpaque;
  private int fRibonSize;
  private int fDotSize;
  private int fGlassEffect;
  private int fParallel;
  private int fReversedZ;
  private int fGradientBar;
  private int fGlassEffectFloor;
  private int fFloorColor;
  private int fFloorColor2;
  private int fGlassEffectWalls;
  private int fWallsColor;
  private int fWallsColor2;
  private int fEnableFloatingDots;
  private int ribonSize;
  private int dotSize;
  int parallel;
  
  /**
   * Built once; the f* index fields are assigned only here, so fillPropertiesRec and
   * acceptPropertiesRec depend on this having run. The add order is the field order of the string
   * from getProperties.
   */
  @Override
  public List<RecValue> getPropertiesRec() {
    if (propRec == null) {
      propRec = new ArrayList<RecValue>();
    // The version record must stay at index 0, because setProperties reads the first field to
    // choose the format.
    propRec.add(new RecValue("version", "version", "Version", 1, 16));
      propRec.add(new RecValue("degreeX", "X Rotation", "", 4, 11));
      fDegreeX = propRec.size()-1;
      propRec.add(new RecValue("degreeY", "Y Rotation", "", 4, 11));
      fDegreeY = propRec.size()-1;
      propRec.add(new RecValue("enableValueLabels", "Show Values", "", 16, 11));
      fEnableValueLabels = propRec.size()-1;
      RecValue modeRec = new RecValue("Mode", "Mode", "Mode", 1, 1);
      modeRec.addDropDownInfo("SELECT 1,'3D mode' UNION SELECT 2,'2D mode'", null, true, 2, 1);
      propRec.add(modeRec);
      fMode = propRec.size()-1;
      propRec.add(new RecValue("barStyle", "Bar Style", "", 1, 25));
      fBarStyle = propRec.size()-1;
      propRec.add(new RecValue("subColumns", "Sub Columns", "", 4, 11));
      fSubColumns = propRec.size()-1;
      RecValue styleRec = new RecValue("style", "Style", "", 4, 11);
      styleRec.addDropDownInfo("SELECT 1,'Square' UNION SELECT 2,'Stretch'", null, true, 2, 1);
      propRec.add(styleRec);
      fStyle = propRec.size()-1;
      propRec.add(new RecValue("colorSpace", "Color Space", "", 4, 11));
      fColorSpace = propRec.size()-1;
      propRec.add(new RecValue("mapping", "Mapping", "", 1, 4096));
      fMapping = propRec.size()-1;
      propRec.add(new RecValue("labelModeX", "Label Mode X", "", 1, 1));
      fLabelModeX = propRec.size()-1;
      RecValue labelModZRec = new RecValue("labelModeZ", "Label Mode Z", "", 1, 1);
      labelModZRec.addDropDownInfo("SELECT 0,'Axis' UNION SELECT 1,'Right'", null, true, 2, 1);
      propRec.add(labelModZRec);
      fLabelModeZ = propRec.size()-1;
      propRec.add(new RecValue("floorOpaque", "Floor Opaque", "", 1, 1));
      fFloorOpaque = propRec.size()-1;
      propRec.add(new RecValue("ribonSize", "Ribon Size", "", 1, 11));
      fRibonSize = propRec.size()-1;
      propRec.add(new RecValue("dotSize", "Dot Size", "", 1, 11));
      fDotSize = propRec.size()-1;
      propRec.add(new RecValue("glassEffect", "Bar Glass Effect", "", 4, 11));
      fGlassEffect = propRec.size()-1;
      propRec.add(new RecValue("parallel", "Parallel", "", 4, 11));
      fParallel = propRec.size()-1;
      propRec.add(new RecValue("reversedZ", "Descend", "", 1, 1));
      fReversedZ = propRec.size()-1;
      propRec.add(new RecValue("barGradient", "Use grandient effect for Bars", "", 1, 1));
      fGradientBar = propRec.size()-1;
      propRec.add(new RecValue("glassEffectFloor", "Floor Glass Effect", "", 4, 11));
      fGlassEffectFloor = propRec.size()-1;
      propRec.add(new RecValue("floorColor", "Floor color", "", 4, 11));
      fFloorColor = propRec.size()-1;
      propRec.add(new RecValue("floorGradientColor", "Floor color gradient", "", 4, 11));
      fFloorColor2 = propRec.size()-1;
      propRec.add(new RecValue("glassEffectWalls", "Walls Glass Effect", "", 4, 11));
      fGlassEffectWalls = propRec.size()-1;
      propRec.add(new RecValue("wallsColor", "Walls color", "", 4, 11));
      fWallsColor = propRec.size()-1;
      propRec.add(new RecValue("wallsGradientColor", "Walls color gradient", "", 4, 11));
      fWallsColor2 = propRec.size()-1;
      propRec.add(new RecValue("enableFloatingDots", "Show Floating Dots", "", 1, 1));
      fEnableFloatingDots = propRec.size()-1;
      // Hidden records are still filled and serialized; they are only kept out of the editable
      // list.
      propRec.get(0).setHidden(true);
      propRec.get(fSubColumns).setHidden(true);
      propRec.get(fMapping).setHidden(true);
      propRec.get(fLabelModeX).setHidden(true);
      propRec.get(fFloorOpaque).setHidden(true);
      propRec.get(fRibonSize).setHidden(true);
      propRec.get(fDotSize).setHidden(true);
      propRec.get(fFloorColor).setHidden(true);
      propRec.get(fFloorColor2).setHidden(true);
      propRec.get(fWallsColor).setHidden(true);
      propRec.get(fWallsColor2).setHidden(true);
      fillPropertiesRec();
    }
    return propRec;
  }
  
  /**
   * On first use getPropertiesRec calls back into this method, and the recursion stops because
   * propRec is already non-null by then.
   */
  @Override
  public void fillPropertiesRec() {
    getPropertiesRec();
    propRec.get(0).set("v1.1");
    propRec.get(fDegreeX).set(degreeX);
    propRec.get(fDegreeY).set(degreeY);
    propRec.get(fEnableValueLabels).set(enableValueLabels);
    propRec.get(fMode).set(mode2d3d);
    propRec.get(fBarStyle).set(barStyle.toString());
    propRec.get(fSubColumns).set(barChartValues.getSubColumnsCount());
    propRec.get(fStyle).set(style);
    propRec.get(fColorSpace).set(colorSpace);
    propRec.get(fLabelModeX).set(labelModeX);
    propRec.get(fLabelModeZ).set(labelModeZ);
    propRec.get(fFloorOpaque).set(floorOpaque);
    propRec.get(fRibonSize).set(ribonSize);
    propRec.get(fDotSize).set(dotSize);
    propRec.get(fGlassEffect).set(getGlassBar().glassEffect);
    propRec.get(fParallel).set(parallel);
    propRec.get(fReversedZ).set(reversedZ);
    propRec.get(fGradientBar).set(useLight);
    propRec.get(fGlassEffectFloor).set(getGlassFloor().glassEffect);
    propRec.get(fFloorColor).set(floorColor.getRGB());
    // A null gradient color is stored as "" so the field keeps its position.
    propRec.get(fFloorColor2).set(floorColor2 == null ? "" : Integer.valueOf(floorColor2.getRGB()));
    propRec.get(fGlassEffectWalls).set(getGlassWalls().glassEffect);
    propRec.get(fWallsColor).set(wallsColor.getRGB());
    propRec.get(fWallsColor2).set(wallsColor2 == null ? "" : Integer.valueOf(wallsColor2.getRGB()));
    propRec.get(fEnableFloatingDots).set(enableFloatingDots);
    String cSVMapping = barChartValues.getMappingZCSV();
    // The mapping is itself CSV, so it is quoted to stay a single field once getProperties joins
    // all records with commas.
    propRec.get(fMapping).set("\""+cSVMapping+"\"");
  }

  /**
   * An unknown bar style name falls back to Bar, not Default. Missing floor and wall glass values
   * default to 75 and 100.
   */
  @Override
  public void acceptPropertiesRec() {
    degreeX = propRec.get(fDegreeX).getInt();
    degreeY = propRec.get(fDegreeY).getInt();
      enableValueLabels = propRec.get(fEnableValueLabels).getBoolean();
      mode2d3d = propRec.get(fMode).getInt();
      try {
        this.barStyle = BarStyle.valueOf(propRec.get(fBarStyle).getString());
      } catch (Exception ex) {
        this.barStyle = BarStyle.Bar;
      }
      style = propRec.get(fStyle).getInt();
      if (my3D != null)
        my3D.setStyle(style);
      colorSpace = propRec.get(fColorSpace).getInt();
      labelModeX = propRec.get(fLabelModeX).getInt();
      labelModeZ = propRec.get(fLabelModeZ).getInt();
      floorOpaque = propRec.get(fFloorOpaque).getBoolean();
      ribonSize = propRec.get(fRibonSize).getInt();
      dotSize = propRec.get(fDotSize).getInt();
      getGlassBar().glassEffect = propRec.get(fGlassEffect).getInt();
      parallel = propRec.get(fParallel).getInt();
      reversedZ = propRec.get(fReversedZ).getBoolean();
      useLight = propRec.get(fGradientBar).getBoolean();
      getGlassFloor().glassEffect = propRec.get(fGlassEffectFloor).getInt(75);
      getGlassWalls().glassEffect = propRec.get(fGlassEffectWalls).getInt(100);
    CSVDecoder decoder = new CSVDecoder(propRec.get(fMapping).getString());
    barChartValues.setMappingZ(decoder);
    
    // The renderer and sliders are updated only after all fields are read, so they show the new
    // values.
    if (my3D != null) {
      my3D.setOpacity(getGlassBar().glassEffect);
    }
    if (getGlassBar().slider != null) {
      getGlassBar().slider.setValue(getGlassBar().glassEffect);
    }
    if (getGlassFloor().slider != null) {
      getGlassFloor().slider.setValue(getGlassFloor().glassEffect);
    }
    if (getGlassWalls().slider != null) {
      getGlassWalls().slider.setValue(getGlassWalls().glassEffect);
    }
    if (parallelSlider != null) {
      parallelSlider.setValue(parallel);
    }
    enableFloatingDots = propRec.get(fEnableFloatingDots).getBoolean();
    // Redraw last so it sees every restored setting.
    resetGraph();
    }

    /**
     * Refills the records first so the string reflects the current state.
     */
    @Override
    public String getProperties() {
    fillPropertiesRec();

    StringBuilder sb = new StringBuilder();
    for (RecValue rec : propRec) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(rec.getString());
    }
    return sb.toString();
    }
    
    @Override
    public void setProperties(String properties) {
    // The counter is raised for the whole load and lowered after either branch.
    inPropertyChange ++;
    // Versioned property strings start with "v1.1"; anything else is the older positional format
    CSVDecoder decoder = new CSVDecoder(properties);
    String first = decoder.getNextField();
    if ("v1.1".equalsIgnoreCase(first)) {
      initializeFromCSVString(getPropertiesRec(), properties);
      acceptPropertiesRec();
    } else {
      // Rewind so the older format is read from its first field.
      decoder.reset();
      oldSetProperties(decoder);
    }
    inPropertyChange--;
  }

  /**
   * The older positional format holds X rotation, Y rotation, show values, mode, bar style
   * ordinal, sub-column count, style and color space, then up to two LabelMode fields, then the
   * mapping. Missing fields take the defaults -18, 26, false, 1, Bar, 1 and 15.
   */
  public void oldSetProperties(CSVDecoder decoder) {
      degreeX = decoder.getNextInt(-18);
      degreeY = decoder.getNextInt(26);
      enableValueLabels = decoder.getNextBoolean(false);
      setMode(decoder.getNextInt(1));
      // Out-of-range ordinals fall back to Bar.
      int bStyle = decoder.getNextInt(BarStyle.Bar.ordinal());
      if (bStyle < BarStyle.values().length) {
        this.barStyle = BarStyle.values()[bStyle];
      } else {
        this.barStyle = BarStyle.Bar;
      }
      int subColumns = decoder.getNextInt();
      style = decoder.getNextInt(1);
      colorSpace = decoder.getNextInt(15);
      barChartValues.setColorSpace(colorSpace);
      String emptyString = "";
      // The field after color space is either a LabelMode entry or the start of the mapping, so it
      // is read once and kept.
      String nextString = decoder.getNextField(emptyString);
      if (nextString.startsWith("LabelMode")) {
        loadLabel(nextString);
        nextString = decoder.getNextField(emptyString);
      }
      if (nextString.startsWith("LabelMode")) {
        loadLabel(nextString);
        nextString = decoder.getNextField(emptyString);
      }
      my3D.setStyle(style);
      
      // The number of columns in the mapping must be the same as in
      // the description; otherwise a property change is fired instead
      if (subColumns != barChartValues.getSubColumnsCount()) {
        firePropertyChangeEvent();
      } else {
        // The field already read is joined back onto the rest so the mapping decoder sees it in
        // full.
        CSVDecoder mappingDecoder = new CSVDecoder(nextString+","+decoder.getCSVStringRemaining());
        barChartValues.setMappingZ(mappingDecoder);
      }
    resetGraph();
    setupPopup();
    }
    
    /**
     * Only the "LabelModeZ: " and "LabelModeX: " prefixes are recognized, and a value that does
     * not parse falls back to the default mode.
     */
    private void loadLabel(String nextString) {
      if (nextString.startsWith("LabelModeZ: ")) {
        try {
          labelModeZ = Integer.parseInt(nextString.substring(13));
        } catch (Exception ex) {
          labelModeZ = LABEL_MODE_Z_IN_AXIS;
        }
      } else if (nextString.startsWith("LabelModeX: ")) {
        try {
          labelModeX = Integer.parseInt(nextString.substring(13));
        } catch (Exception ex) {
          labelModeX = LABEL_MODE_X_SHOW_ALL;
        }
      }
  }

  public void setAppletMode() {
    appletMode = true;
  }
  /**
   * itemView is used without a null check, so call this only after that menu item exists. The menu
   * text offers the opposite action.
   */
  public void enableValueLabels(boolean showValues) {
    enableValueLabels = showValues;
    if (enableValueLabels) {
      itemView.setText("Hide Values");
    } else {
      itemView.setText("Show Values");
    }
  }

  public boolean isEnabledValueLabels() {
    return enableValueLabels;
  }

  public void enableFloatingDots(boolean showFloatingDots) {
    enableFloatingDots = showFloatingDots;
    if (itemFloatingDots != null) { 
      itemFloatingDots.setSelected(enableFloatingDots);
    }
  }

  public boolean isEnabledFloatingDots() {
    return enableFloatingDots;
  }

  /**
   * Style 2 stretches and style 1 is square; the menu item is labelled with the other choice.
   */
  public void enableStretch(boolean stretch) {
    if (stretch) {
      style = 2;
      itemStyle.setText("Square");
    } else {
      style = 1;
      itemStyle.setText("Stretch");
    }
    my3D.setStyle(style);
  }

}
