package net.privoto;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JDialog;

/**
 * Starts the stand-ins and the launcher the way a user does, and drives the screen with a Robot.
 * Each test class runs in a JVM of its own: the launcher's runtime.
 */
public class Harness {
	public static final Path ROOT = Paths.get("").toAbsolutePath();
	public static final Path HOME = Paths.get(System.getenv("APPDATA"), ".Privoto");
	public static final Path SITE = ROOT.resolve("target/stubs/site");
	public static final Path JAR = ROOT.resolve("target/privoto.jar");
	static final String STANDINS = ROOT.resolve("stubs/standins/target/standins.jar").toString();
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	static final List<Process> started = new ArrayList<>();

	/**
	 * A home with only the runtime and the given settings, and a fresh copy of the site's data.
	 */
	public static void fresh(String... settings) throws IOException {
		try (Stream<Path> walk = Files.walk(HOME)) {
			walk.sorted(Comparator.reverseOrder()).filter(p -> !p.startsWith(HOME.resolve("runtime")) && !p.equals(HOME)).forEach(p -> p.toFile().delete());
		}
		List<String> lines = new ArrayList<>(List.of("runtime=privoto"));
		lines.addAll(List.of(settings));
		Files.write(HOME.resolve("launcher.properties"), lines);
		Runtime.getRuntime().addShutdownHook(new Thread(Harness::stopAll));
	}

	/**
	 * Copies what the launcher prints into OUT too.
	 */
	public static void captureOutput() {
		PrintStream tee = new PrintStream(System.out, true) {
			@Override public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				synchronized (OUT) {
					OUT.write(b, off, len);
				}
			}
		};
		System.setOut(tee);
	}

	public static String out() {
		synchronized (OUT) {
			return OUT.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * The launcher in this JVM, as Mainclass starts it, with the web stand-in; its request log.
	 */
	public static Path launch(String... settings) throws Exception {
		fresh(settings);
		return start();
	}

	public static Path start() throws Exception {
		Path web = web();
		captureOutput();
		net.privoto.run.Mainclass.main(new String[0]);
		waitFor(() -> net.privoto.components.Frame.main != null && net.privoto.components.Frame.main.isShowing(), 20);
		Thread.sleep(300);
		return web;
	}

	public static java.util.Properties settings() throws IOException {
		java.util.Properties p = new java.util.Properties();
		try (java.io.InputStream in = Files.newInputStream(HOME.resolve("launcher.properties"))) {
			p.load(in);
		}
		return p;
	}

	public static Path web() throws Exception {
		return web(JAR);
	}

	/**
	 * The web stand-in with the given jar as the current launcher; its request log.
	 */
	public static Path web(Path current) throws Exception {
		return java(List.of("net.privoto.stubs.WebStandin", SITE.toString(), current.toString(), ROOT.resolve("target/stubs/keystore.p12").toString()), "web", "[Web] listening");
	}

	public static Path ping(int online, int max) throws Exception {
		return java(List.of("net.privoto.stubs.PingStandin", "25565", "" + online, "" + max), "ping", "[Ping] listening");
	}

	/**
	 * A stand-in on the JDK that runs Maven, its output in a file, once it says it is ready.
	 */
	static Path java(List<String> args, String name, String ready) throws Exception {
		Path log = Files.createTempFile(name, ".log");
		List<String> command = new ArrayList<>(List.of(System.getProperty("jdk.java"), "-cp", STANDINS));
		command.addAll(args);
		started.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start());
		waitFor(() -> read(log).contains(ready), 20);
		return log;
	}

	/**
	 * The launcher through Starter, as its jar is started; what every JVM of it prints.
	 */
	public static Path launcher(String... java) throws Exception {
		Path log = Files.createTempFile("launcher", ".log");
		List<String> command = new ArrayList<>(List.of(java.length > 0 ? java[0] : System.getProperty("jdk.java")));
		command.addAll(java.length > 1 ? List.of(java).subList(1, java.length) : List.of("-jar", JAR.toString()));
		started.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start());
		return log;
	}

	public static void stopAll() {
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("net.privoto.run.Mainclass")).forEach(ProcessHandle::destroyForcibly);
		started.forEach(Process::destroyForcibly);
		started.clear();
	}

	public static String read(Path file) {
		try {
			return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "";
		}
	}

	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached in " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}

	public static void waitFor(Path log, String text, int seconds) throws InterruptedException {
		try {
			waitFor(() -> read(log).contains(text), seconds);
		} catch (AssertionError e) {
			throw new AssertionError("\"" + text + "\" not seen in:\n" + read(log));
		}
	}

	/**
	 * The title of the open dialog, which is then closed.
	 */
	public static String closeDialog() throws InterruptedException {
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog[0] = (JDialog) w;
				}
			}
			return dialog[0] != null;
		}, 20);
		dialog[0].dispose();
		return dialog[0].getTitle();
	}

	static Robot robot;

	public static Robot robot() throws Exception {
		if (robot == null) {
			robot = new Robot();
			robot.setAutoDelay(40);
		}
		return robot;
	}

	/**
	 * A left click at x, y of a component that is on screen, or of the screen itself.
	 */
	public static void click(Component c, int x, int y) throws Exception {
		Point at = c == null ? new Point(0, 0) : c.getLocationOnScreen();
		robot().mouseMove(at.x + x, at.y + y);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(300);
	}

	public static void click(Component c) throws Exception {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/**
	 * Types text into whatever has the keyboard; digits, latin letters and Enter.
	 */
	public static void type(String text) throws Exception {
		for (char ch : text.toCharArray()) {
			int code = ch == '\n' ? KeyEvent.VK_ENTER : ch == '\t' ? KeyEvent.VK_TAB : KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(ch));
			robot().keyPress(code);
			robot().keyRelease(code);
		}
		Thread.sleep(300);
	}

	/**
	 * The window of a launcher started as a process: centred on the 1280x1024 screen.
	 */
	public static void clickWindow(int x, int y) throws Exception {
		click(null, (1280 - 900) / 2 + x, (1024 - 500) / 2 + y);
	}

	public static String log() {
		return read(HOME.resolve("cache/logs/lastlog.log"));
	}

	public static File file(String path) {
		return HOME.resolve(path).toFile();
	}
}
