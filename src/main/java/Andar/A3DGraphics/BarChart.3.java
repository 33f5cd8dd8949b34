package Andar.A3DGraphics;

import Andar.ANDARColorSelectionPanel;
import Andar.ANDARHelpInfo;
import Andar.ANDARSettings;
import Andar.AndarApplet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A chart to draw histograms.
 */
public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {
    private boolean appletMode = false;
    int mode2d3d = 1;
    private boolean enableValueLabels = false;
    private boolean enableFloatingDots = true;
    
    private boolean floorOpaque;
    private boolean reversedZ;
    
    /**
     * The bar style that can be assigned
     */
    private enum BarStyle { Default, Bar, BarStacked, Ribbon, Dot, BarRectangular }
    
    private BarStyle barStyle = BarStyle.Default;
    
    private JMenuItem itemView, itemMode, itemGradient;
    private JCheckBoxMenuItem itemFloor;
    private JMenuItem itemFullScreen, itemStyle, itemSortAscend, itemSortDescend;	
    private JMenuItem itemReload;
    private JCheckBoxMenuItem itemStyleDefault, itemStyleBar, itemStyleBarRectangular, itemStyleBarStacked, itemStyleRibon, itemStyleDot;
    private JCheckBoxMenuItem itemLabelsZInAxis, itemLabelsZOnRight, itemFloatingDots;
    
    private int style = 1;
    
    /**
     * These two values are the only label modes the menu sets.
     */
    public static int LABEL_MODE_Z_IN_AXIS = 0;
    public static int LABEL_MODE_Z_RIGHT = 1;
    private int labelModeZ = LABEL_MODE_Z_IN_AXIS;
    
    //Selected bar
    private A3DPoint selectedBar = new A3DPoint(-1.0, -1.0, -1.0);
    
    private Color floorColor = Color.lightGray;
    private Color floorColor2 = Color.black;
    /**
     * Walls start with the same colours as the floor until acceptColors changes them.
     */
    private Color wallsColor = floorColor;
    private Color wallsColor2 = floorColor2;
    private boolean useLight = true;
    public BarChartValuesIF barChartValues;
    
    //
    // Glass effect
    //
    private class Glass {   
        /**
         * Holds one transparency slider, its current percent and the menu panel that shows it.
         */
        JSlider slider;
        int glassEffect;
        int maxTransparency;
        
        JPanel itemPanel;
        String title;
                
        /**
         * The slider range is 0..maxTransparency, and glassEffect is the starting percent.
         */
        Glass(int maxTransparency, int glassEffect, String title){
            this.slider = new JSlider(0, maxTransparency);
            this.maxTransparency = maxTransparency;
            // JSlider clamps the value into 0..maxTransparency. The glassEffect field keeps the
            // value passed in until the slider first moves.
            this.slider.setValue(glassEffect);
            this.glassEffect = glassEffect;
            this.title = title;
        }
        
        public JComponent getPanel(Color bkgnColor){
            // The panel and its listener are built once and cached. Later calls return the same
            // panel and ignore the new background colour.
            if (this.itemPanel == null){
                this.slider.setBackground(bkgnColor);
                itemPanel = new JPanel(new BorderLayout());
                String sText = "    " + glassEffect + "%";
                // Pads on the left, then keeps a fixed tail so the label width stays steady. For
                // example, 7 gives "   7%" (last 5 chars), 25 gives "  25%", and 100 gives "100%"
                // (last 4 chars).
                sText = sText.substring(sText.length() - (glassEffect == 100 ? 4 : 5));
                final JLabel label = new JLabel(sText);
                itemPanel.setBackground(bkgnColor);
                itemPanel.add(slider, BorderLayout.CENTER);
                itemPanel.add(label, BorderLayout.EAST);
                itemPanel.add(new JLabel("Select the transparency between 0 and " + maxTransparency + "%"), BorderLayout.NORTH);
                itemPanel.add(Box.createRigidArea(new Dimension(7, 7)), BorderLayout.WEST);

                //Event handler of the slider
                slider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        glassEffect = slider.getValue();

                        String sText = "    " + glassEffect + "%";
                        // Same padding as when the panel is built: 5 chars below 100, 4 chars at
                        // 100.
                        sText = sText.substring(sText.length() - (glassEffect == 100 ? 4 : 5));
                        label.setText(sText);
                        
                        // Fires the property event only while inPropertyChange is zero, so slider
                        // moves made while it is non-zero raise no new event. The repaint below
                        // happens either way.
                        if (inPropertyChange == 0){
                            firePropertyChangeEvent();
                        }
                        BarChart.this.repaint();
                    }
                });
            }
            return itemPanel;
        }//public JComponent getPanel(){
    }//class Glass{
    
    /**
     * The glass effect around the bars, it changes
     * the transparency of the bars.
     */
    private Glass glassBar;
    private Glass glassFloor;
    private Glass glassWalls;
    
    private class GlassColors extends Glass{
        ANDARColorSelectionPanel colorSelection;
        ANDARColorSelectionPanel color2Selection;
        
        GlassColors(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
                
        /**
         * The base keeps no colours. GlassFloor and GlassWalls override this to write the chart's
         * floor or wall colours.
         */
        public void acceptColors(Color color1, Color color2){        }
        
        public ANDARColorSelectionPanel getColorSelectionButton(){
            if (this.colorSelection == null){
                this.colorSelection = new ANDARColorSelectionPanel(Color.blue);
                this.colorSelection.setOpaque(true);
            }
            return colorSelection;
        }
        
        public ANDARColorSelectionPanel getColor2SelectionButton(){
            if (this.color2Selection == null){
                this.color2Selection = new ANDARColorSelectionPanel();
            }
            return color2Selection;
        }
        
        @Override public JComponent getPanel(Color bkgnColor){
            return super.getPanel(bkgnColor);
        }
    }

    /**
     * The Floor colors
     * @see BarChart.GlassFloor
     */
    private class GlassFloor extends GlassColors{
        GlassFloor(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
                
        @Override public void acceptColors(Color color1, Color color2){
            
            // Writes straight into the chart fields, so the next paint uses the new floor colours.
            floorColor = color1;
            floorColor2 = color2;
        }
        
        @Override public ANDARColorSelectionPanel getColorSelectionButton(){
            // The super call creates the panel if it is missing. Each call then resets its default
            // to the current floor colour.
            super.getColorSelectionButton();
            colorSelection.setDefaultColor(floorColor);
            
            return colorSelection;
        }
        
        @Override public ANDARColorSelectionPanel getColor2SelectionButton(){
            super.getColor2SelectionButton();
            color2Selection.setDefaultColor(floorColor2);
            return color2Selection;
        }
    }//class GlassFloor{

    /**
     * The walls colors
     * @see BarChart.GlassWalls
     */
    private class GlassWalls extends GlassColors{
        GlassWalls(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
        
        @Override public void acceptColors(Color color1, Color color2){
            
            wallsColor = color1;
            wallsColor2 = color2;
        }
        
        @Override public ANDARColorSelectionPanel getColorSelectionButton(){
            // The super call creates the panel if it is missing. Each call then resets its default
            // to the current walls colour.
            super.getColorSelectionButton();
            colorSelection.setDefaultColor(wallsColor);
            
            return colorSelection;
        }
        
        @Override public ANDARColorSelectionPanel getColor2SelectionButton(){
            super.getColor2SelectionButton();
            color2Selection.setDefaultColor(wallsColor2);
            return color2Selection;
        }
    }//class GlassWalls{
    
    /**
     * Get the glass around bars
     * @return bar glass
     */
    private Glass getGlassBar(){
        if (glassBar == null){
            // The maximum transparency comes from a system preference only when a database is
            // present, and is 90 otherwise. The bar glass starts at 25.
            glassBar = new Glass(hasDatabase() ? ANDARSettings.getSystemPreferenceInt("charts.transparency.maximum", 90): 90, 25, "Glass Effect"); //$NON-NLS-1$
        }
        return glassBar;
    }
    
    /**
     * Get the glass around floor
     * @return floor glass
     */
    private Glass getGlassFloor(){
        if (glassFloor == null){
            glassFloor = new GlassColors(100, 75, "Floor Glass Effect"); //$NON-NLS-1$
        }
        return glassFloor;
    }
    
    /**
     * Get the glass around walls
     * @return walls glass
     */
    private Glass getGlassWalls(){
        if (glassWalls == null){
            // Walls start at full transparency, the top of their 0..100 range.
            glassWalls = new GlassColors(100, 100, "Walls Glass Effect");
        }
        return glassWalls;
    }
    
    /** 
     * Add an object to the Popup menu 
     */
    @Override protected void addFirstPopupMenuItems(){

        itemView = new JMenuItem("Show Values"); //$NON-NLS-1$
        itemView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // Toggles the flag, then rebuilds the popup so the item text flips between Show
                // and Hide.
                enableValueLabels(!isEnabledValueLabels());
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.setupPopup();
                BarChart.this.repaint();
            }
        });
        popupMenu.add(itemView);
        
        //Floating dots are offered only when bar colors are given
        if (barChartValues.hasColor1()){
            itemFloatingDots = new JCheckBoxMenuItem("Show Floating Dots"); //$NON-NLS-1$
            itemFloatingDots.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ie) {
                    enableFloatingDots(!isEnabledFloatingDots());
                    // Keeps the check mark in step with the toggled flag.
                    itemFloatingDots.setSelected(enableFloatingDots);
                    BarChart.this.firePropertyChangeEvent();
                    BarChart.this.setupPopup();
                    BarChart.this.repaint();
                }
            });
            popupMenu.add(itemFloatingDots);
        }
        
        itemStyle = new JMenuItem("Square"); //$NON-NLS-1$
        itemStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // style only ever alternates between 1 and 2.
                if (style == 1) {
                    style = 2;
                } else {
                    style = 1;
                }
                my3D.setStyle(style);
                setupPopup();
                repaint();
                BarChart.this.firePropertyChangeEvent();
                setPopupMenuItemsState();
            }
        });
        popupMenu.add(itemStyle);
        
        itemMode = new JMenuItem("Mode: 3D"); //$NON-NLS-1$
        itemMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                    // mode2d3d alternates between 1 and 2. The graph is reset before the popup is
                    // rebuilt so the menu reflects the new mode.
                    if (mode2d3d == 1){
                        setMode(2);
                        resetGraph();
                        setupPopup();
                    } else {
                        setMode(1);
                        resetGraph();
                        setupPopup();
                    }
                firePropertyChangeEvent();
            }
        });

        popupMenu.add(itemMode);
        
        //
        // Style menu
        //
        popupMenu.add(getStyleMenu());
        
        itemGradient = new JCheckBoxMenuItem("Bars Gradient", useLight); //$NON-NLS-1$
        itemGradient.setSelected(useLight);
        itemGradient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                toggleUseLight();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemGradient);

        popupMenu.add(getLabelsMenu());
        popupMenu.add(getGlassEffectBarMenu());
        popupMenu.add(getGlassEffectFloorMenu());
        popupMenu.add(getGlassEffectWallsMenu());
        
        itemSortAscend = new JMenuItem("Sort: Ascending"); //$NON-NLS-1$
        itemSortAscend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // When every Z is numeric but not every Z is an integer, sorting only flips the
                // reversedZ flag and the data order stays as is. Otherwise the values themselves
                // are sorted in place.
                if (barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ()){
                    reversedZ = false;
                } else {
                    barChartValues.sortZUp();
                }
                BarChart.this.repaint();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemSortAscend);
        
        itemSortDescend = new JMenuItem("Sort: Descending"); //$NON-NLS-1$
        itemSortDescend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // Same rule as ascending: non-integer numeric Z only sets reversedZ to true.
                if (barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ()){
                    reversedZ = true;
                } else {
                    barChartValues.sortZDown();
                }
                BarChart.this.repaint();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemSortDescend);
        
        // The perspective menu is added only with a database, in test mode, and for one specific
        // user name.
        if (hasDatabase() && ANDARSettings.isAndarTest() && "jdoe".equalsIgnoreCase(ANDARSettings.getUserName())){
            popupMenu.add(getParallelMenu());
        }
        
        setPopupMenuItemsState();
        
    }//protected void addFirstPopupMenuItems(){

    /** 
     * Add an object to the Popup menu 
     */
    @Override protected void addLastPopupMenuItems(){
        itemFullScreen = new JMenuItem("Full Screen"); //$NON-NLS-1$
        // With no columns or no sub-columns, Full Screen stays disabled and gets no listener.
        if (barChartValues.getSubColumnsCount() <= 0 || barChartValues.getColumnsCount() <= 0){
            itemFullScreen.setEnabled(false);
        } else {
            itemFullScreen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ie) {
                    // Create the new chart
                    final BarChart chart = new BarChart(barChartValues);
                    chart.setYFormatter(BarChart.this.getYFormatter());
                    chart.setEPComponent(epComponent);
                    chart.setProperties(BarChart.this.getProperties());

                    // Add all parent listeners
                    for (int i=0; i<propertyChangeListeners.size(); i++){
                        chart.addPropertyChangeListener(propertyChangeListeners.get(i));
                    }
                    // This to update properties 
                    chart.addPropertyChangeListener(new A3DPropertyChangeListener() {
                        public void propertyChanged(String properties) {
                            BarChart.this.setProperties(properties);
                        }
                    });

                    // Add all bar listeners
                    final A3DBarSelectionListener []listeners = (listenerList.getListeners(A3DBarSelectionListener.class));
                    // Bar selection listeners of this chart are also attached to the full-screen
                    // chart.
                    for (final A3DBarSelectionListener listener: listeners){
                        chart.addBarSelectionListener(listener);
                    }
                    chart.addBarSelectionListener(new A3DBarSelectionListener() {
                        public void barSelected(A3DBarSelectionEvent event) {
                            // Only events of type 0 are copied into this chart's selectedBar,
                            // followed by a repaint.
                            if (event.getType() == 0){
                                selectedBar = event.getPoint();
                                repaint();
                            }
                        }
                    });

                    if (appletMode){
                        new AppletFullScreen(chart, barChartValues.getTitle());
                    } else {
                        new FullScreen(chart, barChartValues.getTitle());
                    }
                }
            });
        }
        popupMenu.add(itemFullScreen);
        
        itemReload = new JMenuItem("Refresh"); //$NON-NLS-1$
        itemReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // The epComponent is optional. The graph is reset whether or not it exists.
                if (getEPComponent() != null){ // Inform the epComponent to refresh panel
                    getEPComponent().refreshPanel();
                }
                BarChart.this.resetGraph();
            }
        });
        popupMenu.add(itemReload);
    }//protected void addLastPopupMenuItems(){

    /**
     * Store the actual settings to menu items
     */
    private void setPopupMenuItemsState(){
        // The menu text names the style a click switches to: style 1 shows "Stretch" and style 2
        // shows "Square".
        if (style == 1) {
            itemStyle.setText("Stretch"); //$NON-NLS-1$
        } else {
            itemStyle.setText("Square"); //$NON-NLS-1$
        }
        
        if (enableValueLabels){
            itemView.setText("Hide Values"); //$NON-NLS-1$
        } else {
            itemView.setText("Show Values"); //$NON-NLS-1$
        }
        
        if (itemFloatingDots != null){
            itemFloatingDots.setSelected((enableFloatingDots));
        }
        
        // As with style, the text offers the other mode: mode 2 shows "Mode: 3D" and mode 1 shows
        // "Mode: 2D".
        if (mode2d3d == 2){
            itemMode.setText("Mode: 3D"); //$NON-NLS-1$
        } else {
            itemMode.setText("Mode: 2D"); //$NON-NLS-1$
        }
        
        if (itemFloor != null){
            itemFloor.setSelected(this.floorOpaque);
        }
        
        if (itemGradient != null){
            itemGradient.setSelected(useLight);
        }
        
        // The style and label items must already exist, so getStyleMenu and getLabelsMenu must run
        // before this method.
        switch (barStyle){
            case Bar: itemStyleBar.setSelected(true); break;
            case BarRectangular: itemStyleBarRectangular.setSelected(true); break;
            case BarStacked: itemStyleBarStacked.setSelected(true); break;
            case Ribbon: itemStyleRibon.setSelected(true); break;
            case Dot: itemStyleDot.setSelected(true); break;
        }//switch (barStyle){
        
        itemLabelsZInAxis.setSelected(labelModeZ == LABEL_MODE_Z_IN_AXIS);
        itemLabelsZOnRight.setSelected(labelModeZ == LABEL_MODE_Z_RIGHT);
    }//private void setPopupMenuItemsState(){

    /**
     * Construct and return the Style Menu
     * @return style menu
     */
    private JMenu getStyleMenu(){
        JMenu labelMenu = new JMenu("Style"); //$NON-NLS-1$
        // The group makes the style items mutually exclusive, so selecting one clears the others.
        ButtonGroup styleGroup = new ButtonGroup();
        
        itemStyleDefault = new JCheckBoxMenuItem("Default"); //$NON-NLS-1$
        itemStyleDefault.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Default;
                my3D.setPolygonEdges(false);
                // A style change rebuilds the graph, while a label mode change below only
                // repaints.
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleDefault);
        styleGroup.add(itemStyleDefault);

        itemStyleBar = new JCheckBoxMenuItem("Bar"); //$NON-NLS-1$
        itemStyleBar.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Bar;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBar);
        styleGroup.add(itemStyleBar);

        itemStyleBarRectangular = new JCheckBoxMenuItem("Rectangular Bar"); //$NON-NLS-1$
        itemStyleBarRectangular.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.BarRectangular;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBarRectangular);
        styleGroup.add(itemStyleBarRectangular);

        itemStyleBarStacked = new JCheckBoxMenuItem("Stacked Bar"); //$NON-NLS-1$
        itemStyleBarStacked.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.BarStacked;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBarStacked);
        styleGroup.add(itemStyleBarStacked);

        itemStyleRibon = new JCheckBoxMenuItem("Ribbon"); //$NON-NLS-1$
        itemStyleRibon.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Ribbon;
                // Ribbon is the only style that turns polygon edges on. Every other style turns
                // them off.
                my3D.setPolygonEdges(true);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleRibon);
        styleGroup.add(itemStyleRibon);

        itemStyleDot = new JCheckBoxMenuItem("Scatter Plot"); //$NON-NLS-1$
        itemStyleDot.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Dot;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleDot);
        styleGroup.add(itemStyleDot);

        return labelMenu;
    }//private JMenu getStyleMenu(){
    
    /**
     * Construct and return the Labels Menu
     * @return labels menu
     */
    private JMenu getLabelsMenu(){
        JMenu labelMenu = new JMenu("Labels Style"); //$NON-NLS-1$
        // The group keeps exactly one Z label mode checked.
        ButtonGroup labelGroup = new ButtonGroup();
        
        itemLabelsZInAxis = new JCheckBoxMenuItem("Z in Axis"); //$NON-NLS-1$
        itemLabelsZInAxis.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                labelModeZ = LABEL_MODE_Z_IN_AXIS;
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.repaint();
            }
        });
        labelMenu.add(itemLabelsZInAxis);
        labelGroup.add(itemLabelsZInAxis);

        itemLabelsZOnRight = new JCheckBoxMenuItem("Z on the right"); //$NON-NLS-1$
        itemLabelsZOnRight.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                labelModeZ = LABEL_MODE_Z_RIGHT;
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.repaint();
            }
        });
        labelMenu.add(itemLabelsZOnRight);
        labelGroup.add(itemLabelsZOnRight);

        return labelMenu;
    }//private JMenu getLabelsMenu(){
    
    /**
     * Get the menu to adjust the bar transparency
     * @return the bar glass effect menu
     */
    private JMenu getGlassEffectBarMenu(){
        return getGlassEffectMenu(getGlassBar());
    }
    
    /**
     * Used to adjust the floor transparency
     * @return the floor glass effect menu
     */
    private JMenu getGlassEffectFloorMenu(){
        return getGlassEffectMenu(getGlassFloor());
    }

    /**
     * Used to adjust the walls transparency
     * @return the walls glass effect menu
     */
    private JMenu getGlassEffectWallsMenu(){
        return getGlassEffectMenu(getGlassWalls());
    }
    
    /**
     * Build the menu holding the transparency slider of a glass effect
     * @return a JMenu titled with the glass title
     */
    private JMenu getGlassEffectMenu(Glass glass){
        JMenu menu = new JMenu(glass.title);
        ButtonGroup buttonGroup = new ButtonGroup();
        // The Glass object caches its panel, so this menu shows the same slider each time it is
        // built.
        menu.add(glass.getPanel(menu.getBackground()));
        return menu;
    }
    
    int parallel;
    private JSlider parallelSlider;
    private JMenu getParallelMenu(){
        final double sqRoot3 = Math.sqrt(3);
        final int maxParallel = (int) my3D.zoParallel;
        JMenu menu = new JMenu("Parallel");
        ButtonGroup buttonGroup = new ButtonGroup();
        // The slider runs from 0 to twice the integer square root of zoParallel+3. The start value
        // is the integer square root of the current object Z plus 3.
        parallelSlider = new JSlider(0, 2 * (int) Math.sqrt(maxParallel + 3), (int) Math.sqrt(my3D.getObjectZ()));
        parallelSlider.setValue((int) Math.sqrt(my3D.getObjectZ() + 3.0));
        parallel = parallelSlider.getValue();
        // Object Z is set to the raw slider step as soon as the menu is built, before any slider
        // move.
        my3D.setObjectZ(parallel);
        
        Color bkgnColor = menu.getBackground();
        parallelSlider.setBackground(bkgnColor);
        
        JPanel itemPanel = new JPanel(new BorderLayout());
        String sText = "    " + parallel;
        // Keeps the last 4 chars below 100 and the last 5 chars from 100 to 999. For example, 7
        // gives "   7". From 1000 up the padded text is left whole.
        if (parallel < 100){
            sText = sText.substring(sText.length() - 4);
        } else if (parallel < 1000){
            sText = sText.substring(sText.length() - 5);
        }
        final JLabel label = new JLabel(sText);
        itemPanel.setBackground(bkgnColor);
        itemPanel.add(parallelSlider, BorderLayout.CENTER);
        itemPanel.add(label, BorderLayout.EAST);
        itemPanel.add(new JLabel("Select perspective between 0 and " + maxParallel), BorderLayout.NORTH);
        itemPanel.add(Box.createRigidArea(new Dimension(7, 7)), BorderLayout.WEST);

        //Event handler of the slider
        parallelSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                parallel = parallelSlider.getValue();

                String sText = "    " + parallel;
                if (parallel < 100){
                    sText = sText.substring(sText.length() - 4);
                } else if (parallel < 1000){
                    sText = sText.substring(sText.length() - 5);
                }
                label.setText(sText);
        
                // Maps the slider step to a quadratic object Z. For example, step 0 gives
                // (0+1.732)²/2 = 1.5, and step 4 gives (5.732)²/2 ≈ 16.43.
                double p = parallel + sqRoot3;
                my3D.setObjectZ(p * p / 2.0);
                firePropertyChangeEvent();
                repaint();
            }
        });

        // The slider panel goes in only under the same condition as the menu itself. Otherwise the
        // menu is returned empty.
        if (hasDatabase() && ANDARSettings.isAndarTest() && "jdoe".equalsIgnoreCase(ANDARSettings.getUserName())){
            menu.add(itemPanel);
        }
        
        return menu;
    }//private JMenu getParallelMenu(){
    
    /**
     * Return the applet code to embed this panel in a web page.
     * @return the applet tag to paste in a web page
     */
    @Override public String getAppletCode(String vmWMatch,
        String andarJar){
        
        // Passes this chart's parameters to the applet tag builder under the BarChartApplet class
        // name.
        return AndarApplet.getAppletCode(vmWMatch, andarJar, "Andar.A3DGraphics.BarChartApplet.class", (ArrayList) getParameters());
    }
    
}//public class BarChart{
