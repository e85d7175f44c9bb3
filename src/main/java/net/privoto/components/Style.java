/*
 * Base of the themes' component styles: it stores the shared values, and place copies them onto a
 * Swing component. Each subclass's apply calls place before adding its own settings.
 */
package net.privoto.components;

import java.awt.Color;

import javax.swing.JComponent;

import net.privoto.utils.BaseUtils;

/**
 * What every style of the themes sets: bounds, font, text colour and visibility.
 */
public class Style {
	public int x, y, w, h;
	private String fontName;
	private float fontSize;
	private Color color;
	private boolean visible;

	Style(int x, int y, int w, int h, String fontName, float fontSize, Color color, boolean visible) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
	}

	void place(JComponent component) {
		component.setBounds(x, y, w, h);
		// BaseUtils.getFont caches fonts by name and falls back to Arial if loading fails.
		component.setFont(BaseUtils.getFont(fontName, fontSize));
		component.setForeground(color);
		component.setVisible(visible);
	}
}
