package net.privoto.components;

import java.awt.Color;

import net.privoto.utils.BaseUtils;

public class ComboboxStyle extends Style {
	private String texture;

	/**
	 * The align argument is kept for the theme's signature; the names are drawn centred.
	 */
	public ComboboxStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible, int align) {
		super(x, y, w, h, fontName, fontSize, color, visible);
		this.texture = texture;
	}

	/**
	 * The bounds are those of the closed list: one row.
	 */
	public void apply(Combobox combobox) {
		place(combobox);
		combobox.rowHeight = h;
		combobox.texture = BaseUtils.getLocalImage(texture);
	}
}
