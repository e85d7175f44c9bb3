/*
 * Runs the program in one of two modes, chosen by the first argument. In launcher mode it logs,
 * runs the JRE and update checks (either may end the process), sets the Discord presence, ensures
 * the assets directory exists, plays the startup sound and shows the frame. In game mode it reads
 * a string and a URL list from two serialized cache files and deletes them. It then starts the
 * frame in game mode, sets the presence with the client name and creates a Game. Any failure in
 * game mode exits with status -1.
 */
package net.privoto.run;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import net.privoto.MusPlay;
import net.privoto.components.Frame;
import net.privoto.components.Game;
import net.privoto.utils.BaseUtils;
import net.privoto.utils.GuardUtils;
import net.privoto.utils.Logger;

public class Mainclass {

	public static long StartTimestamp = 0;

	public static void main(String[] args) throws Exception {

		StartTimestamp = System.currentTimeMillis() / 1000;
		// Only an exact, case-sensitive "true" selects game mode. No arguments, or for example
		// "TRUE", gives launcher mode.
		boolean gameMode = args.length != 0 ? args[0].equals("true") : false;
		if (!gameMode) {
			Logger.createLog(true);
			// checker may call System.exit(0), so nothing after this runs when the JRE is rejected
			// or an update is needed.
			hashChecker.checker();
			BaseUtils.send("****PrivoTo launcher****");
			DsRPC.createDSInstance("В Лаунчере", "launcher_icon");
			final File dir = new File(BaseUtils.getAssetsDir().toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				new MusPlay().started();
				Frame.start(false);

			} catch (final Exception e) {
				e.printStackTrace();
			}

		} else {
			String answer;
			try {
				Logger.createLog(false);
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(BaseUtils.getAssetsDir() + "/cache/temp1.dat"));
				answer = (String) ois.readObject();
				ois.close();
				ois = new ObjectInputStream(new FileInputStream(BaseUtils.getAssetsDir() + "/cache/temp2.dat"));
				GuardUtils.url = (List) ois.readObject();
				ois.close();
		        // Deleted through the paths they were read from.
		        File f = new File(BaseUtils.getAssetsDir().toString() + "/cache/temp1.dat");
		        // Both files are removed once read, so a later game-mode start without fresh files
		        // fails at the read and exits. The delete results are ignored.
		        f.delete();
		        f = new File(BaseUtils.getAssetsDir().toString() + "/cache/temp2.dat");
		        f.delete();
				Frame.start(true);
				DsRPC.createDSInstance("На сервере - " + BaseUtils.getClientName(), "launcher_icon");

				// The nickname comes from Frame.login, so Frame.start(true) must run first.
				Run(answer, Frame.login.getText());
			} catch (final Exception e) {
				e.printStackTrace();
				System.exit(-1);

			}

		}
	}

	private static void Run(String answer, String nickname) {

		// In main the nickname passed in is this same field's text, so a Game is created unless
		// the field changes in between.
		if (Frame.login.getText().equals(nickname)) {
			new Game(answer, nickname);
		}

	}
}
