/*
 * Holds launcher constants and a few mutable flags shared across classes. homeDir is built from
 * the APPDATA environment variable plus baseconf. JREdir adds the "runtime" property at class
 * load, so BaseUtils properties must be readable when Settings is first touched. The news flags
 * are set by the news loader and read by ScrollPane.refresh.
 */
package net.privoto.run;

import java.io.File;

import net.privoto.utils.BaseUtils;

public class Settings {

	public static final String title = "PrivoTo";
	public static final String titleInGame = "PrivoTo";
	/**
	 * hashChecker.runtimeCheck rejects any java.home that does not contain this same ".Privoto"
	 * text.
	 */
	public static final String baseconf = ".Privoto";
	public static final String homeDir = System.getenv("APPDATA") + File.separator + Settings.baseconf;
	public static final String JREdir = homeDir + File.separator + "runtime/" + BaseUtils.getPropertyString("runtime") + "/bin/java";
	public static final String pathconst = ".Privoto/%SERVERNAME%";

	public static final String protocol = "https://";
	public static final String domain = "login.craftsite.example";
	public static final String siteDir = "launcher";
	
	public static Boolean NEWSLOADEDWITHOUTERR = true;
	public static Boolean NEWSISLOADINGNOW = false;
	/**
	 * ScrollPane.refresh resizes the news panel only when this is true and NEWSISLOADINGNOW is
	 * false.
	 */
	public static Boolean NEWSLOADED = false;
	public static Boolean VKCreated = false;
	
	public static final int threads_amount = 8;
	public static final boolean isAplet = true;
	
	public static final String[] forbiddenPrograms = { "wireshark", "cheat", "cheatengine" };
	
	public static final int height = 625;
	public static final int width = 1050;
	
	/**
	 * Each server is one comma-and-space separated string, not separate fields.
	 */
	public static String[] servers = { "Offline, localhost, 25565, 1.5.2, no-image, story" };
	
	public static final boolean developerMode = false;
	public static final boolean debug = true;
	public static final boolean logging = true;
	
	public static boolean useModCheckerTimer = true;
	public static int useModCheckerint = 2;
	
	public static final String protectionKey = "PROTECTION_KEY_PLACEHOLDER";
	public static final String key1 = "KEY1_PLACEHOLDER";
	public static final String key2 = "KEY2_PLACEHOLDER";
	
	public static boolean release = false;
	
	public static void onStartMinecraft() {
		
	}

}
