/*
 * Places a Checkbox from its theme and cuts both of its icons from one texture, each a square
 * whose side is the image's width.
 */
package net.privoto.components;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.privoto.utils.BaseUtils;

public class CheckboxStyle extends Style {
	private String texture;

	public CheckboxStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible) {
		super(x, y, w, h, fontName, fontSize, color, visible);
		this.texture = texture;
	}

	/**
	 * The texture holds two square icons one above the other: unchecked, then checked.
	 */
	public void apply(Checkbox checkbox) {
		BufferedImage image = BaseUtils.getLocalImage(texture);
		// A texture 20 wide and 40 tall gives 20 by 20 icons at (0,0) and (0,20); getSubimage
		// throws if the image is less than twice its width in height.
		int side = image.getWidth();
		place(checkbox);
		checkbox.setIcon(new ImageIcon(image.getSubimage(0, 0, side, side)));
		checkbox.setSelectedIcon(new ImageIcon(image.getSubimage(0, side, side, side)));
	}
}
