/*
 * Checks that a start after a saved login restores every setting. The harness is seeded with a
 * login, a password, all four toggles off, a memory value and a server index. The test then
 * asserts that the form comes up locked in the logged-in state, shows each restored value, and
 * reports the login in the presence details.
 */
package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import net.privoto.components.Combobox;
import net.privoto.components.Frame;
import net.privoto.run.Settings;

import org.junit.jupiter.api.Test;

/**
 * A start after a login and a change of every setting.
 */
class RestartTest {

	@Test void theSettingsAndTheLoginAreKept() throws Exception {
		// Every toggle is false and memory is not left at a default, so each check below can only
		// pass if the saved value was read back.
		fresh("login=player", "password=secret1", "n=-21", "autojoin=false", "fullscreen=false", "loadnews=false", "sounds=false", "memory=2048", "server=1");
		// Two entries are set so that the saved index 1 points at a real row, the second one.
		Settings.servers = new String[] { "Offline, localhost, 25565, 1.5.2, no-image, story", "Second, localhost, 25566, 1.5.2, no-image, more" };
		start();
		assertEquals("player", Frame.login.getText());
		// "secret1" has 7 characters, so a length of 7 shows the saved password was filled in
		// without comparing its text.
		assertEquals(7, Frame.password.getPassword().length);
		assertFalse(Frame.login.isEnabled());
		assertFalse(Frame.password.isEditable());
		assertTrue(Frame.toGame.isShowing());
		assertTrue(Frame.toLogout.isShowing());
		assertFalse(Frame.toAuth.isVisible());
		assertFalse(Frame.autojoin.isSelected() || Frame.fullscreen.isSelected() || Frame.loadnews.isSelected() || Frame.sounds.isSelected());
		assertEquals("2048", Frame.memory.getText());
		assertEquals(1, Combobox.getSelectedIndex());
		assertTrue(out().contains("details=Ник: player"));
	}
}
