/*
 * A JCheckBox with no background and no focus ring, so the panel shows through.
 */
package net.privoto.components;

import javax.swing.JCheckBox;

public class Checkbox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	public Checkbox(String text) {
		super(text);
		setOpaque(false);
		setFocusPainted(false);
	}
}
