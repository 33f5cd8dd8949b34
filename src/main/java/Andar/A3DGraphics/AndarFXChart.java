/*
 * Declares a chart that can return its rendering as a BufferedImage.
 */
package Andar.A3DGraphics;

import java.awt.image.BufferedImage;

public
interface AndarFXChart {
	
	public BufferedImage getChartAsImage();
}
