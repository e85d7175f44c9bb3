/*
 * Static style objects for the login screen: the frame size, buttons, text and password fields,
 * server list and server bar, and a title font size. Each field is built when the class is first
 * used and is public and non-final, so every screen that reads a field shares the same object.
 */
package net.privoto.theme;

import java.awt.Color;

import javax.swing.border.EmptyBorder;

import net.privoto.components.ButtonStyle;
import net.privoto.components.ComboboxStyle;
import net.privoto.components.PassfieldStyle;
import net.privoto.components.ServerbarStyle;
import net.privoto.components.TextfieldStyle;

public class LoginTheme {

    /**
     * 900 by 500 matches the size given to DraggerTheme.dragger.
     */
    public static int frameW = 900;
    public static int frameH = 500;

    // LIST OF BUTTONS
    public static ButtonStyle toAuth = new ButtonStyle(75, 285, 97, 34, "font", "button", 14F, Color.decode("0xd4dc7b"), true, 0);
    /**
     * Same arguments as toAuth, so the two styles share one position and look.
     */
    public static ButtonStyle toLogout = new ButtonStyle(75, 285, 97, 34, "font", "button", 14F, Color.decode("0xd4dc7b"), true, 0);
    /**
     * Starts at 178, which is 75 + 97 + 6, so it sits just right of toAuth and toLogout on the
     * same row.
     */
    public static ButtonStyle toGame = new ButtonStyle(178, 285, 97, 34, "font", "button", 14F, Color.decode("0xd4dc7b"), true, 0);
    /**
     * Uses the constructor without a second name string, unlike the three buttons above.
     */
    public static ButtonStyle toOptions = new ButtonStyle(41, 290, 24, 24, "font", 16F, Color.decode("0xd4dc7b"), true, 0);

    // TEXT BOXES
    public static TextfieldStyle login = new TextfieldStyle(75, 165, 200, 40, "font", 16F, Color.WHITE, Color.decode("0xA67A53"), new EmptyBorder(0, 10, 0, 10));
    /**
     * Starts 20 after the login field and is 40 narrower, so both of its ends sit 20 inside the
     * login field's span.
     */
    public static PassfieldStyle password = new PassfieldStyle(95, 225, 160, 40, "font", 19F, Color.WHITE, Color.decode("0xA67A53"), "1", new EmptyBorder(0, 10, 0, 10));

    // LIST OF OTHER OBJECTS
    public static ComboboxStyle servers = new ComboboxStyle(75, 330, 200, 20, "font", "combobox", 14F, Color.decode("0xA67A53"), true , 0);
    public static ServerbarStyle serverbar = new ServerbarStyle(65, 365, 200, 25, "font", 15F, Color.decode("0xA67A53"), true);

    // LIST OF FONTS SIZES
    public static float fonttitlesize = 20F;


}
