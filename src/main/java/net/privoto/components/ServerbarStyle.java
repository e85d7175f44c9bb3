/*
 * Carries the server status line's bounds, font, colour and visibility from the theme and applies
 * them through Style.place.
 */
package net.privoto.components;

import java.awt.Color;

public class ServerbarStyle extends Style {

	public ServerbarStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, boolean visible) {
		super(x, y, w, h, fontName, fontSize, color, visible);
	}

	public void apply(Serverbar serverbar) {
		place(serverbar);
	}
}
