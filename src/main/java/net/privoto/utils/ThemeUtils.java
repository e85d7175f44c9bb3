/*
 * Applies every theme style to its Frame component in one pass: the login screen items, the option
 * items, then the title-bar buttons and drag area. Last, it sizes the panel and the window to the
 * login theme's frame size.
 */
package net.privoto.utils;

import java.awt.Dimension;

import net.privoto.components.Frame;
import net.privoto.theme.DraggerTheme;
import net.privoto.theme.LoginTheme;
import net.privoto.theme.OptionsTheme;

public class ThemeUtils {

	/**
	 * Lays out and dresses Frame's components from the themes and sizes the window.
	 */
	public static void updateStyle(Frame frame) {
		// Frame's static components must exist before this runs, since each apply sets properties
		// on them.
		LoginTheme.toAuth.apply(Frame.toAuth);
		LoginTheme.toLogout.apply(Frame.toLogout);
		LoginTheme.toGame.apply(Frame.toGame);
		LoginTheme.toOptions.apply(Frame.toOptions);
		LoginTheme.login.apply(Frame.login);
		LoginTheme.password.apply(Frame.password);
		LoginTheme.servers.apply(Frame.servers);
		LoginTheme.serverbar.apply(Frame.serverbar);

		OptionsTheme.autojoin.apply(Frame.autojoin);
		OptionsTheme.fullscreen.apply(Frame.fullscreen);
		OptionsTheme.loadnews.apply(Frame.loadnews);
		OptionsTheme.cleandir.apply(Frame.cleanDir);
		OptionsTheme.sounds.apply(Frame.sounds);
		OptionsTheme.memory.apply(Frame.memory);

		DraggerTheme.dbuttons.apply(Frame.hide, Frame.close);
		DraggerTheme.dragger.apply(Frame.dragger);

		// Setting both the panel's preferred size and the frame's size makes them agree on the
		// theme's dimensions.
		Frame.panel.setPreferredSize(new Dimension(LoginTheme.frameW, LoginTheme.frameH));
		frame.setSize(LoginTheme.frameW, LoginTheme.frameH);
	}
}
