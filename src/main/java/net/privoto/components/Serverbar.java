/*
 * Paints a centred status line for the server chosen in Combobox, reading the counts that
 * ThreadUtils.pollSelectedServer stores in Frame's maps by server index.
 */
package net.privoto.components;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The selected server's state: its online count, or Offline.
 */
public class Serverbar extends JComponent {
	private static final long serialVersionUID = 1L;

	@Override protected void paintComponent(Graphics g) {
		String max = Frame.servers_max_online.get(Combobox.getSelectedIndex());
		// A maximum that is missing, as before the first poll, reads as Offline as well.
		String text = max == null || max.equals("Offline") ? "Offline"
				: "Онлайн " + Frame.servers_online.get(Combobox.getSelectedIndex()) + " из " + max;
		g.setFont(getFont());
		g.setColor(getForeground());
		g.drawString(text, (getWidth() - g.getFontMetrics().stringWidth(text)) / 2, (getHeight() + g.getFontMetrics().getAscent()) / 2 - 2);
	}
}
