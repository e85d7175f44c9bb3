/*
 * Hosts the client's applet in its own window and acts as the applet's stub. The constructor takes
 * the session from the login answer's JSON and stores the values the applet reads through
 * getParameter. It then builds a class loader over the jars in the client's bin folder and adds,
 * shows, initialises and starts the applet. Any failure along the way is logged and ends the
 * process with status -1.
 */
package net.privoto.components;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import net.privoto.run.Settings;
import net.privoto.utils.BaseUtils;

/**
 * The game's window: it loads the client's bin/*.jar and runs its applet with the player's
 * session.
 */
public class Game extends JFrame implements AppletStub {
	private static final long serialVersionUID = 1L;
	private final Map<String, String> parameters = new HashMap<>();

	public Game(String answer, String nickname) {
		setTitle(Settings.titleInGame);
		setSize(Settings.width, Settings.height);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		try {
			JSONObject json = (JSONObject) new JSONParser().parse(answer);
			parameters.put("username", nickname);
			parameters.put("sessionid", (String) json.get("session"));
			if (Frame.autojoin.isSelected()) {
				String[] server = Settings.servers[Combobox.getSelectedIndex()].split(", ");
				// Host and port are the second and third comma-space fields of the selected
				// server's entry, and they are set only when auto-join is ticked.
				parameters.put("server", server[1]);
				parameters.put("port", server[2]);
			}
			parameters.put("fullscreen", String.valueOf(Frame.fullscreen.isSelected()));

			List<URL> jars = new ArrayList<>();
			File[] files = new File(BaseUtils.getMcDir(), "bin").listFiles((dir, name) -> name.endsWith(".jar"));
			// listFiles returns null when bin is missing, so an empty array is used; the class
			// load below then fails into the catch.
			for (File jar : files == null ? new File[0] : files) {
				jars.add(jar.toURI().toURL());
			}
			// The launcher's own loader is the parent, so classes it already has are found there
			// first.
			ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), Game.class.getClassLoader());
			Applet applet = (Applet) loader.loadClass("net.minecraft.client.MinecraftApplet").getDeclaredConstructor().newInstance();
			// The stub is set before init, so the applet can read its parameters and code base
			// there.
			applet.setStub(this);
			Settings.onStartMinecraft();
			add(applet);
			setVisible(true);
			BaseUtils.send("Игра запущена: " + nickname);
			applet.init();
			applet.start();
			validate();
		} catch (Exception e) {
			e.printStackTrace();
			BaseUtils.sendErr("Игра не запущена: " + e);
			System.exit(-1);
		}
	}

	/**
	 * The applet is always reported active; the document base and the code base are both the bin
	 * folder's URL, or null if it cannot be built.
	 */
	@Override public boolean isActive() {
		return true;
	}

	@Override public URL getDocumentBase() {
		return getCodeBase();
	}

	@Override public URL getCodeBase() {
		try {
			return new File(BaseUtils.getMcDir(), "bin").toURI().toURL();
		} catch (Exception e) {
			return null;
		}
	}

	@Override public String getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * No applet context is offered, and resize requests from the applet are ignored.
	 */
	@Override public AppletContext getAppletContext() {
		return null;
	}

	@Override public void appletResize(int width, int height) {
	}
}
