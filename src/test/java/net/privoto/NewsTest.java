package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

import net.privoto.components.Frame;
import net.privoto.components.Menu;
import net.privoto.components.NewsPanel;
import net.privoto.components.Panel;
import net.privoto.run.Settings;
import net.privoto.utils.VKScribe;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The VK group's posts in the news pane.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NewsTest {

	@BeforeAll static void start() throws Exception {
		launch();
		waitFor(() -> Settings.NEWSLOADED, 20);
	}

	static void release(java.awt.Component c, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test @Order(1) void thePostsAreShown() throws Exception {
		assertEquals("Example Group", NewsPanel.GroupNAME);
		assertEquals(100, NewsPanel.GroupIMG.getWidth());
		assertEquals(1, NewsPanel.PINNED);
		assertEquals(Map.of(1, 1, 2, 2, 3, 3, 4, 0, 5, 4), NewsPanel.imagesInPosts);
		assertEquals(1765900000L, NewsPanel.posts_dates.get(0));
		assertEquals("11", NewsPanel.likes.get(0));
		assertEquals("500", NewsPanel.views.get(4));
		assertEquals("https://vk.com/photos/photo1_z.png", NewsPanel.HQ_images_keys.get(0));
		assertEquals("https://vk.com/photos/photo1_m.png", NewsPanel.LQ_images_keys.get(0));
		waitFor(() -> NewsPanel.smiles.size() == 3, 10);
		waitFor(() -> Frame.panel.newsS.getVerticalScrollBar().getMaximum() > 2000, 20);
		assertTrue(Settings.NEWSLOADEDWITHOUTERR);
	}

	@Test @Order(2) void aPhotoOpensLargeAndTheGroupOpensItsPage() throws Exception {
		Panel p = Frame.panel;
		// The pane's click boxes move while its photos arrive; it settles once its queue of
		// photos to fetch is empty. Then the boxes are found and released in one event-thread task.
		java.lang.reflect.Field queue = NewsPanel.class.getDeclaredField("TASK");
		queue.setAccessible(true);
		waitFor(() -> {
			try {
				return ((java.util.List<?>) queue.get(null)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}, 20);
		waitFor(() -> {
			boolean[] found = { false };
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (int y = 0; y < 5000 && !found[0]; y++) {
						if (NewsPanel.checkContainer(100, y)) {
							found[0] = true;
							p.newsP.dispatchEvent(new MouseEvent(p.newsP, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 100, y + 5, 1, false, MouseEvent.BUTTON1));
						}
					}
				});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return found[0];
		}, 10);
		assertEquals(Menu.LOOKINGFORPIC, p.type);
		waitFor(() -> Panel.loadedImg != null, 10);
		assertEquals(1080, Panel.loadedImg.getWidth(null));
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(Menu.MAIN, p.type);
		assertTrue(p.newsS.isShowing());
		// The click boxes are laid out again on the next paint of the pane.
		waitFor(() -> {
			try {
				release(p.newsP, 30, 20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return out().contains("Opening https://vk.com/examplegroup");
		}, 10);
	}

	@Test @Order(3) void switchingTheNewsOffAndOn() throws Exception {
		for (boolean on : new boolean[] { false, true }) {
			click(Frame.toOptions);
			click(Frame.loadnews);
			assertEquals(on, Frame.loadnews.isSelected());
			click(Frame.options_apply);
			waitFor(() -> Settings.NEWSLOADED == on && !Settings.NEWSISLOADINGNOW, 10);
			assertEquals(String.valueOf(on), settings().getProperty("loadnews"));
		}
	}

	@Test @Order(4) void theNewsFailWithTheStandInDown() throws Exception {
		stopAll();
		new VKScribe();
		assertFalse(Settings.NEWSLOADEDWITHOUTERR);
	}
}
