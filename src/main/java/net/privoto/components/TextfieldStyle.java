/*
 * Applies a text field's theme: the shared placement, which always makes the field visible, then
 * the caret colour and border.
 */
package net.privoto.components;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class TextfieldStyle extends Style {
	private Color caretColor;
	private Border border;

	public TextfieldStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, Color caretColor, Border border) {
		super(x, y, w, h, fontName, fontSize, color, true);
		this.caretColor = caretColor;
		this.border = border;
	}

	/**
	 * The parameter is any JTextComponent, so PassfieldStyle's inherited apply takes a Passfield
	 * too.
	 */
	public void apply(JTextComponent field) {
		place(field);
		field.setCaretColor(caretColor);
		field.setBorder(border);
	}
}
