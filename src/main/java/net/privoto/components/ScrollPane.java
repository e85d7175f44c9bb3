/*
 * A scroll pane whose vertical bar uses NewScrollBarUI, is 14 pixels wide and is always shown.
 * refresh puts the shared news panel into the viewport.
 */
package net.privoto.components;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.privoto.run.Settings;

public class ScrollPane extends JScrollPane {

	public ScrollPane() {
		getVerticalScrollBar().setUI(new NewScrollBarUI());
		getVerticalScrollBar().setOpaque(false);
		getVerticalScrollBar().setPreferredSize(new Dimension(14, Integer.MAX_VALUE));
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	}

	public void refresh() {
		// The height is set to NewsPanel.caretY only once news has loaded and is not loading
		// again. Otherwise the panel keeps its current preferred size.
		if (Settings.NEWSLOADED && !Settings.NEWSISLOADINGNOW)
			Frame.panel.newsP.setPreferredSize(new Dimension(510, NewsPanel.caretY));
		this.setViewportView(Frame.panel.newsP);
	}
}
