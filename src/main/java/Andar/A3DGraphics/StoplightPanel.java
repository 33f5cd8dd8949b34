/*
 * Draws one coloured circle with a bold text label to its right as a JavaFX scene inside a Swing
 * panel, and can render that scene to a BufferedImage. setup must be called first: it creates the
 * JFXPanel and schedules initComponents, which builds the scene through create and stores the
 * circle and label that setText, setLightColor and setScaleFactor later change. Each of these
 * mutators applies its change at once when already on the JavaFX application thread and otherwise
 * queues it with Platform.runLater. getChartAsImage snapshots the root group, passing the image
 * back through a one-slot queue when called from another thread.
 */
package Andar.A3DGraphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import javax.swing.JPanel;

/**
 * Creates a panel with icon of a stoplight.
 *
 */
public class StoplightPanel extends JPanel implements AndarFXChart {

    private javafx.embed.swing.JFXPanel jfxPanel;
    private javafx.scene.shape.Circle circle;
    private javafx.scene.control.Label label;
    /**
     * Circle radius in pixels; setScaleFactor multiplies it, and the label's position is derived
     * from it.
     */
    private int radius = 50;
    private javafx.scene.Group root;
    /**
     * Holds only what setLightColor last stored, so it stays null until that call even though
     * create paints the circle green.
     */
    private LightColor lightColor;
    private String text;
    /**
     * Circle centre kept so setScaleFactor can reposition the label after the radius changes.
     */
    private int circleX, circleY;

    public static enum LightColor {
        RED, YELLOW, GREEN
    }

    /**
     * Each light pairs a centre colour with an outer colour two darker() steps down;
     * createGradient blends between them.
     */
    private static final Color CENTER_RED = Color.rgb(255, 94, 96, 1.0);
    private static final Color OUTER_RED = CENTER_RED.darker().darker();
    private static final Color CENTER_YELLOW = Color.YELLOW;
    private static final Color OUTER_YELLOW = CENTER_YELLOW.darker().darker();
    private static final Color CENTER_GREEN = Color.rgb(54, 199, 75, 1.0);
    private static final Color OUTER_GREEN = CENTER_GREEN.darker().darker();

    /**
     * Sets up the stoplight panel with a JavaFX panel of preferred size (300, 150).
     */
    public void setup() {
        setLayout(new BorderLayout());

        // Keeps the JavaFX runtime alive when its windows close, so later runLater calls from the
        // setters still run.
        Platform.setImplicitExit(false); // prevent JavaFX runtime from
        // shutting down if user closes a window
        // Create a JavaFX panel in the Swing environment
        jfxPanel = new javafx.embed.swing.JFXPanel();
        jfxPanel.setPreferredSize(new Dimension(300, 150));
        jfxPanel.setMinimumSize(new Dimension(100, 150));
        // Scene nodes are built on the FX thread; setup may be called from the Swing thread, so
        // the build is queued there, and circle and label stay null until it has run.
        if (javafx.application.Platform.isFxApplicationThread()) {
            initComponents();
        } else {
            javafx.application.Platform.runLater(new Runnable() {

                public void run() {
                    initComponents();

                }
            });
        }

        // The panel is added straight away, before the queued scene may have been set; JFXPanel
        // shows the scene once it arrives.
        add(jfxPanel, BorderLayout.CENTER);
    }

    /**
     * Initializes the components in GUI panel.
     */
    private void initComponents() {
        root = new javafx.scene.Group();

        // Create our scene
        Scene scene = new Scene(root, 300, 200, Color.WHITE);

        // Places the circle centre at (60, 60) with radius 50, so the label lands at x = 60 + 50 +
        // 10 = 120, y = 60 - 50 = 10.
        create(scene, 60, 60, LightColor.GREEN, "");

        jfxPanel.setScene(scene);
    }

    /**
     * Sets the stoplight text.
     *
     * @param text Text to be set
     */
    public void setText(final String text) {
        // The field is updated on the calling thread, so getText reflects the new value before the
        // label on screen does.
        this.text = text;
        if (Platform.isFxApplicationThread()) {
            label.setText(text);
        } else {
            Platform.runLater(new Runnable() {

                public void run() {
                    label.setText(text);
                }
            });
        }
    }

    /**
     * Sets the stoplight light color.
     *
     * @param lightColor Light color to be set
     */
    public void setLightColor(final LightColor lightColor) {
        // A null colour would make the switch in createGradient throw a NullPointerException, on
        // whichever thread builds the gradient.
        this.lightColor = lightColor;
        if (Platform.isFxApplicationThread()) {
            RadialGradient gradient = createGradient(lightColor);
            circle.setFill(gradient);
        } else {
            Platform.runLater(new Runnable() {

                public void run() {
                    RadialGradient gradient = createGradient(lightColor);
                    circle.setFill(gradient);
                }
            });
        }
    }

    /**
     * Returns the light color.
     *
     * @return light color.
     */
    public LightColor getLightColor() {
        return lightColor;
    }

    /**
     * Returns the text.
     *
     * @return text.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the stoplight size based on the provided dimension (width and
     * height).
     *
     * @param dimension Dimension (width and height) of the entire panel
     */
    public void setStoplightSize(Dimension dimension) {
        // Changes only the embedded panel's preferred size; the scene keeps the 300 by 200 size it
        // was created with.
        jfxPanel.setPreferredSize(dimension);
    }

    /**
     * Creates a circle with current light color and text.
     */
    private void create(Scene scene, int circleX, int circleY,
            LightColor color, String labelText) {
        RadialGradient gradient = createGradient(color);
        this.circleX = circleX;
        this.circleY = circleY;
        circle = new javafx.scene.shape.Circle(circleX, circleY, radius,
                gradient);
        circle.setStroke(Color.GRAY);
        circle.setStrokeWidth(0.5);
        circle.setStrokeType(StrokeType.INSIDE);

        // This local group shadows the field; it is the same object, since initComponents stores
        // it in the field before passing its scene here.
        javafx.scene.Group root = (javafx.scene.Group) scene.getRoot();

        root.getChildren().add(circle);
        label = new javafx.scene.control.Label(labelText);
        label.setFont(Font.font("Segoe UI", FontWeight.BOLD, 14));
        // The label's top-left corner sits 10 pixels right of the circle's right edge, level with
        // the circle's top.
        label.setLayoutX(circleX + radius + 10);
        label.setLayoutY(circleY - radius);

        root.getChildren().add(label);
    }

    /**
     * Returns the gradient based on the color.
     *
     * @param color Color of gradient
     * @return RadialGradient
     */
    private RadialGradient createGradient(LightColor color) {
        Color color1 = null;
        Color color2 = null;
        switch (color) {
            case RED:
                color1 = CENTER_RED;
                color2 = OUTER_RED;
                break;
            case YELLOW:
                color1 = CENTER_YELLOW;
                color2 = OUTER_YELLOW;
                break;
            case GREEN:
                color1 = CENTER_GREEN;
                color2 = OUTER_GREEN;
                break;
        }

        // Proportional coordinates centre the gradient in the circle's bounds, fading from the
        // centre colour at the middle to the darker outer colour at radius 1.
        return new RadialGradient(0, 0, .5, .5, 1, true, CycleMethod.NO_CYCLE,
                new Stop(0, color1), new Stop(1, color2));
    }

    @Override
    public BufferedImage getChartAsImage() {
        // Calling runLater and then waiting on the queue from the FX thread itself would block
        // forever, because the queued task could never run; that thread snapshots directly
        // instead.
        if (!Platform.isFxApplicationThread()) {
            // Capacity one is enough because exactly one image is put and exactly one taken.
            final BlockingQueue<BufferedImage> blockingQueue = new ArrayBlockingQueue<>(1);
            Platform.runLater(new Runnable() {

                public void run() {
                    Dimension dimension = getPreferredSize();
                    root.resize(dimension.getWidth(), dimension.getHeight());
                    BufferedImage bufferedImage = SwingFXUtils.fromFXImage(
                            root.snapshot(new SnapshotParameters(),
                                    new WritableImage(dimension.width, dimension.height)), null);

                    try {
                        blockingQueue.put(bufferedImage);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            try {
                // Blocks until the FX task has put the snapshot; if interrupted, the stack trace
                // is printed and null is returned.
                BufferedImage bufferedImage = blockingQueue.take();
                return bufferedImage;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            // This branch sizes the snapshot from the panel's current size, while the queued
            // branch uses its preferred size.
            Dimension dimension = getSize();
            root.resize(dimension.getWidth(), dimension.getHeight());
            BufferedImage bufferedImage = SwingFXUtils.fromFXImage(
                    root.snapshot(new SnapshotParameters(),
                            new WritableImage(dimension.width, dimension.height)), null);

            return bufferedImage;
        }
    }

    public void setScaleFactor(final float scaleFactor) {
        // A factor of exactly 1 would leave everything unchanged, so no update is queued.
        if (scaleFactor != 1f) {
            if (!Platform.isFxApplicationThread()) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        label.setFont(Font.font("Segoe UI",
                                FontWeight.BOLD, 14 * scaleFactor));
                        // The compound assignment casts back to int, truncating: radius 50 with
                        // factor 1.25 becomes 62, not 62.5. Repeated calls compound, so two calls
                        // with 1.5 give 50 to 75 to 112.
                        radius *= scaleFactor;
                        circle.setRadius(radius);
                        label.setLayoutX(circleX + radius + 10);
                        label.setLayoutY(circleY - radius);
                    }
                });
            } else {
                label.setFont(Font.font("Segoe UI",
                        FontWeight.BOLD, 14 * scaleFactor));
                radius *= scaleFactor;
                circle.setRadius(radius);
                label.setLayoutX(circleX + radius + 10);
                label.setLayoutY(circleY - radius);
            }
        }
    }
}
