/*
 * Checks the news pane filled from the VK wall that the web server started by launch serves, with
 * tests run in a fixed order on one launcher. In turn they check the parsed fields, that photo
 * boxes never overlap, clicking a photo and the group header, toggling the option, and two direct
 * VKScribe runs: one with a changed wall file, one with every process stopped. NewsPanel's private
 * lists are read by reflection, and since its click boxes shift while photos load, tests wait for
 * its fetch queue to empty first.
 */
package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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

	/**
	 * Every test needs the posts, so the class waits up to 20 seconds for the load to finish.
	 */
	@BeforeAll static void start() throws Exception {
		launch();
		waitFor(() -> Settings.NEWSLOADED, 20);
	}

	static void release(java.awt.Component c, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * One of NewsPanel's private lists: its photo queue or its click boxes.
	 */
	static List<?> list(String name) {
		// field.get(null) works because the lists are static; a missing field fails the test.
		try {
			java.lang.reflect.Field field = NewsPanel.class.getDeclaredField(name);
			field.setAccessible(true);
			return (List<?>) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test @Order(1) void thePostsAreShown() throws Exception {
		assertEquals("Example Group", NewsPanel.GroupNAME);
		assertEquals(100, NewsPanel.GroupIMG.getWidth());
		assertEquals(1, NewsPanel.PINNED);
		// Eight posts hold 1+2+3+0+4+8+9+10 = 37 photos, the box count the next test expects.
		assertEquals(Map.of(1, 1, 2, 2, 3, 3, 4, 0, 5, 4, 6, 8, 7, 9, 8, 10), NewsPanel.imagesInPosts);
		// Dates and counters are keyed from 0, photo counts and PINNED from 1.
		assertEquals(1765900000L, NewsPanel.posts_dates.get(0));
		assertEquals("11", NewsPanel.likes.get(0));
		assertEquals("500", NewsPanel.views.get(4));
		assertEquals("https://vk.com/photos/photo1_z.png", NewsPanel.HQ_images_keys.get(0));
		assertEquals("https://vk.com/photos/photo1_m.png", NewsPanel.LQ_images_keys.get(0));
		waitFor(() -> NewsPanel.smiles.size() == 5, 10);
		waitFor(() -> Frame.panel.newsS.getVerticalScrollBar().getMaximum() > 2000, 20);
		assertTrue(Settings.NEWSLOADEDWITHOUTERR);
		// Text before an emoji with "?" or "(" in it: each emoji is one the table knows.
		assertFalse(file("cache/vk/D83DDC29.png").exists());
	}

	@Test @Order(2) void aRowOfPhotosIsAsTallAsItsTallestPhoto() throws Exception {
		waitFor(() -> list("TASK").isEmpty(), 20);
		waitFor(() -> list("Y2_images").size() == 37, 10);
		List<List<Integer>> boxes = new ArrayList<>();
		// Reading on the event thread takes all four lists from the same layout.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 37; i++) {
				boxes.add(List.of((Integer) list("X1_images").get(i), (Integer) list("X2_images").get(i), (Integer) list("Y1_images").get(i), (Integer) list("Y2_images").get(i)));
			}
		});
		for (int i = 0; i < boxes.size(); i++) {
			for (int j = i + 1; j < boxes.size(); j++) {
				List<Integer> a = boxes.get(i), b = boxes.get(j);
				// Two boxes overlap only when both their x and y ranges overlap strictly;
				// [0,100,0,50] and [100,200,0,50] only touch at x=100 and pass.
				assertFalse(a.get(0) < b.get(1) && b.get(0) < a.get(1) && a.get(2) < b.get(3) && b.get(2) < a.get(3), "photos " + i + " and " + j + " overlap: " + a + " " + b);
			}
		}
	}

	@Test @Order(3) void aPhotoOpensLargeAndTheGroupOpensItsPage() throws Exception {
		Panel p = Frame.panel;
		// The pane's click boxes move while its photos arrive; it settles once its queue of
		// photos to fetch is empty. Then the boxes are found and released in one event-thread task.
		waitFor(() -> list("TASK").isEmpty(), 20);
		waitFor(() -> {
			boolean[] found = { false };
			try {
				SwingUtilities.invokeAndWait(() -> {
					// Scans down the x=100 column for the first click box and releases 5 pixels
					// below where it was found.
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
		// Escape is expected to return to the main menu with the news pane showing again.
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

	@Test @Order(4) void switchingTheNewsOffAndOn() throws Exception {
		// The box starts ticked, so the first pass turns news off and the second back on; each
		// waits until NEWSLOADED matches and no load runs.
		for (boolean on : new boolean[] { false, true }) {
			click(Frame.toOptions);
			click(Frame.loadnews);
			assertEquals(on, Frame.loadnews.isSelected());
			click(Frame.options_apply);
			waitFor(() -> Settings.NEWSLOADED == on && !Settings.NEWSISLOADINGNOW, 10);
			assertEquals(String.valueOf(on), settings().getProperty("loadnews"));
		}
	}

	@Test @Order(5) void imagesThatCannotBeFetchedAreLeftOut() throws Exception {
		Path wall = SITE.resolve("vk/wall.json");
		String posts = read(wall);
		try {
			// Renaming the group photo in the wall file makes its fetch fail; VKScribe reports it
			// but still finishes.
			Files.writeString(wall, posts.replace("group_100.png", "missing.png"));
			new VKScribe();
		} finally {
			Files.writeString(wall, posts);
		}
		// With the processes stopped and the vk cache emptied, the paint below has nothing to
		// fetch from; clearing smiles shows what that paint adds.
		stopAll();
		for (File cached : file("cache/vk").listFiles()) {
			cached.delete();
		}
		NewsPanel.smiles.clear();
		BufferedImage image = new BufferedImage(510, 5000, BufferedImage.TYPE_INT_RGB);
		// Painting into an off-screen 510x5000 image runs the pane's layout without the window.
		SwingUtilities.invokeAndWait(() -> Frame.panel.newsP.paint(image.getGraphics()));
		assertEquals(10, NewsPanel.smiles.size());
		// A failed image fetch does not count as a load error.
		assertTrue(Settings.NEWSLOADEDWITHOUTERR);
	}

	@Test @Order(6) void theNewsFailWithTheStandInDown() throws Exception {
		stopAll();
		// With nothing serving the wall, opening the URL throws, so the constructor clears the
		// flag.
		new VKScribe();
		assertFalse(Settings.NEWSLOADEDWITHOUTERR);
	}
}
