package net.privoto.components;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * An invisible area that moves the undecorated window when dragged.
 */
public class Dragger extends JComponent {
	private static final long serialVersionUID = 1L;
	private Point start;

	public Dragger() {
		MouseAdapter drag = new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				start = e.getPoint();
			}

			@Override public void mouseDragged(MouseEvent e) {
				Point at = Frame.main.getLocation();
				Frame.main.setLocation(at.x + e.getX() - start.x, at.y + e.getY() - start.y);
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}
}
