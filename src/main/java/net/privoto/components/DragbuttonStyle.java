/*
 * Places the hide and close buttons from one theme entry and cuts their normal and rollover icons
 * from a single texture.
 */
package net.privoto.components;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.privoto.utils.BaseUtils;

public class DragbuttonStyle {
	public int x1, y1, w1, h1, x2, y2, w2, h2;
	private String texture;
	private boolean visible;

	public DragbuttonStyle(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2, String texture, boolean visible) {
		this.x1 = x1;
		this.y1 = y1;
		this.w1 = w1;
		this.h1 = h1;
		this.x2 = x2;
		this.y2 = y2;
		this.w2 = w2;
		this.h2 = h2;
		this.texture = texture;
		this.visible = visible;
	}

	/**
	 * The texture holds the hide icon and, to its right, the close icon; the lower row is their
	 * hovered look.
	 */
	public void apply(Dragbutton hide, Dragbutton close) {
		BufferedImage image = BaseUtils.getLocalImage(texture);
		hide.setBounds(x1, y1, w1, h1);
		close.setBounds(x2, y2, w2, h2);
		// Icons are cut by the buttons' own sizes. With hide 20×20 and close 25×20, hide uses
		// (0,0) and (0,20) and close uses (20,0) and (20,20), so the texture must be at least 45
		// wide and 40 tall.
		hide.setIcon(new ImageIcon(image.getSubimage(0, 0, w1, h1)));
		hide.setRolloverIcon(new ImageIcon(image.getSubimage(0, h1, w1, h1)));
		close.setIcon(new ImageIcon(image.getSubimage(w1, 0, w2, h2)));
		close.setRolloverIcon(new ImageIcon(image.getSubimage(w1, h2, w2, h2)));
		hide.setVisible(visible);
		close.setVisible(visible);
	}
}
