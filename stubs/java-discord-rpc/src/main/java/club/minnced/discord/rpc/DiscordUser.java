package club.minnced.discord.rpc;

/** Stand-in: the user handed to the ready handler. */
public class DiscordUser {
	public String username = "stand-in";
}
