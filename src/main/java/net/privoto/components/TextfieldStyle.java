package net.privoto.components;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import net.privoto.utils.BaseUtils;

public class TextfieldStyle {
	public int x, y, w, h;
	private String fontName;
	private float fontSize;
	private Color color, caretColor;
	private Border border;

	public TextfieldStyle(int x, int y, int w, int h, String fontName, float fontSize, Color color, Color caretColor, Border border) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.caretColor = caretColor;
		this.border = border;
	}

	public void apply(JTextComponent field) {
		field.setBounds(x, y, w, h);
		field.setFont(BaseUtils.getFont(fontName, fontSize));
		field.setForeground(color);
		field.setCaretColor(caretColor);
		field.setBorder(border);
	}
}
