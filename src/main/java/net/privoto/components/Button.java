/*
 * Builds a transparent Swing button whose background is its texture, stretched to the current size
 * on each paint, with the label drawn on top by the superclass. A mouse listener sends presses to
 * pressed(), which subclasses override, and sends hover entry to the shared music player.
 */
package net.privoto.components;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

import net.privoto.utils.ImageUtils;

/**
 * A text button drawn over its style's texture; it plays the press and hover sounds.
 */
public class Button extends JButton {
	private static final long serialVersionUID = 1L;
	public BufferedImage texture;

	public Button(String text) {
		super(text);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setOpaque(false);
		addMouseListener(new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) {
				pressed();
			}

			@Override public void mouseEntered(MouseEvent e) {
				Frame.MUSIC.buttonMouseOver();
			}
		});
	}

	/** The press sound. */
	void pressed() {
		Frame.MUSIC.Click();
	}

	@Override protected void paintComponent(Graphics g) {
		if (texture != null) {
			// The texture is drawn before super.paintComponent so the text lands above it; a null
			// texture leaves the area clear.
			g.drawImage(ImageUtils.genButton(getWidth(), getHeight(), texture), 0, 0, null);
		}
		super.paintComponent(g);
	}
}
