/*
 * A password field with no background, so the panel shows behind it.
 */
package net.privoto.components;

import javax.swing.JPasswordField;

public class Passfield extends JPasswordField {
	private static final long serialVersionUID = 1L;

	public Passfield() {
		setOpaque(false);
	}
}
