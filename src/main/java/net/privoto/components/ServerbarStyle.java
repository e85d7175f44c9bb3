package net.privoto.components;

import java.awt.Color;

import net.privoto.utils.BaseUtils;

public class ServerbarStyle {
	public int x, y, w, h;
	private String fontName;
	private float fontSize;
	private Color color;
	private boolean visible;

	public ServerbarStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, boolean visible) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
	}

	public void apply(Serverbar serverbar) {
		serverbar.setBounds(x, y, w, h);
		serverbar.setFont(BaseUtils.getFont(fontName, fontSize));
		serverbar.setForeground(color);
		serverbar.setVisible(visible);
	}
}
