package net.privoto.components;

import java.awt.Color;

import net.privoto.utils.BaseUtils;

public class ComboboxStyle {
	public int x, y, w, h;
	private String fontName, texture;
	private float fontSize;
	private Color color;
	private boolean visible;

	/**
	 * The align argument is kept for the theme's signature; the names are drawn centred.
	 */
	public ComboboxStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible, int align) {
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

	public void apply(Combobox combobox) {
		combobox.setRowBounds(x, y, w, h);
		combobox.setFont(BaseUtils.getFont(fontName, fontSize));
		combobox.setForeground(color);
		combobox.setVisible(visible);
		combobox.texture = BaseUtils.getLocalImage(texture);
	}
}
