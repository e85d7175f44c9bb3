/*
 * Static helpers the launcher shares. They cover a settings store backed by a properties file,
 * loaded once when the class initialises and saved on each change, and a font cache. They also
 * load images from the jar's assets, give the client folder and name for the selected server,
 * build site URLs, and log to the console and, when enabled, to Logger. Loading helpers log and
 * return a fallback rather than throw.
 */
package net.privoto.utils;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.privoto.components.Combobox;
import net.privoto.components.Frame;
import net.privoto.components.Panel;
import net.privoto.run.Settings;

public class BaseUtils {

	/**
	 * The launcher's settings: one properties file in the home folder, written on every set.
	 */
	private static final File propertiesFile = new File(Settings.homeDir, "launcher.properties");
	private static final Properties properties = new Properties();
	/**
	 * Base fonts keyed by name; each requested size is derived from the cached one.
	 */
	private static final Map<String, Font> fonts = new HashMap<>();

	static {
		try (InputStream in = new FileInputStream(propertiesFile)) {
			properties.load(in);
		} catch (IOException e) {
			// No settings yet: every key is missing.
		}
	}

	public static File getAssetsDir() {
		return new File(Settings.homeDir);
	}

	public static File getMcDir() {
		// Each server gets its own client folder: %SERVERNAME% in Settings.pathconst becomes the
		// selected entry's first field, under the APPDATA folder.
		return new File(System.getenv("APPDATA") + File.separator + Settings.pathconst.replace("%SERVERNAME%", getClientName()));
	}

	public static String getClientName() {
		// The first comma-space field of the selected entry is the client name.
		return Settings.servers[Combobox.getSelectedIndex()].split(", ")[0];
	}

	public static String getDate() {
		return new SimpleDateFormat("[dd.MM.yyyy HH:mm:ss] ").format(new Date());
	}

	public static Font getFont(String name, float size) {
		try {
			if (!fonts.containsKey(name)) {
				// Fonts come from /assets/fonts/<name>.ttf on the class path. A failure is logged,
				// nothing is cached so the next call tries again, and an Arial font with the size
				// rounded down is returned.
				try (InputStream in = BaseUtils.class.getResourceAsStream("/assets/fonts/" + name + ".ttf")) {
					fonts.put(name, Font.createFont(Font.TRUETYPE_FONT, in));
				}
			}
			return fonts.get(name).deriveFont(size);
		} catch (Exception e) {
			sendErr("Font " + name + " not loaded: " + e);
			return new Font("Arial", Font.PLAIN, (int) size);
		}
	}

	public static BufferedImage getLocalImage(String name) {
		try {
			// A missing resource gives a null URL, ImageIO.read throws, and a 1×1 transparent
			// image is returned instead.
			return ImageIO.read(BaseUtils.class.getResource("/assets/images/" + name + ".png"));
		} catch (Exception e) {
			sendErr("Image " + name + " not loaded: " + e);
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
	}

	/**
	 * 1 Windows, 2 macOS, 3 Linux and other Unix systems, 0 anything else.
	 */
	public static int getPlatform() {
		// Any code other than WIN, MAC and OTHER falls to 3.
		switch (Frame.getPlatform()) {
		case "WIN":
			return 1;
		case "MAC":
			return 2;
		case "OTHER":
			return 0;
		default:
			return 3;
		}
	}

	public static boolean getPropertyBoolean(String key, boolean def) {
		String value = properties.getProperty(key);
		// A stored value other than "true", ignoring case, reads as false, not as the default.
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public static int getPropertyInt(String key) {
		String value = properties.getProperty(key);
		// A missing key reads as 0, and a non-numeric value throws NumberFormatException to the
		// caller.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static String getPropertyString(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Synchronized because settings are saved from background threads such as the login thread.
	 * The whole store is rewritten each time, headed by the launcher's title.
	 */
	public static synchronized void setProperty(String key, Object value) {
		properties.setProperty(key, String.valueOf(value));
		// Creates the home folder on the first save.
		propertiesFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(propertiesFile)) {
			properties.store(out, Settings.title);
		} catch (IOException e) {
			sendErr("Settings not saved: " + e);
		}
	}

	/**
	 * The server names, fetching each server's image into the cache on the way.
	 */
	public static String[] getServersList() {
		String[] names = new String[Settings.servers.length];
		for (int i = 0; i < names.length; i++) {
			String[] server = Settings.servers[i].split(", ");
			names[i] = server[0];
			try {
				// The fifth field of each entry names its image. A failed load is logged, and the
				// server's name is still returned.
				Panel.loadImage(server[4]);
			} catch (Exception e) {
				sendErr("[IMG] " + server[4] + ": " + e);
			}
		}
		return names;
	}

	public static String getURLSc(String s) {
		return Settings.protocol + Settings.domain + "/" + Settings.siteDir + "/" + s;
	}

	public static void openURL(String url) {
		send("Opening " + url);
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			sendErr("Cannot open " + url + ": " + e);
		}
	}

	public static void send(String msg) {
		// Both send and sendErr always print, and copy to Logger only when Settings.logging is
		// set.
		System.out.println(msg);
		if (Settings.logging) {
			Logger.LogAdd(msg);
		}
	}

	public static void sendErr(String err) {
		System.err.println(err);
		if (Settings.logging) {
			Logger.LogAddErr(err);
		}
	}
}
