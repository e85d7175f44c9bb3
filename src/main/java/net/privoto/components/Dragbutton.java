package net.privoto.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * A window button of the title bar (hide or close), shown by its icon alone.
 */
public class Dragbutton extends JButton {
	private static final long serialVersionUID = 1L;

	public Dragbutton() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				Frame.MUSIC.buttonClose();
			}

			@Override public void mouseEntered(MouseEvent e) {
				Frame.MUSIC.buttonMouseOver();
			}
		});
	}
}
