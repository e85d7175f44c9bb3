/*
 * Checks the main window of a launcher started once for the class: which parts show, dragging and
 * minimising, the options screen with its saved settings and memory field, click sounds and the
 * link labels. Before the launch, the audio device registry is changed so each sound the launcher
 * plays is counted with no sound card. Tests share the window and restore what they change, such
 * as its extended state and the sounds box.
 */
package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.AudioDeviceBase;
import javazoom.jl.player.AudioDeviceFactory;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.JavaSoundAudioDeviceFactory;

import net.privoto.components.Menu;
import net.privoto.components.Panel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window, its options screen, sounds and links.
 */
class MainScreenTest {
	/**
	 * Atomic because the devices may be written from threads other than the test's.
	 */
	static final AtomicInteger sounds = new AtomicInteger();
	static net.privoto.components.Frame f;

	/**
	 * An audio device that counts the sounds decoded into it, as this machine has no sound card.
	 */
	@BeforeAll static void start() throws Exception {
		// With the JavaSound factory gone, the registry makes devices from the counting factory
		// added next.
		FactoryRegistry.systemRegistry().removeFactoryType(JavaSoundAudioDeviceFactory.class);
		FactoryRegistry.systemRegistry().addFactory(new AudioDeviceFactory() {
			@Override public AudioDevice createAudioDevice() {
				return new AudioDeviceBase() {
					boolean counted;

					@Override public int getPosition() {
						return 0;
					}

					@Override protected void writeImpl(short[] samples, int offs, int len) {
						// A device counts once, on its first batch of samples, however many
						// batches follow.
						if (!counted) {
							counted = true;
							sounds.incrementAndGet();
						}
					}
				};
			}
		});
		// Launching only after the registry change makes the launcher's players get the counting
		// device.
		launch();
		f = net.privoto.components.Frame.main;
	}

	@Test void showsItsParts() {
		Panel p = net.privoto.components.Frame.panel;
		for (java.awt.Component c : List.of(f.login, f.password, f.servers, f.serverbar, f.toAuth, f.toOptions, p.newsS, f.JRegister, f.JForgotpass, f.JSITE, f.JVK, f.JDS, f.JMCR, f.hide, f.close)) {
			assertSame(p, c.getParent(), c.toString());
			assertTrue(c.isShowing());
		}
		assertFalse(f.toGame.isVisible());
		assertTrue(f.isUndecorated());
		assertEquals(900, f.getWidth());
	}

	@Test void dragMovesTheWindowAndHideMinimisesIt() throws Exception {
		Point before = f.getLocation();
		Point at = f.getLocationOnScreen();
		// The press 15 pixels below the top and the two moves add up to 40 right and 30 down, so a
		// window at (100, 100) should end at (140, 130).
		robot().mouseMove(at.x + 300, at.y + 15);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot().mouseMove(at.x + 320, at.y + 25);
		robot().mouseMove(at.x + 340, at.y + 45);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(300);
		waitFor(() -> f.getLocation().equals(new Point(before.x + 40, before.y + 30)), 5);
		click(f.hide);
		waitFor(() -> f.getExtendedState() == Frame.ICONIFIED, 5);
		SwingUtilities.invokeAndWait(() -> f.setExtendedState(Frame.NORMAL));
		Thread.sleep(300);
	}

	@Test void optionsAreSavedAndTheMemoryFieldKeepsItsBounds() throws Exception {
		Panel p = net.privoto.components.Frame.panel;
		click(f.toOptions);
		assertEquals(Menu.OPTIONS, p.type);
		for (java.awt.Component c : List.of(f.autojoin, f.fullscreen, f.loadnews, f.cleanDir, f.sounds, f.memory, f.folder)) {
			assertTrue(c.isShowing());
		}
		assertEquals("Открыть папку с игрой", f.folder.getText());
		for (net.privoto.components.Checkbox box : List.of(f.autojoin, f.fullscreen, f.loadnews)) {
			boolean was = box.isSelected();
			click(box);
			assertNotEquals(was, box.isSelected());
			assertEquals(String.valueOf(!was), settings().getProperty(box == f.autojoin ? "autojoin" : box == f.fullscreen ? "fullscreen" : "loadnews"));
		}

		// Letters and an empty field fall back to 256, 300 is kept, and 40000 is capped at 32678,
		// which is then the saved value.
		memory("", "ab12", "256");
		memory("", "", "256");
		memory("", "300", "300");
		memory("", "40000", "32678");
		assertEquals("32678", settings().getProperty("memory"));

		// Applied with the field emptied but not left: the label takes no focus.
		SwingUtilities.invokeAndWait(() -> f.memory.setText(""));
		click(f.options_apply);
		assertEquals(Menu.MAIN, p.type);
		// Applying with the field still empty saves 256 even though no focus change checked the
		// field.
		assertEquals("256", settings().getProperty("memory"));
		assertTrue(f.login.isShowing());
	}

	/**
	 * Types into the emptied memory field, then leaves it with Tab.
	 */
	static void memory(String start, String typed, String expected) throws Exception {
		SwingUtilities.invokeAndWait(() -> f.memory.setText(start));
		click(f.memory);
		// Tab moves the focus out of the field, which is when its text is checked.
		type(typed + "\t");
		waitFor(() -> f.memory.getText().equals(expected), 5);
	}

	@Test void buttonsAndCheckboxesSoundWhileSoundsIsOn() throws Exception {
		// Set directly rather than clicked, so turning sounds on makes no sound itself.
		f.sounds.setSelected(true);
		int before = sounds.get();
		click(f.toOptions);
		waitFor(() -> sounds.get() == before + 2, 5);
		// This click turns sounds off and is itself counted, so the autojoin and apply clicks
		// after it must add nothing; the one-second sleep lets any late sound be counted.
		click(f.sounds);
		waitFor(() -> sounds.get() == before + 3, 5);
		click(f.autojoin);
		click(f.options_apply);
		Thread.sleep(1000);
		assertEquals(before + 3, sounds.get());
		f.sounds.setSelected(true);
	}

	@Test void linksOpenTheirAddresses() throws Exception {
		for (JLabel link : List.of(f.JRegister, f.JForgotpass, f.JSITE, f.JVK, f.JDS, f.JYT, f.JMCR, f.JMCT, f.JTC)) {
			// A release event sent on the event thread triggers each link with no mouse movement.
			SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		}
		// Each opened address is expected in the printed output; "Opening \n" matches a line with
		// nothing after that word.
		for (String url : List.of("index.php?do=register", "index.php?do=lostpassword", "https://launcher-site.example/\n", "https://vk.com/examplegroup", "https://discordapp.com/invite/EXAMPLE", "Opening \n")) {
			assertTrue(out().contains(url), url);
		}
	}
}
