/*
 * Draws the server selector as stacked rows of the theme's height. Row 0 shows the selected name;
 * while open, rows 1 onward show every item, with a marker on the hovered one. A release toggles
 * it: opening hovers the current choice, and closing picks the row under the pointer if there is
 * one. Each toggle resizes the list and swaps Frame's news and description views.
 */
package net.privoto.components;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.privoto.run.Settings;
import net.privoto.utils.ImageUtils;

/**
 * The server list: closed, a row with the selected name; open, one more row for each server. The
 * state is static, as there is one list.
 */
public class Combobox extends JComponent {
	private static final long serialVersionUID = 1L;
	private static boolean opened = false;
	private static int hoverIndex = 0, selectedIndex = 0;
	private final String[] items;
	public BufferedImage texture;
	int rowHeight;

	public Combobox(String[] items, int selected) {
		this.items = items;
		setSelectedIndex(selected);
		addMouseListener(new MouseAdapter() {
			@Override public void mouseReleased(MouseEvent e) {
				// Row 0 is the header, so the row count is shifted by one. With rowHeight 30, y 75
				// gives index 1, the second item, and a click on the header gives -1, which closes
				// without changing the choice. rowHeight is 0 until ComboboxStyle.apply sets it.
				int row = e.getY() / rowHeight - 1;
				if (!opened) {
					setOpened(true);
					hover(selectedIndex);
				} else {
					if (row >= 0 && row < items.length) {
						selectedIndex = row;
					}
					setOpened(false);
				}
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			@Override public void mouseMoved(MouseEvent e) {
				int row = e.getY() / rowHeight - 1;
				if (opened && row >= 0 && row < items.length && row != hoverIndex) {
					hover(row);
				}
			}
		});
	}

	public static boolean isOpened() {
		return opened;
	}

	public static int getHoverIndex() {
		return hoverIndex;
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (index >= 0 && index < items.length) {
			selectedIndex = index;
			hoverIndex = index;
		}
	}

	/**
	 * The list is resized after the click that follows this release has reached Frame's listener.
	 */
	private void setOpened(boolean open) {
		opened = open;
		Frame.MUSIC.combobox_sound(open);
		SwingUtilities.invokeLater(() -> {
			// One header row plus one row per item: 4 items at 30 gives 150.
			setSize(getWidth(), rowHeight * (open ? items.length + 1 : 1));
			Frame.panel.newsS.setVisible(!open);
			Frame.lore.setVisible(open);
			Frame.panel.repaint();
		});
	}

	private void hover(int index) {
		hoverIndex = index;
		// The limit of 6 keeps any further ", " inside the sixth field, the description.
		String[] server = Settings.servers[index].split(", ", 6);
		Frame.lore.setText(server.length > 5 ? server[5] : "");
		Frame.panel.repaint();
	}

	@Override protected void paintComponent(Graphics g) {
		g.setFont(getFont());
		g.setColor(getForeground());
		for (int row = 0; row < getHeight() / rowHeight; row++) {
			// Row 0 repeats the selection, and row r below it shows item r-1.
			int index = row == 0 ? selectedIndex : row - 1;
			if (texture != null) {
				g.drawImage(ImageUtils.genButton(getWidth(), rowHeight, texture), 0, row * rowHeight, null);
			}
			String name = (row > 0 && index == hoverIndex ? "> " : "") + items[index];
			g.drawString(name, (getWidth() - g.getFontMetrics().stringWidth(name)) / 2, row * rowHeight + (rowHeight + g.getFontMetrics().getAscent()) / 2 - 2);
		}
	}
}
