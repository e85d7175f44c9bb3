package net.privoto.utils;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageUtils {

	/**
	 * The texture stretched to the given size.
	 */
	public static BufferedImage genButton(int w, int h, BufferedImage texture) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(texture, 0, 0, w, h, null);
		g.dispose();
		return image;
	}

	/**
	 * Frame number index of a strip of frames, each size pixels wide.
	 */
	public static BufferedImage getByIndex(BufferedImage strip, int size, int index) {
		return strip.getSubimage(index * size, 0, size, strip.getHeight());
	}

	public static BufferedImage screenComponent(Component c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}
}
