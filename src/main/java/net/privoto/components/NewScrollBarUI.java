/*
 * Restyles the Metal scroll bar. Its arrow buttons shrink to nothing, the thumb is a translucent
 * dark rectangle with an opaque outline, and the track is the "ScrollPaneUI/track" image stretched
 * over the whole track area. ScrollPane installs it on its vertical bar.
 */
package net.privoto.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalScrollBarUI;

import net.privoto.utils.BaseUtils;

public class NewScrollBarUI extends MetalScrollBarUI {

	static Image imageTrack = BaseUtils.getLocalImage("ScrollPaneUI/track"),
			imageDecrease ,
			imageDecreasePressed,
			imageIncrease ,
			imageIncreasePressed ;

	/**
	 * An alpha of 190 out of 255 lets the track image show faintly through the thumb, while the
	 * outline stays fully opaque.
	 */
	private static Color thumbFill = new Color(16, 16, 16, 190), thumbOutline = new Color(11, 11, 11, 255);

	NewScrollBarUI() {
	}

	@Override protected JButton createDecreaseButton(int orientation) {
		JButton button = new JButton("");
		// A preferred size of 0 by 1 pixels leaves the arrow buttons with no visible width, so the
		// track and thumb fill the bar.
		button.setPreferredSize(new Dimension(0, 1));
		return button;
	}

	@Override protected JButton createIncreaseButton(int orientation) {
		JButton button = new JButton("");
		button.setPreferredSize(new Dimension(0, 1));
		return button;
	}

	@Override protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		g.setColor(thumbFill);
		// The rectangle starts one pixel higher and is one pixel taller, so its bottom edge stays
		// at the thumb's own bottom edge.
		g.fillRect(thumbBounds.x, thumbBounds.y - 1, thumbBounds.width, thumbBounds.height + 1);
		
		g.setColor(thumbOutline);
		g.drawRect(thumbBounds.x, thumbBounds.y - 1, thumbBounds.width, thumbBounds.height + 1);
	}

	@Override protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.translate(trackBounds.x, trackBounds.y);
		// The image is scaled separately on each axis to the track size. For example, a 14x300
		// track and a 7x100 image give scales of 2 and 3. The translate calls around the draw keep
		// later painting from being offset.
		AffineTransform transform = AffineTransform.getScaleInstance((double) trackBounds.width / imageTrack.getWidth(null),
				(double) trackBounds.height / imageTrack.getHeight(null));
		((Graphics2D) g).drawImage(imageTrack, transform, null);
		g.translate(-trackBounds.x, -trackBounds.y);
	}

}
