/*
 * Moves the main window while this component is dragged. A press records the pointer's screen
 * position and the window's position, and each drag sets the window to that position plus the
 * pointer's offset.
 */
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
	private Point start, window;

	public Dragger() {
		MouseAdapter drag = new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				start = e.getLocationOnScreen();
				window = Frame.main.getLocation();
			}

			@Override public void mouseDragged(MouseEvent e) {
				// Screen coordinates stay valid while the component moves with the window. A press
				// at x 100 dragged to 130, from window x 500, gives 530.
				Frame.main.setLocation(window.x + e.getXOnScreen() - start.x, window.y + e.getYOnScreen() - start.y);
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}
}
