package club.minnced.discord.rpc;

/** Stand-in: the event handlers the launcher sets. */
public class DiscordEventHandlers {
	public OnReady ready;

	public interface OnReady {
		void accept(DiscordUser user);
	}
}
