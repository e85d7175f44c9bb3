/*
 * Starts the launcher as its own process from the jar and drives it by clicking points of its
 * centred window, then checks what the game process prints and how many client files the web
 * server served. Every started process is stopped after each test. The first test runs four
 * launches in turn: a first download, an unchanged client, one changed file and the cleanDir
 * option; the other two check that the guard ends the game or the launcher.
 */
package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import net.privoto.utils.Utils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * "Играть" in a launcher started from its jar: the client check, the download and the game.
 */
class PlayTest {
	/**
	 * Settings lines written by fresh, so the launcher starts already logged in.
	 */
	static final String[] LOGGED_IN = { "login=player", "password=secret1", "n=-21" };
	static final String CLIENT = "login.craftsite.example/launcher/files/clients/Offline/";

	@AfterEach void stop() {
		stopAll();
	}

	static Optional<ProcessHandle> game() {
		// The game is the JVM whose command line carries Mainclass with the argument true.
		return ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("net.privoto.run.Mainclass true")).findFirst();
	}

	/**
	 * Starts the launcher, ticks "cleanDir" in the options when asked, and presses "Играть".
	 */
	static Path play(boolean cleanDir) throws Exception {
		Path log = launcher();
		waitFor(log, "****PrivoTo launcher****", 30);
		Thread.sleep(3000);
		if (cleanDir) {
			clickWindow(53, 302);
			clickWindow(43, 176);
			clickWindow(24, 15);
		}
		// Window-relative point of the play button; the game counts as started once it prints its
		// fullscreen line.
		clickWindow(226, 302);
		waitFor(log, "[Game] fullscreen=", 60);
		return log;
	}

	static int fetched(Path web) {
		return read(web).split(CLIENT, -1).length - 1;
	}

	@Test void theClientIsFetchedWhenItDiffersAndTheGameStarts() throws Exception {
		fresh(LOGGED_IN);
		Path web = web();
		Path log = play(false);
		assertTrue(read(log).contains("[Game] username=player"));
		assertTrue(read(log).matches("(?s).*\\[Game\\] sessionid=[0-9a-f]{32}\\R.*"));
		assertTrue(read(log).contains("[Game] server=localhost"));
		assertTrue(read(log).contains("[Game] port=25565"));
		assertTrue(read(log).contains("[Game] fullscreen=true"));
		assertTrue(read(log).contains("[Discord] presence: state=На сервере - Offline"));
		assertTrue(game().get().info().commandLine().get().matches(".*-Xmx[0-9]+M .*"));
		// A first run fetches two files under the client path.
		assertEquals(2, fetched(web));
		Path mod = SITE.resolve("clients/Offline/mods/example-mod.cfg");
		assertEquals(Utils.md5(mod.toString()), Utils.md5(file("Offline/mods/example-mod.cfg").getPath()));
		assertFalse(file("cache/temp1.dat").exists() || file("cache/temp2.dat").exists());
		stopAll();

		web = web();
		play(false);
		// An unchanged client fetches nothing.
		assertEquals(0, fetched(web));
		stopAll();

		byte[] original = Files.readAllBytes(mod);
		try {
			Files.writeString(mod, "changed");
			web = web();
			play(false);
			// Changing one mod on the site fetches only that file.
			assertEquals(1, fetched(web));
			assertTrue(read(web).contains(CLIENT + "mods/example-mod.cfg"));
		} finally {
			Files.write(mod, original);
		}
		stopAll();

		web = web();
		play(true);
		// With cleanDir ticked, both files are fetched again.
		assertEquals(2, fetched(web));
	}

	@Test void theGuardEndsTheGameForAnExtraMod() throws Exception {
		fresh(LOGGED_IN);
		web();
		Path log = play(false);
		// A jar not in the client's list, added while the game runs, must end the game within 30
		// seconds.
		Files.writeString(file("Offline/mods/extra.jar").toPath(), "not listed");
		waitFor(() -> game().isEmpty(), 30);
		assertTrue(read(log).contains("[GUARD]"));
	}

	@Test void theGuardEndsTheLauncherForAForbiddenProgram() throws Exception {
		fresh();
		web();
		Path log = launcher();
		waitFor(log, "****PrivoTo launcher****", 30);
		Path cheat = Files.createTempDirectory("guard").resolve("cheatengine");
		// A copy of sleep under the forbidden name runs for 60 seconds; the finally block ends it
		// whatever the outcome.
		Files.copy(Path.of("/bin/sleep"), cheat, StandardCopyOption.COPY_ATTRIBUTES);
		Process p = new ProcessBuilder(cheat.toString(), "60").start();
		try {
			waitFor(log, "[GUARD] Запрещённая программа: cheatengine", 30);
			waitFor(() -> StartTest.launcherProcess().isEmpty(), 10);
		} finally {
			p.destroyForcibly();
		}
	}
}
