package net.privoto.components;

import java.awt.Color;

import javax.swing.border.Border;

public class PassfieldStyle extends TextfieldStyle {

	/**
	 * The echo argument is kept for the theme's signature; Frame sets the echo character itself.
	 */
	public PassfieldStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, Color caretColor, String echo, Border border) {
		super(x, y, w, h, fontName, fontSize, color, caretColor, border);
	}
}
