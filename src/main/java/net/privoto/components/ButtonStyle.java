package net.privoto.components;

import java.awt.Color;

import net.privoto.utils.BaseUtils;

public class ButtonStyle {
	public int x, y, w, h;
	private String fontName, texture;
	private float fontSize;
	private Color color;
	private boolean visible;
	private int align;

	public ButtonStyle(int x, int y, int w, int h, String fontName, String texture, float fontSize, Color color, boolean visible, int align) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.texture = texture;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
		this.align = align;
	}

	/**
	 * A button with no texture of its own: the panel draws what lies under it.
	 */
	public ButtonStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, boolean visible, int align) {
		this(x, y, w, h, fontName, null, fontSize, color, visible, align);
	}

	public void apply(Button button) {
		button.setBounds(x, y, w, h);
		button.setFont(BaseUtils.getFont(fontName, fontSize));
		button.setForeground(color);
		button.setVisible(visible);
		button.setHorizontalAlignment(align);
		button.texture = texture == null ? null : BaseUtils.getLocalImage(texture);
	}
}
