package club.minnced.discord.rpc;

/** Stand-in: the presence fields the launcher fills. */
public class DiscordRichPresence {
	public String state;
	public String details;
	public long startTimestamp;
	public String largeImageKey;
	public String largeImageText;
}
