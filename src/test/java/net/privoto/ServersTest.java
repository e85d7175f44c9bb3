package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import net.privoto.components.Combobox;
import net.privoto.components.Frame;
import net.privoto.run.Settings;
import net.privoto.utils.ThreadUtils;

import org.junit.jupiter.api.Test;

/**
 * The server list, its lore view and the status of the selected server.
 */
class ServersTest {

	@Test void chooseAServerAndSeeItsStatus() throws Exception {
		fresh();
		Settings.servers = new String[] { "Offline, localhost, 25565, 1.5.2, no-image, The first server", "Second, localhost, 25566, 1.5.2, no-image, The second server" };
		// Only the first server ends up with counts (3 online, 20 max); the second shows
		// "Offline", which means only the first port answers.
		ping(3, 20);
		start();
		// The status arrives from a background ping, so the test waits for the max count before
		// reading the online count, which is set with it.
		waitFor(() -> "20".equals(Frame.servers_max_online.get(0)), 10);
		assertEquals("3", Frame.servers_online.get(0));
		assertEquals("Offline", Frame.servers_max_online.get(1));

		click(Frame.servers, 100, 10);
		assertTrue(Combobox.isOpened());
		assertFalse(Frame.panel.newsS.isVisible());
		for (int i = 0; i < 2; i++) {
			// Rows sit 20 px apart, starting 30 px below the box's top: i=0 hovers at y+30, i=1 at
			// y+50. That is also why the click at 50 selects index 1.
			robot().mouseMove(Frame.servers.getLocationOnScreen().x + 100, Frame.servers.getLocationOnScreen().y + 30 + 20 * i);
			Thread.sleep(300);
			assertEquals(i, Combobox.getHoverIndex());
			assertEquals(i == 0 ? "The first server" : "The second server", Frame.lore.getText());
			assertTrue(Frame.lore.isShowing());
		}
		click(Frame.servers, 100, 50);
		assertFalse(Combobox.isOpened());
		assertTrue(Frame.panel.newsS.isVisible());
		assertEquals(1, Combobox.getSelectedIndex());
		assertEquals("1", settings().getProperty("server"));
		// Selecting the second server triggers a ping of it, and it has no listener, so an error
		// line naming it is expected.
		waitFor(() -> log().contains("[ERR][PING] Second"), 10);

		stopAll();
		Thread.sleep(500);
		Frame.servers.setSelectedIndex(0);
		ThreadUtils.pollSelectedServer();
		waitFor(() -> "Offline".equals(Frame.servers_max_online.get(0)), 10);
	}
}
