package net.minecraft.client;

import java.applet.Applet;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * Stand-in for the game client's applet: it shows, and prints, the parameters the launcher
 * started it with.
 */
public class MinecraftApplet extends Applet {

	@Override public void init() {
		String[] names = { "username", "sessionid", "server", "port", "fullscreen" };
		setLayout(new GridLayout(names.length + 1, 1));
		add(new Label("Game stand-in"));
		for (String name : names) {
			String line = name + "=" + getParameter(name);
			System.out.println("[Game] " + line);
			add(new Label(line));
		}
		validate();
	}
}
