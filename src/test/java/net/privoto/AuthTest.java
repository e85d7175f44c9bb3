/*
 * Drives the login form of a launcher started once for the whole class, so every test shares its
 * window and its launcher.properties. Each test types through the Robot into the real fields, then
 * checks the screen, the saved settings, the printed output or the log; tests that leave text in a
 * field clear it afterwards. The last test counts requests for one server image in the web
 * server's request log to check the image cache.
 */
package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import net.privoto.components.Frame;
import net.privoto.components.Menu;
import net.privoto.utils.BaseUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Logging in and out, and the server images from the site.
 */
class AuthTest {
	static Path web;

	@BeforeAll static void start() throws Exception {
		web = launch();
	}

	/**
	 * Each field is clicked before typing because type sends keys to whatever holds the focus.
	 */
	static void logIn(String login, String password) throws Exception {
		click(Frame.login);
		type(login);
		click(Frame.password);
		type(password);
		click(Frame.toAuth);
	}

	@Test void logInWithEachAccountAndLogOut() throws Exception {
		for (String[] account : new String[][] { { "player", "secret1" }, { "builder", "secret2" } }) {
			logIn(account[0], account[1]);
			waitFor(() -> Frame.toGame.isShowing() && Frame.panel.type == Menu.MAIN, 10);
			assertFalse(Frame.login.isEditable());
			assertFalse(Frame.password.isEditable());
			assertFalse(Frame.toAuth.isVisible());
			assertTrue(Frame.toLogout.isShowing());
			assertEquals(32, Frame.token.length());
			assertEquals(account[0], settings().getProperty("login"));
			assertEquals(account[1], settings().getProperty("password"));
			// The printed presence details carry the login as nick and may appear after the screen
			// changes, so this waits rather than asserts.
			waitFor(() -> out().contains("details=Ник: " + account[0]), 5);

			click(Frame.toLogout);
			assertEquals("Логин", Frame.login.getText());
			assertEquals("Пароль", Frame.password.getText());
			assertTrue(Frame.toAuth.isShowing());
			assertTrue(Frame.login.isEditable());
			assertEquals("", settings().getProperty("password"));
			assertTrue(out().contains("state=В лаунчере., details="));
		}
	}

	@Test void aWrongPasswordShowsTheSiteMessage() throws Exception {
		logIn("player", "wrong");
		assertEquals("Ошибка", closeDialog());
		assertTrue(log().contains("[ERR]Неверный логин или пароль"));
		waitFor(() -> Frame.panel.type == Menu.MAIN && Frame.toAuth.isShowing(), 5);
		assertTrue(Frame.login.isEditable());
		assertNotEquals("wrong", settings().getProperty("password"));
		// The failed attempt leaves text in the password field; clearing it keeps later tests from
		// inheriting it.
		SwingUtilities.invokeAndWait(() -> Frame.password.setText(""));
	}

	@Test void enterWithAnEmptyPasswordMovesToIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> Frame.password.setText(""));
		click(Frame.login);
		// "\n" is typed as Enter; with the password empty, focus moves to it instead of logging
		// in.
		type("player\n");
		waitFor(() -> Frame.password.isFocusOwner(), 5);
		assertEquals(Menu.MAIN, Frame.panel.type);
		SwingUtilities.invokeAndWait(() -> Frame.login.setText(""));
	}

	@Test void enterInThePasswordWithNoLoginMovesToTheLogin() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The login field holds its default text, which counts as no login here.
			Frame.login.setText("Логин");
			Frame.password.setText("");
		});
		click(Frame.password);
		type("secret1\n");
		waitFor(() -> Frame.login.isFocusOwner(), 5);
		assertEquals(Menu.MAIN, Frame.panel.type);
		SwingUtilities.invokeAndWait(() -> Frame.password.setText(""));
	}

	@Test void aServerImageIsFetchedAgainOnlyWhenTheSiteCopyChanges() throws Exception {
		Path cached = file("cache/img/no-image.png").toPath();
		Path site = SITE.resolve("img/no-image.png");
		byte[] original = Files.readAllBytes(site);
		String download = "login.launcher.example/launcher/files/img/no-image.png";
		assertArrayEquals(original, Files.readAllBytes(cached));
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one is the count: a log
		// with one request gives two pieces, so 1.
		assertEquals(1, read(web).split(download, -1).length - 1);
		BaseUtils.getServersList();
		assertEquals(1, read(web).split(download, -1).length - 1);
		try {
			// A different image over the site copy makes the cached copy differ, so the next list
			// fetch downloads it once more and the cache takes the new bytes.
			Files.copy(SITE.resolve("vk/photos/group_100.png"), site, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			BaseUtils.getServersList();
			assertEquals(2, read(web).split(download, -1).length - 1);
			assertArrayEquals(Files.readAllBytes(site), Files.readAllBytes(cached));
		} finally {
			Files.write(site, original);
		}
	}
}
