/*
 * Draws a list of named items as a stack of funnel buckets, widest at the top, either as flat
 * trapezoids (TRIANGLE) or as shaded cone slices under a top ellipse (CONE). Setting the data
 * property replays the whole list to DataChangeListener. That listener links items into a next
 * chain and, through dataItemAdded, gives each item a shape and a label in the chart children.
 * layoutChartChildren sizes every bucket from the item count alone, not from funnelValue, and then
 * places an optional legend built from a separate bucket list. Colours, selection and label styles
 * set per item are stored by list position and reapplied through refillShape and
 * refillBucketShape.
 */
package Andar.A3DGraphics;

import Andar.Util.AndarUtils;

import com.sun.javafx.collections.NonIterableChange;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.property.StringPropertyBase;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.Chart;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;

/*! \brief This control display datasets in a Funnel chart inside area

 */
public class FunnelChart extends Chart {
    /**
     * Floors for the content area: layoutChartChildren raises a smaller width or height to these
     * values before computing bucket sizes, so in a very small chart the shapes overflow instead
     * of shrinking further.
     */
    private static final double MIN_CONTENT_HEIGHT = 5 * 24;
    private static final double MIN_CONTENT_WIDTH = 17. * 10;

    /**
     * TRIANGLE draws each bucket as a Polygon trapezoid, and CONE draws each as a Path with curved
     * top and bottom edges, plus one shared Ellipse above the first bucket.
     */
    public static enum ChartStyle {TRIANGLE, CONE}

    /**
     * One funnel item: a name shown in its own Text label, a value, and a shape node that the
     * owning chart, or the legend when the item sits in the bucket list, assigns and lays out.
     */
    public static final class Data
    {
        /**
         * Created once per item and reused; the chart adds it to its children when the item is
         * added and removes it when the item is removed.
         */
        private final Text textNode;
        /**
         * Link to the following item, kept in list order by DataChangeListener; null for the last
         * item and for items never added to a chart.
         */
        private Data next = null;
        private String defaultColorStyleString;

        public final FunnelChart getChart() { return chart.getValue(); }
        /**
         * Set by DataChangeListener when the item enters the list and cleared by dataItemRemoved;
         * the name and value properties use it to notify the owning chart.
         */
        private void setChart(FunnelChart value) { this.chart.setValue(value); }
        /**
         * The holder's chart property.
         */
        private ReadOnlyObjectWrapper<FunnelChart> chart = new ReadOnlyObjectWrapper<FunnelChart>(this, "chart");
        public final ReadOnlyObjectProperty<FunnelChart> chartProperty() { return chart.getReadOnlyProperty(); }

        private StringProperty name;

        public final void setName(String value) { nameProperty().setValue(value); }

        public final String getName() { return nameProperty().getValue(); }

        /**
         * The property is created lazily, and its invalidation forwards to dataNameChanged, which
         * refreshes the label text and requests a layout; while the item has no chart the change
         * is only stored.
         */
        public final StringProperty nameProperty() {
            if (name == null) {
                name = new StringPropertyBase() {
                    @Override
                    protected void invalidated() {
                        // For data item which has no parent
                        if (getChart() != null) {
                            getChart().dataNameChanged(Data.this);
                        }
                    }

                    @Override
                    public Object getBean() {
                        return Data.this;
                    }

                    @Override
                    public String getName() {
                        return "name";
                    }
                };
            }
            return name;
        }

        private DoubleProperty funnelValue;

        public final double getFunnelValue() {
            // Returns 0 without creating the property; items built by the constructor always have
            // it, because the constructor calls setFunnelValue.
            return funnelValue == null ? 0D : funnelValue.get();
        }

        public final void setFunnelValue(double value) {
            funnelValueProperty().set(value);
        }

        /**
         * Works like nameProperty, but invalidation goes to dataValueChanged, which copies the new
         * value into currentFunnelValue before requesting a layout.
         */
        public final DoubleProperty funnelValueProperty() {
            if (funnelValue == null) {
                funnelValue = new DoublePropertyBase() {
                    @Override
                    protected void invalidated() {
                        // For data item which has no parent
                        if (getChart() != null) {
                            getChart().dataValueChanged(Data.this);
                        }
                    }

                    @Override
                    public Object getBean() {
                        return Data.this;
                    }

                    @Override
                    public String getName() {
                        return "funnelValue";
                    }
                };
            }
            return funnelValue;
        }

        /**
         * Private copy of funnelValue that dataValueChanged refreshes whenever an item that
         * belongs to a chart changes its value.
         */
        private DoubleProperty currentFunnelValue = new SimpleDoubleProperty(this, "currentFunnelValue");
        private double getCurrentFunnelValue() { return currentFunnelValue.get(); }
        private void setCurrentFunnelValue(double value) { this.currentFunnelValue.set(value); }
        private DoubleProperty currentFunnelValueProperty() { return currentFunnelValue; }

        /**
         * Holds a Polygon or Path while the item is charted, or a Rectangle when the item is a
         * legend bucket; getNode returns null until one of these is assigned.
         */
        private ObjectProperty<Node> node;

        public Node getNode() {
            return node == null ? null : nodeProperty().get();
        }

        private void setNode(Node value) { nodeProperty().set(value); }

        private ObjectProperty<Node> nodeProperty() {
            if (node == null) {
                node = new SimpleObjectProperty<Node>(Data.this, "node");
            }
            return node;
        }


        /**
         * Name and value are set before any chart is attached, so both invalidation handlers skip
         * their chart callbacks; the style classes expose the label to CSS.
         */
        public Data(String name, double v) {
            textNode = new Text();
            setName(name);
            setFunnelValue(v);

            textNode.getStyleClass().addAll("text", "chart-funnel-label");
        }

        public String toString() {
            return "Data[" + getName() + "," + getFunnelValue() + "]";
        }

        public Text getLabel() {
            return textNode;
        }

    }

    /**
     * Head of the next chain that mirrors the order of getData(); null until the first item is
     * added.
     */
    private Data begin = null;
    /**
     * A single listener instance, so DataObjectProperty can detach it from the previous list
     * before attaching it to a new one.
     */
    private final ListChangeListener<Data> dataChangeListener = new DataChangeListener();
    /**
     * Each set runs DataObjectProperty.invalidated, which moves the listener to the new list and
     * replays that list as one change.
     */
    private ObjectProperty<ObservableList<Data>> data = new DataObjectProperty();
    /**
     * Vertical space in pixels between buckets; it also sets the horizontal inset gapWidth. The
     * setter only stores the value, so the change shows at the next layout.
     */
    private double gap = 3d;
    /**
     * Width kept back from the narrowing: each of n buckets cuts (width - bottomWidth) / n / 2
     * from each side. For example, width 400 with 5 items gives a 35 px cut per side.
     */
    private double bottomWidth = 50d;
    /**
     * Default height of the legend rectangles; layoutLegend caps it at the computed bucket height.
     */
    private double bucketHeight = 50d;
    private ChartStyle chartStyle = ChartStyle.TRIANGLE;
    /**
     * Legend-only list. No listener is attached to it, so its rectangles and labels are built only
     * when setBucketData runs.
     */
    private ObservableList<Data> bucketData;
    private Pane legendPane;
    /**
     * Font size written into baseLabelStyle; scaleFontSize multiplies it, and adjustFontSize keeps
     * it between 11 and 14.
     */
    private int fontSize = 14;

    /**
     * Inline CSS that every label starts from; getFontStyle appends weight and style declarations
     * to it.
     */
    private String baseLabelStyle;
    /**
     * Palette indexed by position modulo its six entries through getColor, so item 6 gets the same
     * colour as item 0.
     */
    private List<Color> defaultColors = Arrays.<Color>asList(
            Color.web("#F04F33"), Color.web("#FCA532"),
            Color.web("#49A864"), Color.web("#2E7DC2"), Color.web("#6C3B7D"),
            Color.web("#939E4F"));

    /**
     * Top cap used only in CONE style. It is created along with the first added item, and dropped
     * when the list becomes empty or the style is reapplied.
     */
    private Ellipse ellipse;
    /**
     * Colours set through setBackgroundColor, keyed by data index; selection changes and
     * setChartStyle restore from this map and fall back to the palette.
     */
    private Map<Integer, Color> colorMap;
    /**
     * Index of the darkened, underlined item, or -1 when nothing is selected.
     */
    private int selectedIndex;
    private Map<Integer, Color> colorBucketMap;
    private int selectedBucketIndex;

    /**
     * The no-argument and list-only constructors both use CONE style.
     */
    public FunnelChart() {
        this(ChartStyle.CONE);
    }
    public FunnelChart(ChartStyle style) {
        this(FXCollections.<Data>observableArrayList(), style);
    }
    public FunnelChart(ObservableList<Data> data) {
        this(data, ChartStyle.CONE);
    }
    /**
     * The maps and selection indices are initialised before setData, because replaying the list
     * runs dataItemAdded. setChartStyle runs while the data property is still null, so it only
     * records the style.
     */
    public FunnelChart(ObservableList<Data> data, ChartStyle style) {
        this.selectedIndex = -1;
        this.colorMap = new HashMap<Integer, Color>(7);
        this.selectedBucketIndex = -1;
        this.colorBucketMap = new HashMap<Integer, Color>(3);
        // Built with the fontSize of 14 current at this point; scaleFontSize rebuilds it later.
        this.baseLabelStyle = "-fx-text-origin: top; -fx-font-family: Segoe UI, sans-serif;" +
                "-fx-effect: dropshadow( three-pass-box , rgba(255,255,255,0.5) , 0, 0.0 , " +
                "0 , 1 ); -fx-font-size: " + fontSize + ";";
        this.setChartStyle(style);
        setData(data);
    }

    public final ObservableList<Data> getData() {
        return data.getValue();
    }

    /**
     * Returns the list passed to setBucketData, or null if none was set.
     */
    public ObservableList<Data> getBucketData() {
        return bucketData;
    }

    public final void setData(ObservableList<Data> value) {
        dataProperty().setValue(value);
    }

    /**
     * Builds a new legend Pane holding one coloured Rectangle and one label per bucket, and
     * installs it as the chart legend; null removes and hides the legend. Fills follow chartStyle
     * at the time of the call, and setChartStyle does not redo them.
     */
    public void setBucketData(ObservableList<Data> value) {
        bucketData = value;

        if (value == null) {
            this.setLegend(null);
            this.setLegendVisible(false);
        } else {
            // add bucket data to legend
            this.setLegendVisible(true);
            legendPane = new Pane();
            // colorIndex rises with the loop, so bucket k gets palette colour k mod 6, the same
            // colour as data item k.
            int i = 0, colorIndex = 0;
            for (Data bucketItem: value) {
                bucketItem.textNode.setStyle(getFontStyle(false, false));
                bucketItem.textNode.setText(bucketItem.getName());

                // Create rectangle to display bucket color
                Rectangle rectangle = new Rectangle(100, bucketHeight);
                rectangle.setFill(Color.LIGHTGREY);
                rectangle.setStroke(Color.DARKGRAY);

                Color currentColor = getColor(colorIndex);
                // Both legend gradients run vertically, from (0,0) to (0,1), even for CONE, where
                // the bucket paths use a horizontal gradient.
                if (chartStyle == ChartStyle.TRIANGLE) {
                    rectangle.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                            new Stop[]{new Stop(0f, currentColor), new Stop(1f, currentColor.desaturate())}));
                } else if (chartStyle == ChartStyle.CONE) {
                    rectangle.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                            new Stop[]{new Stop(0f, currentColor.darker().darker()), new Stop(0.5f, currentColor.brighter()),
                                    new Stop(1f, currentColor.darker().darker())}));
                }

                rectangle.setStrokeWidth(0.5);
                rectangle.setStrokeType(StrokeType.INSIDE);
                rectangle.setStroke(Color.DARKSLATEGRAY);

                // layoutLegend and refillBucketShape later read this node back and cast it to
                // Rectangle and Shape.
                bucketItem.setNode(rectangle);
                legendPane.getChildren().add(rectangle);
                legendPane.getChildren().add(bucketItem.textNode);

                i++;
                colorIndex++;
            }

            // Add to legend
            this.setLegend(legendPane);
        }
    }

    /**
     * Wraps the index onto the palette: index 7 gives 7 % 6 = 1, the second colour. A non-negative
     * index is expected.
     */
    private Color getColor(int colorIndex) {
        int colorsLength = defaultColors.size();
        int configColorIndex = colorIndex % colorsLength;
        return defaultColors.get(configColorIndex);
    }

    public final ObjectProperty<ObservableList<Data>> dataProperty() {
        return data;
    }

    /**
     * Tracks the previous list in old, so each set can detach the listener from it and replay the
     * change as "all old items removed, all new items added from 0".
     */
    private class DataObjectProperty extends ObjectPropertyBase<ObservableList<Data>> {
        private ObservableList<Data> old = null;

        protected void invalidated() {
            ObservableList<Data> value = getValue();

            if (old != null) {
                old.removeListener(dataChangeListener);
            }

            if (value != null) {
                value.addListener(dataChangeListener);
            }

            // A change is sent only when at least one of the two lists has items; replacing an
            // empty list with another empty one sends nothing.
            if (old != null || value != null) {
                List<Data> oldvalue = (old != null) ? old : Collections.<Data>emptyList();
                int sz = (value != null) ? value.size() : 0;

                if (sz > 0 || !oldvalue.isEmpty()) {
                    // The change covers positions 0 to sz of the new list, and getRemoved returns
                    // the whole old list; wasPermutated returns false, so the listener takes its
                    // remove-then-add branch.
                    dataChangeListener.onChanged(new NonIterableChange<Data>(0, sz, value) {
                        @Override
                        public List<Data> getRemoved() {
                            return oldvalue;
                        }

                        @Override
                        public boolean wasPermutated() {
                            return false;
                        }

                        @Override
                        protected int[] getPermutation() {
                            return new int[0];
                        }
                    });
                }
            } else if (old == null && value == null) {
                if (old != null && old.size() > 0) {
                    dataChangeListener.onChanged(new NonIterableChange<Data>(0, 0, value) {
                        public List<Data> getRemoved() {
                            return old;
                        }

                        @Override
                        public boolean wasPermutated() {
                            return false;
                        }

                        @Override
                        protected int[] getPermutation() {
                            return new int[0];
                        }
                    });
                }
            }

            // Recorded after the replay, so the next set detaches the listener from the list
            // installed now.
            old = value;
        }

        @Override
        public Object getBean() {
            return FunnelChart.this;
        }

        @Override
        public String getName() {
            return "data";
        }
    }

    private void dataNameChanged(Data item) {
        item.textNode.setText(item.getName());
        requestChartLayout();
    }

    /**
     * Bucket geometry depends only on the item count, so a value change just stores the copy and
     * requests a new layout.
     */
    private void dataValueChanged(Data item) {
        item.setCurrentFunnelValue(item.getFunnelValue());
        requestChartLayout();
    }

    /**
     * Creates or reuses the item's shape for the current style, coloured by seriesIndex. It
     * overwrites the label's inline style with the default, which is why setChartStyle saves that
     * style and restores it. In CONE style the first call also creates the ellipse from item 0's
     * fill, so item 0 must already hold a Path, as it does when items are added from index 0
     * upward.
     */
    private void dataItemAdded(int seriesIndex, Data item) {
        Node polygonOrShapePath = null;
        if (chartStyle == ChartStyle.TRIANGLE) {
            polygonOrShapePath = createPolygon(seriesIndex, item);
        } else if (chartStyle == ChartStyle.CONE) {
            polygonOrShapePath = createPath(seriesIndex, item);
        }
        item.textNode.setStyle(getFontStyle(false, false));
        item.textNode.setText(item.getName());
        final Node label = item.textNode;

        // The shape is added before its label, so the label is drawn on top of it.
        getChartChildren().add(polygonOrShapePath);
        getChartChildren().add(label);

        if (chartStyle == ChartStyle.CONE && ellipse == null) {
            ellipse = new Ellipse();

            // The top ellipse takes the fill of the first bucket
            Path firstNode = (Path) data.getValue().get(0).getNode();
            ellipse.setFill(firstNode.getFill());

            getChartChildren().add(ellipse);
        }

    }

    /**
     * An existing Path is reused when the item is added again in CONE style. The horizontal
     * gradient, dark, then bright at the middle, then dark, shades the slice like a rounded
     * surface.
     */
    private Node createPath(int colorIndex, Data item) {
        if (!(item.getNode() instanceof Path)) {
            Path shapePath = new Path();

            Color currentColor = getColor(colorIndex);
            shapePath.setFill(new LinearGradient(0, 0, 1, 0, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor.darker().darker()), new Stop(0.5f, currentColor.brighter()),
                            new Stop(1f, currentColor.darker().darker())}));
            shapePath.setStroke(null);
            item.setNode(shapePath);
        }

        return item.getNode();
    }

    /**
     * An existing Polygon is reused when the item is added again in TRIANGLE style; the fill fades
     * vertically from the colour to its desaturated form.
     */
    private Node createPolygon(int colorIndex, Data item) {
        if (!(item.getNode() instanceof Polygon)) {
            Polygon p = new Polygon();

            Color currentColor = getColor(colorIndex);
            p.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor), new Stop(1f, currentColor.desaturate())}));
            p.setStrokeWidth(0.5);
            p.setStrokeType(StrokeType.INSIDE);
            p.setStroke(Color.DARKSLATEGRAY);

            item.setNode(p);
        }

        return item.getNode();
    }

    /**
     * For each sub-change: a permutation relinks the whole chain and returns. Otherwise removed
     * items lose their nodes, added items are spliced into the chain at their index, and then
     * their shapes and labels are created.
     */
    private class DataChangeListener implements ListChangeListener<Data> {
        public void onChanged(ListChangeListener.Change<? extends Data> c) {

            while (c.next()) {
                if (c.wasPermutated()) {
                    // Rebuilds the chain from the current list order. Shapes stay as they are,
                    // because layout iterates the list itself; the early return still requests a
                    // layout first.
                    Data nextData = begin;
                    for (int i = 0; i < getData().size(); i++) {
                        Data d1 = getData().get(i);
                        if (i == 0) {
                            begin = d1;
                            nextData = begin;
                            begin.next = null;
                        } else {
                            nextData.next = d1;
                            d1.next = null;
                            nextData = d1;
                        }
                    }
                    requestChartLayout();
                    return;
                }

                // Removals are handled first, so an item both removed and added keeps the chart.
                for (Data item : c.getRemoved()) {
                    dataItemRemoved(item);
                }
                // Each added item gets the chart reference first and is then spliced in after
                // walking i-1 links from begin. For example, inserting at index 2 into A→B→C stops
                // at B and gives B→new→C. This relies on the chain matching the list order before
                // the change.
                for (int i = c.getFrom(); i < c.getTo(); i++) {
                    getData().get(i).setChart(FunnelChart.this);

                    //Adding data to LinkedList
                    if (begin == null) {
                        begin = getData().get(i);
                        begin.next = null;
                    } else {
                        if (i == 0) {
                            getData().get(0).next = begin;
                            begin = getData().get(0);
                        } else {
                            Data nt = begin;
                            for (int j = 0; j < i - 1; j++) {
                                nt = nt.next;
                            }

                            getData().get(i).next = nt.next;
                            nt.next = getData().get(i);
                        }
                    }
                }
                // Shapes are created in a second pass, after every added item is linked; the index
                // passed in is the colour index, so the colour follows the position at insertion.
                for (int i = c.getFrom(); i < c.getTo(); ++i) {
                    Data item = getData().get(i);
                    dataItemAdded(i, item);
                }
            }

            // Chart items added, removed, order changed, so we need to
            // re-layout the chart
            requestChartLayout();
        }
    }

    /**
     * Removes the item's shape and label from the chart and clears its chart reference, so later
     * edits no longer request layouts. The shape stays on the item for reuse; the ellipse is
     * dropped once the list is null or empty.
     */
    private void dataItemRemoved(final Data item) {
        final Node group = item.getNode();
        getChartChildren().remove(item.textNode);

        getChartChildren().remove(group);
        item.setChart(null);

        if ((data.getValue() == null || data.getValue().isEmpty()) && ellipse != null) {
            getChartChildren().remove(ellipse);
            ellipse = null;
        }
    }

    @Override
    protected void layoutChartChildren(double top, double left, double width, double height) {
        if (width < MIN_CONTENT_WIDTH) {
            width = MIN_CONTENT_WIDTH;
        }
        if (height < MIN_CONTENT_HEIGHT) {
            height = MIN_CONTENT_HEIGHT;
        }

        // A null data list is treated as empty, so no bucket is laid out.
        ObservableList<Data> dataVal = data.getValue() == null ? FXCollections.<Data>emptyObservableList() : data.getValue();

        double totalVal = dataVal.size();

        // These two ratios size the cone arcs and the ellipse. For width 400 and height 300,
        // aspectRatio = 1.333 + 1.571 = 2.904 and eRatio = 0.75 / π = 0.239, so the ellipse y
        // radius is 400 / 2.904 × 0.239 / 2 ≈ 16.4 px.
        double aspectRatio = width / height + Math.PI / 2;
        double eRatio = height / width * (1 / Math.PI);

        // Decrease available height by ellipse's y radius
        if (chartStyle == ChartStyle.CONE && ellipse != null) {
            // Moves the buckets down, and shrinks their height, by the ellipse y radius (16.4 px
            // in the example), so the cap fits above the first bucket.
            top += (width / aspectRatio * eRatio) / 2;
            height -= (width / aspectRatio * eRatio) / 2;
        }

        // Height of each bucket
        double bucketHeight = (height / totalVal) - gap;
        // Bottom width of polygon
        double bucketWidth = (width - bottomWidth) * ((1 / totalVal) / 2);

        // Each bucket width divided into two parts, to display the bucket in the middle
        double gapWidth = (1 / (height / gap)) * (width - bottomWidth) / 2;

        // Initialise
        double startX = left;
        // With height 300, width 400, 5 items, gap 3 and bottomWidth 50 in TRIANGLE style, the
        // bucket height is 300 / 5 - 3 = 57, the side cut is 350 × 0.1 = 35, and gapWidth = 3 /
        // 300 × 350 / 2 = 1.75 is the extra inset that matches the vertical gap along the slope.
        double startY = top;
        double topWidth = width;

        if (chartStyle == ChartStyle.CONE && ellipse != null) {
            // The ellipse spans the full top width and sits gap pixels above the first bucket.
            ellipse.setCenterX(startX + topWidth / 2);
            ellipse.setCenterY(startY - gap);

            ellipse.setRadiusX(topWidth / 2);
            ellipse.setRadiusY((width / aspectRatio) * eRatio / 2);
        }

        // Each pass lays out one bucket and then steps down and inward. With the figures above,
        // topWidth goes 400, 326.5, 253, 179.5, 106, and the last bucket ends 106 - 70 = 36 px
        // wide.
        for (Data item : dataVal) {
            if (chartStyle == ChartStyle.TRIANGLE) {
                layoutPolygon(item, bucketHeight, bucketWidth, startX, startY, topWidth);
            } else if (chartStyle == ChartStyle.CONE) {
                layoutPath(item, bucketHeight, bucketWidth, startX, startY, topWidth,
                        aspectRatio, eRatio);
            }

            if (chartStyle == ChartStyle.TRIANGLE) {
                layoutLabel(item, bucketHeight, startX, startY, topWidth);
            } else {
                // In CONE style each label moves down by the arc depth for its own top width, so
                // it sits below the curved top edge.
                layoutLabel(item, bucketHeight, startX, (startY + ((topWidth / aspectRatio * eRatio) / 2)), topWidth);
            }

            // Move to next bucket
            startX = startX + bucketWidth + gapWidth;
            startY = startY + bucketHeight + gap;
            topWidth = topWidth - (bucketWidth * 2) - (gapWidth * 2);
        }

        // Layout the legend
        layoutLegend(bucketHeight);
    }

    /**
     * Clamps height / 2 into the range 11 to 14, so height 40 gives 14 and height 15 gives 11. On
     * a change it rewrites the font-size declaration in each label's style; this only matches
     * styles that still contain the current size, and it needs a non-null data list.
     */
    private void adjustFontSize(double height) {
        int newSize = (int)(height/2);

        if (newSize < 11) newSize = 11;
        if (newSize > 14) newSize = 14;

        if (fontSize != newSize) {
            for (Data item : data.getValue()) {
                String textStyle = AndarUtils.replaceAll(item.textNode.getStyle(), "-fx-font-size: " + fontSize + ";", "-fx-font-size: " + newSize + ";");
                item.textNode.setStyle(textStyle);
            }
        }
        fontSize = newSize;
    }

    /**
     * Draws in local coordinates after relocating to (startX, startY): a top arc from 0 to
     * topWidth, a line down to topWidth - width, a bottom arc back to width, and a close. Here
     * width is the side cut, not the bucket width. The radii are far too small to span these
     * distances, so ArcTo scales them up with their ratio kept, as SVG arcs do. Each arc then
     * becomes a half ellipse whose depth matches the cap ellipse.
     */
    private void layoutPath(Data item, double height, double width, double startX, double startY,
                            double topWidth, double aspectRatio, double eRatio) {

        Path p = (Path) item.getNode();
        p.getElements().clear();
        p.relocate(startX, startY);

        MoveTo moveTo = new MoveTo();
        moveTo.setX(0d);
        moveTo.setY(0d);

        ArcTo arcToTop = new ArcTo();
        arcToTop.setX(topWidth);
        arcToTop.setY(0d);
        arcToTop.setRadiusX(aspectRatio);
        arcToTop.setRadiusY(eRatio);

        LineTo lineTo = new LineTo();
        lineTo.setX(topWidth - width);
        lineTo.setY(height);

        p.getElements().add(moveTo);
        p.getElements().add(arcToTop);
        p.getElements().add(lineTo);

        ArcTo arcToBottom = new ArcTo();
        arcToBottom.setX(width);
        arcToBottom.setY(height);
        // The sweep flags differ because the bottom arc runs right to left while the top arc runs
        // left to right, which makes both arcs bow the same way.
        arcToBottom.setSweepFlag(true);
        arcToBottom.setRadiusX(aspectRatio);
        arcToBottom.setRadiusY(eRatio);

        p.getElements().add(arcToBottom);
        p.getElements().add(new ClosePath());
    }

    /**
     * Places the legend rectangles left to right at y 0, each as wide as its label plus a 3 px pad
     * on each side. The local gap pads labels, and this.gap spaces rectangles, so a 60 px label
     * gives a 66 px rectangle and the next one starts at 69. legendPane exists whenever bucketData
     * does, because setBucketData creates both.
     */
    private void layoutLegend(double bucketHeight) {
        double startX = 0;
        double gap = 3.0d;

        if (bucketData != null) {
            for (Data bucketItem : bucketData) {
                Node rectNode = bucketItem.getNode();
                rectNode.relocate(startX, 0);

                Rectangle rect = (Rectangle) rectNode;

                double bWidth = bucketItem.textNode.getLayoutBounds().getWidth() + gap * 2;
                // While the legend is visible, a rectangle is never taller than a funnel bucket;
                // with bucket height 57 and the field at 50, rectangles stay 50 px high.
                double bHeight = (legendPane.isVisible()) ? Math.min(this.bucketHeight, bucketHeight) : this.bucketHeight;
                rect.setWidth(bWidth);
                rect.setHeight(bHeight);

                bucketItem.textNode.relocate(startX + gap, (bHeight / 2) - (bucketItem.textNode.getLayoutBounds().getHeight() / 2));

                startX = startX + bWidth + this.gap;
            }
        }
    }

    /**
     * Centres the label on the bucket's top width and on its height, using the Text's current
     * layout bounds; for example, a 40 px label on a 400 px top starting at x 0 goes to x 180.
     */
    private void layoutLabel(Data item, double height, double startX, double startY, double topWidth) {
        item.textNode.setX(startX + topWidth / 2 - (item.textNode.getLayoutBounds().getWidth() / 2));
        item.textNode.setY(startY + height / 2 - (item.textNode.getLayoutBounds().getHeight() / 2));
    }

    /**
     * Points run top-left, top-right, bottom-right, bottom-left. When the two side cuts would
     * cross (topWidth under twice width), both bottom corners collapse to the centre and the
     * bucket becomes a triangle. For example, topWidth 60 with width 35 puts both corners at
     * startX + 30.
     */
    private void layoutPolygon(Data item, double height, double width, double startX, double startY, double topWidth) {
        Polygon p = (Polygon) item.getNode();
        double polygonTopX = startX + topWidth - width;
        double polygonBottomX = startX + width;

        if (polygonBottomX > polygonTopX) {
            polygonTopX = polygonBottomX = (topWidth / 2) + startX;
        }

        Double[] points = new Double[]{
                startX, startY,
                startX + topWidth, startY,
                polygonTopX, startY + height,
                polygonBottomX, startY + height
        };

        p.getPoints().clear();
        p.getPoints().addAll(points);
    }

    /**
     * Both setters only store their value; the new value takes effect at the next layout pass.
     */
    public void setGap(double gap) {
        this.gap = gap;
    }

    public void setBottomWidth(double bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    /**
     * Items already in the chart get shapes of the new style, with their labels' styles and the
     * colours set for them, since layout and refills cast to the style's shape type.
     */
    public void setChartStyle(ChartStyle chartStyle) {
        this.chartStyle = chartStyle;
        ObservableList<Data> items = getData();
        if (items != null) {
            // Dropping the ellipse lets dataItemAdded build a fresh one at index 0 when the new
            // style is CONE, taking that item's new fill.
            getChartChildren().remove(ellipse);
            ellipse = null;
            for (int i = 0; i < items.size(); i++) {
                Data item = items.get(i);
                String labelStyle = item.textNode.getStyle();
                getChartChildren().removeAll(item.getNode(), item.textNode);
                dataItemAdded(i, item);
                item.textNode.setStyle(labelStyle);
                if (colorMap.containsKey(i)) {
                    refillShape(i, colorMap.get(i));
                }
            }
            requestChartLayout();
        }
    }

    public ChartStyle getChartStyle() {
        return chartStyle;
    }

    /**
     * The colour stays with the index, not the item, so after an insert or removal it applies to
     * whatever item is at that position. The data list must be non-null.
     */
    public void setBackgroundColor(int dataIndex, Color color) {
        if (dataIndex < 0 || dataIndex >= data.getValue().size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            // Refill shape
            refillShape(dataIndex, color);
            // Add to color map
            colorMap.put(dataIndex, color);
        }
    }

    /**
     * Uses the same gradients as createPolygon and createPath. In CONE style, recolouring index 0
     * also recolours the ellipse, so the cap keeps matching the first bucket.
     */
    private void refillShape(int dataIndex, Color currentColor) {
        Shape shape = (Shape) data.getValue().get(dataIndex).getNode();
        if (chartStyle == ChartStyle.TRIANGLE) {
            shape.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor), new Stop(1f, currentColor.desaturate())}));
        } else if (chartStyle == ChartStyle.CONE) {
            LinearGradient linearGradient = new LinearGradient(0, 0, 1, 0, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor.darker().darker()), new Stop(0.5f, currentColor.brighter()),
                            new Stop(1f, currentColor.darker().darker())});

            shape.setFill(linearGradient);

            if (dataIndex == 0 && ellipse != null) {
                ellipse.setFill(linearGradient);
            }
        }
    }

    /**
     * Accepts -1 to clear the selection. The new item gets its stored or palette colour darkened
     * once, plus an underline. The previous item gets its undarkened colour back and loses the
     * underline. Selecting the same index again returns early.
     */
    public void setSelectedIndex(int dataIndex) {
        int size = data.getValue() == null ? 0 : data.getValue().size();
        if (dataIndex < -1 || dataIndex >= size) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else if (selectedIndex == dataIndex) {
            return;
        }

        Color currentColor = null;

        if (dataIndex > -1) {
            if (colorMap.containsKey(dataIndex)) {
                currentColor = colorMap.get(dataIndex);
            } else {
                currentColor = getColor(dataIndex);
            }

            if (dataIndex >= 0) {
                currentColor = currentColor.darker();
            }

            // Refill
            refillShape(dataIndex, currentColor);

            // Show/Hide underline label
            data.getValue().get(dataIndex).getLabel().setUnderline(true);
        }

        // An index that items removed since have left behind has nothing to restore.
        if (selectedIndex >= 0 && selectedIndex < size) {
            if (colorMap.containsKey(selectedIndex)) {
                currentColor = colorMap.get(selectedIndex);
            } else {
                currentColor = getColor(selectedIndex);
            }

            // Refill
            refillShape(selectedIndex, currentColor);

            // Show/Hide underline label
            data.getValue().get(selectedIndex).getLabel().setUnderline(false);
        }

        selectedIndex = dataIndex;
    }

    /**
     * Works like setSelectedIndex for the legend buckets, using colorBucketMap and
     * refillBucketShape; without bucket data only -1 is accepted.
     */
    public void setSelectedBucketIndex(int bucketIndex) {
        int size = bucketData == null ? 0 : bucketData.size();
        if (bucketIndex < -1 || bucketIndex >= size) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else if (selectedBucketIndex == bucketIndex) {
            return;
        }

        Color currentColor = null;

        if (bucketIndex > -1) {
            if (colorBucketMap.containsKey(bucketIndex)) {
                currentColor = colorBucketMap.get(bucketIndex);
            } else {
                currentColor = getColor(bucketIndex);
            }

            if (bucketIndex >= 0) {
                currentColor = currentColor.darker();
            }

            // Refill
            refillBucketShape(bucketIndex, currentColor);

            // Show/Hide underline label
            bucketData.get(bucketIndex).getLabel().setUnderline(true);
        }

        if (selectedBucketIndex >= 0 && selectedBucketIndex < size) {
            if (colorBucketMap.containsKey(selectedBucketIndex)) {
                currentColor = colorBucketMap.get(selectedBucketIndex);
            } else {
                currentColor = getColor(selectedBucketIndex);
            }

            // Refill
            refillBucketShape(selectedBucketIndex, currentColor);

            // Show/Hide underline label
            bucketData.get(selectedBucketIndex).getLabel().setUnderline(false);
        }

        selectedBucketIndex = bucketIndex;
    }

    public void clearSelection() {
        setSelectedIndex(-1);
    }

    public void clearBucketSelection() {
        setSelectedBucketIndex(-1);
    }

    /**
     * Only the label fill is set, and dataItemAdded never resets it, so the colour survives style
     * changes.
     */
    public void setTextColor(int dataIndex, Color color) {
        if (dataIndex < 0 || dataIndex >= data.getValue().size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            data.getValue().get(dataIndex).textNode.setFill(color);
        }
    }

    /**
     * Replaces the label's whole inline style with the base style plus the chosen weight and
     * style; this is the string setChartStyle saves and restores.
     */
    public void setFontStyle(Integer dataIndex, boolean bold, boolean italic) {
        if (dataIndex < 0 || dataIndex >= data.getValue().size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            String textStyle = getFontStyle(bold, italic);
            data.getValue().get(dataIndex).textNode.setStyle(textStyle);
        }
    }

    public void setFontBucketStyle(Integer dataIndex, boolean bold, boolean italic) {
        if (dataIndex < 0 || dataIndex >= bucketData.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            String textStyle = getFontStyle(bold, italic);
            bucketData.get(dataIndex).textNode.setStyle(textStyle);
        }
    }

    /**
     * For bold without italic, this returns the base style followed by "-fx-font-weight: bold;",
     * carrying whatever font size the base held when it was last built.
     */
    private String getFontStyle(boolean bold, boolean italic) {
        String style = this.baseLabelStyle;

        if (bold) {
            style += "-fx-font-weight: bold;";
        }

        if (italic) {
            style += "-fx-font-style: italic;";
        }

        return style;
    }

    public void setTextBucketColor(int bucketIndex, Color color) {
        if (bucketIndex < 0 || bucketIndex >= bucketData.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            bucketData.get(bucketIndex).textNode.setFill(color);
        }
    }

    public void setBackgroundBucketColor(int bucketIndex, Color color) {
        if (bucketIndex < 0 || bucketIndex >= bucketData.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds for data set");
        } else {
            // Refill shape
            refillBucketShape(bucketIndex, color);
            // Add to color map
            colorBucketMap.put(bucketIndex, color);
        }
    }

    /**
     * Both styles use vertical gradients, matching setBucketData; unlike refillShape, nothing else
     * is recoloured.
     */
    private void refillBucketShape(int bucketIndex, Color currentColor) {
        Shape shape = (Shape) bucketData.get(bucketIndex).getNode();
        if (chartStyle == ChartStyle.TRIANGLE) {
            shape.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor), new Stop(1f, currentColor.desaturate())}));
        } else if (chartStyle == ChartStyle.CONE) {
            shape.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.REFLECT,
                    new Stop[]{new Stop(0f, currentColor.darker().darker()), new Stop(0.5f, currentColor.brighter()),
                            new Stop(1f, currentColor.darker().darker())}));
        }
    }

    /**
     * fontSize is an int, so the compound assignment truncates: 14 × 1.5 gives 21 and 14 × 0.9
     * gives 12. Existing labels keep their old style until setFontStyle, setFontBucketStyle,
     * dataItemAdded or setBucketData restyles them.
     */
    public void scaleFontSize(double sizeFactor) {
        this.fontSize *= sizeFactor;
        this.baseLabelStyle = "-fx-text-origin: top; -fx-font-family: Segoe UI, sans-serif;" +
                "-fx-effect: dropshadow( three-pass-box , rgba(255,255,255,0.5) , 0, 0.0 , " +
                "0 , 1 ); -fx-font-size: " + fontSize + ";";
    }
}
