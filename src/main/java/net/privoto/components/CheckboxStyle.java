package net.privoto.components;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.privoto.utils.BaseUtils;

public class CheckboxStyle {
	public int x, y, w, h;
	private String fontName, texture;
	private float fontSize;
	private Color color;
	private boolean visible;

	public CheckboxStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.texture = texture;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
	}

	/**
	 * The texture holds two square icons one above the other: unchecked, then checked.
	 */
	public void apply(Checkbox checkbox) {
		BufferedImage image = BaseUtils.getLocalImage(texture);
		int side = image.getWidth();
		checkbox.setBounds(x, y, w, h);
		checkbox.setFont(BaseUtils.getFont(fontName, fontSize));
		checkbox.setForeground(color);
		checkbox.setVisible(visible);
		checkbox.setIcon(new ImageIcon(image.getSubimage(0, 0, side, side)));
		checkbox.setSelectedIcon(new ImageIcon(image.getSubimage(0, side, side, side)));
	}
}
