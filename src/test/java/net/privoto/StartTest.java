package net.privoto;

import static net.privoto.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The launcher started from its jar, as a user starts it.
 */
class StartTest {

	@AfterEach void stop() {
		stopAll();
	}

	/**
	 * Finds a launcher by its main class on the command line. It returns only the first match, and
	 * empty once none is running; that is what the waits on exit poll.
	 */
	static Optional<ProcessHandle> launcherProcess() {
		return ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("net.privoto.run.Mainclass")).findFirst();
	}

	@Test void startsUnderItsRuntimeAndCloseEndsIt() throws Exception {
		fresh();
		web();
		Path log = launcher();
		waitFor(log, "****PrivoTo launcher****", 30);
		assertTrue(read(log).contains("Using .PrivotoJVM"));
		assertTrue(read(log).contains("Launcher is up to date!"));
		waitFor(log, "[Discord] presence: state=В Лаунчере, details=null", 10);
		// The process found runs the java binary under the home runtime folder, matching the
		// "Using .PrivotoJVM" log line rather than the JVM that started the test.
		assertTrue(launcherProcess().get().info().command().get().startsWith(HOME.resolve("runtime/privoto/bin/java").toString()));
		assertTrue(read(file("cache/logs/lastlog.log").toPath()).contains("[LOG]Launcher is up to date!"));
		Thread.sleep(3000);
		// The pause gives the window time to show. The click then lands at window-relative (876,
		// 15), where the test expects the close control, and the process must then exit.
		clickWindow(876, 15);
		waitFor(() -> launcherProcess().isEmpty(), 10);
	}

	@Test void anotherJvmIsRefused() throws Exception {
		fresh();
		web();
		// The jar is run directly under the JVM named by the jdk.java property instead of its
		// runtime, which the launcher rejects as "Invalid JRE".
		Path log = launcher(System.getProperty("jdk.java"), "-cp", JAR.toString(), "net.privoto.run.Mainclass");
		waitFor(log, "Invalid JRE", 30);
		dismissDialog();
		waitFor(() -> launcherProcess().isEmpty(), 10);
		// The refusal has to happen before any update check, so no request to updater.php may
		// appear in the log.
		assertFalse(read(log).contains("updater.php"));
	}

	@Test void anOldLauncherIsRefused() throws Exception {
		fresh();
		// The site's current launcher is another jar, so this one is out of date.
		web(Paths.get(STANDINS));
		Path log = launcher();
		waitFor(log, "Update is needed!", 30);
		dismissDialog();
		waitFor(() -> launcherProcess().isEmpty(), 10);
		assertFalse(read(log).contains("****PrivoTo launcher****"));
	}

	@Test void siteDownEnds() throws Exception {
		fresh();
		Path log = launcher();
		waitFor(log, "Website is Offline", 30);
		waitFor(() -> launcherProcess().isEmpty(), 10);
	}

	@Test void aSecondCopyIsRefused() throws Exception {
		fresh();
		web();
		Path first = launcher();
		waitFor(first, "****PrivoTo launcher****", 30);
		Thread.sleep(3000);
		Path second = launcher();
		// Splitting on the banner gives more than one piece only once the second log contains it,
		// that is, when the second copy has got as far as its start.
		waitFor(() -> read(second).split("\\*\\*\\*\\*PrivoTo launcher").length > 1, 30);
		Thread.sleep(3000);
		// Both processes are counted while the refusal dialog is open, so the second copy stays
		// alive until that dialog is dismissed, after which exactly one remains.
		long copies = ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("net.privoto.run.Mainclass")).count();
		assertEquals(2, copies);
		dismissDialog();
		waitFor(() -> ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("net.privoto.run.Mainclass")).count() == 1, 10);
	}

	/**
	 * The dialog of another process, centred on the screen: Enter on it.
	 */
	static void dismissDialog() throws Exception {
		// The wait lets the dialog appear. The pointer is then moved to the point where the dialog
		// is expected, and Enter is pressed to accept it.
		Thread.sleep(2000);
		robot().mouseMove(640, 512);
		type("\n");
	}
}
