/*
 * A text field with no background, so the panel shows behind it.
 */
package net.privoto.components;

import javax.swing.JTextField;

public class Textfield extends JTextField {
	private static final long serialVersionUID = 1L;

	public Textfield() {
		setOpaque(false);
	}
}
