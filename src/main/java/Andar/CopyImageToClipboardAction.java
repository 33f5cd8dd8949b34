/*
 * Each action renders the chart into a fresh RGB image, has the chart crop it, and puts the result
 * on the system clipboard through a Transferable that offers only the image flavor.
 */
package Andar;

import Andar.A3DGraphics.AbstractChart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/**
 * Copies a chart to the system clipboard as an image: the chart is painted at twice its size on
 * white, and the blank border around it is cropped.
 */
public class CopyImageToClipboardAction implements ActionListener {
	private static final float SIZE_FACTOR = 2;
	private final AbstractChart chart;

	public CopyImageToClipboardAction(AbstractChart chart) {
		this.chart = chart;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The size is the chart's scaled by SIZE_FACTOR and truncated by the cast, e.g. a 300x200
		// chart gives a 600x400 image.
		BufferedImage image = new BufferedImage((int) (chart.getWidth() * SIZE_FACTOR), (int) (chart.getHeight() * SIZE_FACTOR), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// A TYPE_INT_RGB image starts all black and has no alpha, so the white fill supplies the
		// background.
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		chart.copyChart(g, SIZE_FACTOR);
		g.dispose();
		final Image copy = chart.getCroppedImage(image);
		// With a null owner, nothing is told when other contents replace this image.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// Any flavor other than the image flavor is refused, as the Transferable contract
				// requires.
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return copy;
			}
		}, null);
	}
}//CopyImageToClipboardAction
