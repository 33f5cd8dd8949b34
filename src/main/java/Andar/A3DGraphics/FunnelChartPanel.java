package Andar.A3DGraphics;

import Andar.Util.AndarUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

import javax.swing.JPanel;

public class FunnelChartPanel extends JPanel implements AndarFXChart{

    
    //*  Decide whether to include mouse click handling.
    protected boolean allowMouseClickHandling() {
        // While this returns false, no click or cursor handlers are attached. Subclasses override
        // it to enable them.
        return false;
    }
    
    //*  Register mouse clicks.
    //*  This handler implements the EventHandler listener interface.  JavaFx is written for functional
    //*  programming and really likes listeners to provide a handle() method.    
    private class MouseClickHandler implements EventHandler<MouseEvent> {
                
        //*  Index position of clicked element.
        int index;
        
        //*  Was this a bucket element.
        private boolean bucketData = false;
        
        public MouseClickHandler(int i, boolean bucketData) {
            this.index = i;
            this.bucketData = bucketData;
        }
        
        @Override
        public void handle(MouseEvent t) {
            // Only the primary button counts. The click count is passed on so that subclasses can
            // tell a double click from a single one.
            if (t.getButton() == MouseButton.PRIMARY) {

                if (!this.bucketData) {
                    // Primary and bucket elements each number from 0, so the bucketData flag
                    // chooses the callback.
                    FunnelChartPanel.this.handleMouseClick(index, t.getClickCount());
                } else {
                    FunnelChartPanel.this.handleBucketMouseClick(index, t.getClickCount());
                }
            }
        }
        
    }

    protected FunnelChart funnelChart;
    
    private JFXPanel jfxPanel;
    
    //*  Default constructor; the chart itself is built by setup().
    public FunnelChartPanel() {
        super();

    }
    
    //*  The underlying super constructor for this panel executes before the JavaFx Scene has been initialized.
    //*  Thus it falls to this class client to explicitly call setup() after the Scene has been set up.
    public void setup() {
        this.setLayout(new BorderLayout());
        
        // Required to prevent JavaFX shutdown when last JFXPanel is disposed
        Platform.setImplicitExit(false);

        jfxPanel = new JFXPanel();
        jfxPanel.setPreferredSize(new Dimension(100,600));  // This gets overwritten, eventually.
        jfxPanel.setMinimumSize(new Dimension(100, 150));  // Gets overwritten, eventually.
        
        // JavaFX nodes and the Scene are built on the FX application thread. When called from
        // elsewhere, building is deferred, and funnelChart stays null until it runs.
        if (Platform.isFxApplicationThread()) {
            initComponents(jfxPanel);
        } else {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    initComponents(jfxPanel);
                }
            });

        }
        
        // The panel is added at once, before the deferred scene may exist; the scene is attached
        // to it later.
        this.add(jfxPanel, BorderLayout.CENTER);
 
    }
    
    //*  Handle user clicking on particular chart element.
    //*  Each element of the chart is numbered from 0 up, in the original order
    //*  that the data is specified.
    //*  This is provided so that a client can respond to user input on the chart.
	protected void handleMouseClick(int binNum, int clickCount){}

    //*  Handle bucket click.
    protected void handleBucketMouseClick(int binNum, int clickCount){}
    
    //*  Create new JavaFX chart.  Set on existing panel.
    private void initComponents(JFXPanel p) {
        // setup() must run before setData and the other setters, which all use funnelChart.
        this.funnelChart = new FunnelChart();
        
        //*  Set the FunnelChart style.
        funnelChart.setChartStyle(FunnelChart.ChartStyle.CONE);
        
        //*  Call our setup to do any common setup (font colors)
        setupChart();
        
        //*  TODO: Externalize
        funnelChart.setStyle("-fx-background-color: rgba(0, 0, 0, 0);");

        final Scene scene = new Scene(funnelChart);
        
        //*  Set chart to match scene size.
        funnelChart.prefWidthProperty().bind(scene.widthProperty());
        // Binding keeps the chart filling the scene as the Swing panel resizes.
        funnelChart.prefHeightProperty().bind(scene.heightProperty());
        
        if (this.allowMouseClickHandling() ) {
            // The data and the legend are set after the chart is built, so the handlers go to
            // their elements as each arrives.
            funnelChart.dataProperty().addListener(data -> {
                //*  Number the elements in the order they have been passed in.
                int i = 0;
                ObservableList<FunnelChart.Data> list = funnelChart.getData();

                //*  Need to add event listeners to the actual node, not just a containing pane.
                for (FunnelChart.Data val : list) {
                
                    Node n = val.getNode();
                    Text t = val.getLabel();
                
                    MouseClickHandler mch = new MouseClickHandler(i, false);
                
                    n.addEventHandler(MouseEvent.MOUSE_CLICKED, mch);
                    // The same handler goes on both the shape and its label, so a click on either
                    // reports the same index.
                    t.addEventHandler(MouseEvent.MOUSE_CLICKED, mch);
                
                    //*  Manage cursor change.
                    EventHandler<MouseEvent> entered = new EventHandler<MouseEvent>() {

                        @Override
                        public void handle(MouseEvent t) {
                            scene.setCursor(Cursor.HAND);
                        }   
                    };

                    n.setOnMouseEntered(entered);
                    t.setOnMouseEntered(entered);
                
                    EventHandler<MouseEvent> exited = new EventHandler<MouseEvent>() {

                        @Override
                        public void handle(MouseEvent t) {
                            scene.setCursor(Cursor.DEFAULT);
                        }   
                    };

                    n.setOnMouseExited(exited);
                    t.setOnMouseExited(exited);
                    i++;
                }
            });

            funnelChart.getChildrenUnmodifiable().addListener((ListChangeListener<Node>) legend -> {
                //*  Bucket elements are numbered separately from 0.
                int j = 0;
            
                //*  Track bucket elements.
                ObservableList<FunnelChart.Data> bucketList = funnelChart.getBucketData();

                // Bucket data comes with a new legend pane, added to the chart's children.
                if (bucketList != null && legend.next() && legend.wasAdded()) {
                    for (FunnelChart.Data val : bucketList) {
                        Node n = val.getNode();
                        Text t = val.getLabel();
                        MouseClickHandler mch = new MouseClickHandler(j, true);

                        n.addEventHandler(MouseEvent.MOUSE_CLICKED, mch);
                        t.addEventHandler(MouseEvent.MOUSE_CLICKED, mch);
                        //*  Manage cursor change.
                        EventHandler<MouseEvent> entered = new EventHandler<MouseEvent>() {

                            @Override
                            public void handle(MouseEvent t) {
                                scene.setCursor(Cursor.HAND);
                            }   
                        };

                        n.setOnMouseEntered(entered);
                        t.setOnMouseEntered(entered);

                        EventHandler<MouseEvent> exited = new EventHandler<MouseEvent>() {

                            @Override
                            public void handle(MouseEvent t) {
                                scene.setCursor(Cursor.DEFAULT);
                            }   
                        };

                        n.setOnMouseExited(exited);
                        t.setOnMouseExited(exited);
                        j++;

                    }
                }
            });
        }
        p.setScene(scene);   
    }
    
    //*  Hook for subclasses to set up common chart elements.
    protected void setupChart(){};
    
    //*  Set FunnelChart data.
    protected void setData(final ObservableList<FunnelChart.Data> values) {


        // Chart data is changed only on the FX thread. From other threads the update is queued, so
        // it has not happened yet when this returns.
        if (Platform.isFxApplicationThread()) {
            funnelChart.setData(FXCollections.observableList(values));
        } else {
            Platform.runLater(new Runnable() {
                
                @Override
                public void run() {
                    funnelChart.setData(FXCollections.observableList(values));
                }
            });

        }
    }

    public FunnelChart getFunnelChart() {
        return funnelChart;
    }

    //*  Set FunnelChart bucket data.
    protected void setBucketData(final ObservableList<FunnelChart.Data> values) {

        // Same threading rule as setData.
        if (Platform.isFxApplicationThread()) {
            funnelChart.setBucketData(FXCollections.observableList(values));
        } else {
            Platform.runLater(new Runnable() {
                
                @Override
                public void run() {
                    funnelChart.setBucketData(FXCollections.observableList(values));
                }
            });

        }
    }
    
	public void setFunnelSize(Dimension d) {
		jfxPanel.setPreferredSize(d);
	}
    
      protected void setBackgroundColors(Map<Integer,java.awt.Color> hm, boolean bucketBool) {
        for (Iterator<Integer> iter = hm.keySet().iterator(); iter.hasNext();) {
            // Entries are applied in the map's iteration order. A duplicate key cannot occur in a
            // Map.
            int i = iter.next();
            setBackgroundColor(i, hm.get(i), bucketBool);
        }
    }

    //*  Set the background color at the given bin position
    protected void setBackgroundColor(int binNum, java.awt.Color awtColor, boolean bucketBool) {
        // Bin numbers at or beyond the size of the chosen data list are ignored.
        if (binNum < binCount(bucketBool)) {

            javafx.scene.paint.Color c = convertAWTColor(awtColor);
                    
            if (!bucketBool) {
                funnelChart.setBackgroundColor(binNum, c);
            }else{
                funnelChart.setBackgroundBucketColor(binNum, c);
            }
        }
    }
    
    //*  Number of elements in the primary or bucket data.
    private int binCount(boolean bucketBool) {
        List<FunnelChart.Data> l = bucketBool ? funnelChart.getBucketData() : funnelChart.getData();
        return l == null ? 0 : l.size();
    }

    protected javafx.scene.paint.Color convertAWTColor(java.awt.Color awtColor) {
        // AWT alpha 0..255 maps to JavaFX opacity 0..1; for example, alpha 128 gives about 0.502.
        javafx.scene.paint.Color c = javafx.scene.paint.Color.rgb(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), awtColor.getAlpha()/255.0);
        return c;
    }
    
    protected void setTextColors(Map<Integer,java.awt.Color> hm, boolean bucketBool) {
        for (Iterator<Integer> iter = hm.keySet().iterator(); iter.hasNext();) {
            int i = iter.next();
            setTextColor(i, hm.get(i), bucketBool);
        }
    }

    //*  Set label text color at the given bin position
    protected void setTextColor(int binNum, java.awt.Color awtColor, boolean bucketBool) {
        if (binNum < binCount(bucketBool)) {

            javafx.scene.paint.Color c = convertAWTColor(awtColor);
            
            if (!bucketBool) {
                funnelChart.setTextColor(binNum, c);
            }else{
                funnelChart.setTextBucketColor(binNum, c);
            }
        }
    }
    
    protected void setFontStyles(Map<Integer,Integer> hm, boolean bucketBool) {
        for (Iterator<Integer> iter = hm.keySet().iterator(); iter.hasNext();) {
            int i = iter.next();
            setFontStyle(i, hm.get(i), bucketBool);
        }
    }
    
    //*  1 = Bold; 2= Italic
    protected void setFontStyle(int binNum, int awtFontStyle, boolean bucketBool) {
        
        //*  We need to convert from AWT Font style (Font.PLAIN,BOLD, ITALIC=0, 1, 2)
        //*  to two boolean flags.
        boolean bold = false;
        boolean italic = false;
        // Style 3 is Font.BOLD|Font.ITALIC, so it sets both flags. Style 0, and any value other
        // than 1, 2 or 3, leaves plain text.
        if (awtFontStyle == 1 || awtFontStyle == 3) {
            bold = true;
        }
        if(awtFontStyle == 2 || awtFontStyle == 3) {
            italic = true;
        }
        
        if (!bucketBool) {
            funnelChart.setFontStyle(binNum, bold, italic);
        } else {
            funnelChart.setFontBucketStyle(binNum, bold, italic);
        }

    }
    
    //*  Set up the chart data and its visual attributes from a map of parameters.
    public void setupFromParameters(Map<String,String> hm) {
	  		// Runs on the FX thread, after the chart that setup() queued there, so setData
	  		// below takes effect at once and the colours and fonts then apply to its elements.
	  		if (!Platform.isFxApplicationThread()) {
	  			Platform.runLater(() -> setupFromParameters(hm));
	  			return;
	  		}
	  		//*  Global.
	  		int count = 0, bucketcount = 0;
	  		// A missing or non-numeric count leaves 0, so no slices are built and no per-element
	  		// keys are read.
	  		String tempStg = hm.get("count");  // If no count parameter specified then we assume no slices.
	  		String bucketCountTempStg = hm.get("bucketcount");
			if (tempStg != null && AndarUtils.isNumeric(tempStg)) {
				count = Integer.parseInt(tempStg);
			}
			if (bucketCountTempStg != null && AndarUtils.isNumeric(bucketCountTempStg)) {
				bucketcount = Integer.parseInt(bucketCountTempStg);
			}
			
			//*  Create primary data.
			List<FunnelChart.Data> theData = new ArrayList<FunnelChart.Data>();
			
			//*  Now load the actual slice values into specific slices.
	  		for (int i = 0; i < count; i++) {
	  			String label, value;
	  			// Keys are indexed from 0 to count-1: label0, value0, and so on. A missing label
	  			// stays null.
	  			label = hm.get("label" + i);
		  		if ( (value = hm.get("value" + i)) == null) value = "0.0";
		  		
		  		// A value that does not parse becomes 0.0 rather than stopping the load.
		  		double val = this.getValueAsDouble(value);
                                                                                
		  		theData.add(new FunnelChart.Data(label, val));
	  		}
                        this.setData(FXCollections.observableList(theData));
                        
                        //*  Set the other visual attributes of the primary data, one element at a time.
                        for(int i = 0; i < count; i++) {
                            //*  Background colors.
                                String c = hm.get("backgroundcolor"+ i);
                                if (c != null) {
                                     // A non-numeric color parses to 0, which gives opaque black.
                                     // java.awt.Color(int) uses only the low 24 RGB bits; for
                                     // example, 16711680 (0xFF0000) is red.
                                     int a = this.getValueAsInt(c);
                                     this.setBackgroundColor(i,new java.awt.Color(a),false);
                                 }
                                
                             //*  Label text color.
                                c = hm.get("labelcolor" + i);
                                if (c != null){
                                    int a = this.getValueAsInt(c);
                                     this.setTextColor(i,new java.awt.Color(a),false);
                                }
                                //*  Label font style.
                                c = hm.get("labelfontstyle" + i);
                                if (c != null) {
                                    // Styles use the AWT numbering handled by setFontStyle: 0
                                    // plain, 1 bold, 2 italic, 3 both.
                                    int style = this.getValueAsInt(c);
                                    this.setFontStyle(i, style, false);
                                }
                        }


                        //*  Bucket - optional.
                        //*  There cannot be a bucket unless we have primary data.
                        List<FunnelChart.Data> bucketData = new ArrayList<FunnelChart.Data>();
                        
                        //*  Populate the bucket list.  If a value is misspecified we default to 0.
                        for (int i = 0; i < bucketcount; i++) {
                                String label, value;
                                label = hm.get("bucketlabel" + i);
                                if ( (value = hm.get("bucketvalue" + i)) == null) value = "0.0";
                                                                                
                                double val = this.getValueAsDouble(value);
                                                                                
                                bucketData.add(new FunnelChart.Data(label, val));
                        }
                        // Bucket data is only applied when primary data exists. Without any,
                        // bucket parameters are read and then dropped.
                        if (!theData.isEmpty()) {
                            
                            //*  Set the bucket data.
                             this.setBucketData(FXCollections.observableList(bucketData));
                        
                            //*  Now assign the individual attributes of the bucket elements.
                            for (int i = 0; i < bucketcount; i++) {
                                //*  Background colors (bucket).
                                    String c = hm.get("bucketbackgroundcolor"+ i);
                                    if (c != null) {
                                        int a = this.getValueAsInt(c);
                                        this.setBackgroundColor(i,new java.awt.Color(a),true);
                                    }
                                   
                                //*  Label text color (bucket).
                                    c = hm.get("bucketlabelcolor" + i);
                                    if (c != null){
                                        int a = this.getValueAsInt(c);
                                        this.setTextColor(i,new java.awt.Color(a),true);
                                    }
                                    //*  Label font style (bucket).
                                    c = hm.get("bucketlabelfontstyle" + i);
                                    if (c != null) {
                                        int style = this.getValueAsInt(c);
                                        this.setFontStyle(i, style, true);
                                    }
                            }
                        }
                        
	}
	
        //*  Return a string value as an int, or zero if it's not a number.
        private int getValueAsInt(String c)
        {
            try {
                // Only plain decimal integers parse. A hex string such as "FF0000" returns 0.
                int a = Integer.parseInt(c);
                return a;
                
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        
              //*  Return the funnel chart as a buffered Image for export.
    @Override
              //*  TODO: this render is not to scale with JavaFX.
    public BufferedImage getChartAsImage() {
        BufferedImage bufferedImage;
        
        //*  Because of threading, this must occur in two stages.
        if (!Platform.isFxApplicationThread()) {
                // A snapshot must be taken on the FX thread. The capacity-1 queue hands the single
                // image back to the waiting caller.
                BlockingQueue<Optional<BufferedImage>> imageQueue = new ArrayBlockingQueue<Optional<BufferedImage>>(1);
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        BufferedImage image = null;
                        try {
                            Dimension d = FunnelChartPanel.this.getSize();
                            // The chart is resized to the Swing panel's current size so that the image
                            // matches what is on screen.
                            FunnelChartPanel.this.funnelChart.resize(d.getWidth(), d.getHeight());
                            WritableImage wimg =new WritableImage(d.width, d.height);
                            image = SwingFXUtils.fromFXImage(funnelChart.snapshot(new SnapshotParameters(), wimg), null);
                        } finally {
                            try {
                                imageQueue.put(Optional.ofNullable(image));
                                
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                                
                            }
                        }
                        

                    }
                });
                try {
                    bufferedImage = imageQueue.take().orElse(null);
                    
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    // If the wait is interrupted, the caller gets null instead of an image.
                    return null;
                }
            
        } else {
            Dimension d = this.getSize();
            funnelChart.resize(d.getWidth(), d.getHeight());
            WritableImage wimg =new WritableImage(d.width, d.height);
            bufferedImage = SwingFXUtils.fromFXImage(funnelChart.snapshot(new SnapshotParameters(), wimg), null);
        }
        
        return bufferedImage;
    }
    
        //*  Return a string value as a double, or zero if it's missing or not a number.
        private double getValueAsDouble(String c)
        {
            // A null value is treated as zero, the same as an unparseable one.
            if (c == null) {
                return 0.0D;
            }
            try {
                double a = Double.parseDouble(c);
                return a;
                
            } catch (NumberFormatException nfe) {
                return 0.0D;
            }
        }
        
    //*  Scale current font size by given factor, eg, .60 for 60%
    protected void scaleFontSize(float sf) {
        
        //*  Scale each subelement of the chart.
        funnelChart.scaleFontSize(sf);

    }

    

}
