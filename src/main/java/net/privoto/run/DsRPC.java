/*
 * Starts Discord Rich Presence. It initializes the library with a ready handler that logs, and
 * publishes a presence with the nickname, launch time, state text and icon key. It then starts a
 * named thread that runs callbacks every two seconds until that thread is interrupted. Each call
 * initializes again and starts another callback thread.
 */
package net.privoto.run;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

import net.privoto.utils.BaseUtils;

public class DsRPC {
	private static final String APPLICATION_ID = "YOUR_DISCORD_APPLICATION_ID";
	public static DiscordRPC lib;

	public static void createDSInstance(final String DSstate, String Icon) {
		try {

			lib = DiscordRPC.INSTANCE;
			DiscordEventHandlers handlers = new DiscordEventHandlers();
			DiscordRichPresence presence = new DiscordRichPresence();

			handlers.ready = (user) -> {
				BaseUtils.send("[DSRPC] (RPC активирован)");
			};
			lib.Discord_Initialize(APPLICATION_ID, handlers, true, APPLICATION_ID);

			try {
				// A missing login makes equals throw. The empty catch then leaves details unset,
				// and the presence is still sent.
				if (!BaseUtils.getPropertyString("login").equals(""))
					presence.details = "Ник: " + BaseUtils.getPropertyString("login");
			} catch (NullPointerException e) {

			}

			// This is in seconds since the epoch. Mainclass.main sets it before calling here, so
			// Discord shows the time elapsed since launch.
			presence.startTimestamp = Mainclass.StartTimestamp;
			presence.state = DSstate;
			presence.largeImageKey = Icon;
			presence.largeImageText = "craftsite.example - сервера майнкрафт с модами. Присоединяйся к нам!";

			lib.Discord_UpdatePresence(presence);

			new Thread(() -> {

				while (!Thread.currentThread().isInterrupted()) {
					lib.Discord_RunCallbacks();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						// Sleep clears the flag: set it again so the loop ends.
						Thread.currentThread().interrupt();
					}
				}
			}, "RPC-Callback-Handler").start();
		} catch (Exception e) {
			// Any failure during setup is only logged, and the launcher goes on without a
			// presence.
			e.printStackTrace();
			BaseUtils.sendErr("[DSRPC] (Ошибка инициализации)");
		}

	}

}
