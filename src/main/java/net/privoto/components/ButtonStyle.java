/*
 * Holds a button's theme entry, with bounds, font, colour, visibility, an optional texture name
 * and a horizontal alignment. apply copies it onto a Button after the shared Style placement.
 */
package net.privoto.components;

import java.awt.Color;

import net.privoto.utils.BaseUtils;

public class ButtonStyle extends Style {
	private String texture;
	private int align;

	public ButtonStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible, int align) {
		super(x, y, w, h, fontName, fontSize, color, visible);
		this.texture = texture;
		this.align = align;
	}

	/**
	 * A button with no texture of its own: the panel draws what lies under it.
	 */
	public ButtonStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, boolean visible, int align) {
		this(x, y, w, h, fontName, null, fontSize, color, visible, align);
	}

	public void apply(Button button) {
		place(button);
		button.setHorizontalAlignment(align);
		// A null name gives a null texture, so Button.paintComponent skips the background;
		// otherwise the image is read from the assets again on every apply.
		button.texture = texture == null ? null : BaseUtils.getLocalImage(texture);
	}
}
