package club.minnced.discord.rpc;

/**
 * Stand-in for the Discord client and its RPC library: it prints each presence it is given and
 * calls the ready handler on the first callbacks run after Discord_Initialize.
 */
public interface DiscordRPC {

	DiscordRPC INSTANCE = new DiscordRPC() {
		private DiscordEventHandlers handlers;

		@Override public synchronized void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String optionalSteamId) {
			this.handlers = handlers;
			System.out.println("[Discord] initialised for " + applicationId);
		}

		@Override public void Discord_UpdatePresence(DiscordRichPresence presence) {
			System.out.println("[Discord] presence: state=" + presence.state + ", details=" + presence.details
					+ ", start=" + presence.startTimestamp + ", image=" + presence.largeImageKey + " (" + presence.largeImageText + ")");
		}

		@Override public void Discord_RunCallbacks() {
			DiscordEventHandlers ready;
			synchronized (this) {
				ready = handlers;
				handlers = null;
			}
			if (ready != null && ready.ready != null) {
				ready.ready.accept(new DiscordUser());
			}
		}
	};

	void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String optionalSteamId);

	void Discord_UpdatePresence(DiscordRichPresence presence);

	void Discord_RunCallbacks();
}
