package net.privoto.utils;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.privoto.components.Frame;
import net.privoto.run.Settings;

/**
 * Ends the launcher or the game when a forbidden program runs, or when the client's mods folder
 * holds a file that the site did not list.
 */
public class GuardUtils {

	/**
	 * The URLs of the client's files, as the site lists them.
	 */
	public static List<String> url;

	public static void check() {
		Optional<String> found = ProcessHandle.allProcesses().map(p -> p.info().command().orElse(""))
				.map(c -> new File(c).getName().toLowerCase())
				.filter(name -> Stream.of(Settings.forbiddenPrograms).anyMatch(name::contains)).findFirst();
		if (found.isPresent()) {
			BaseUtils.sendErr("[GUARD] Запрещённая программа: " + found.get());
			System.exit(0);
		}
		// Game mode is the one with the launcher window hidden.
		if (Settings.useModCheckerTimer && url != null && Frame.main != null && !Frame.main.isVisible()) {
			File mods = new File(BaseUtils.getMcDir(), "mods");
			File[] files = mods.listFiles();
			for (File file : files == null ? new File[0] : files) {
				Path relative = BaseUtils.getMcDir().toPath().relativize(file.toPath());
				if (!url.contains(BaseUtils.getURLSc("files/clients/" + BaseUtils.getClientName() + "/" + relative.toString().replace('\\', '/')))) {
					BaseUtils.sendErr("[GUARD] Посторонний файл в папке mods: " + file.getName());
					System.exit(0);
				}
			}
		}
	}
}
