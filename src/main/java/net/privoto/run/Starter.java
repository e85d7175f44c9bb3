package net.privoto.run;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry point of the launcher jar: starts Mainclass under the launcher's own runtime with this jar
 * on the class path, passes the arguments on, and ends.
 */
public class Starter {

	public static void main(String[] args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(Settings.JREdir, "-cp", jarPath(), "net.privoto.run.Mainclass"));
		command.addAll(Arrays.asList(args));
		new ProcessBuilder(command).inheritIO().start();
	}

	/**
	 * The jar (or folder) this class was loaded from.
	 */
	public static String jarPath() throws URISyntaxException {
		return new File(Starter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
