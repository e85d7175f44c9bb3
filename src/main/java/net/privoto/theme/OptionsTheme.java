/*
 * Static style objects for the options screen: five checkboxes, a text field and a font bundle.
 * Each is built when the class is first loaded. memoryDesc also loads its font through BaseUtils
 * at that point.
 */
package net.privoto.theme;

import java.awt.Color;

import javax.swing.border.EmptyBorder;

import net.privoto.components.CheckboxStyle;
import net.privoto.components.TextfieldStyle;

public class OptionsTheme {
    /**
     * The five checkboxes share every argument but the second number, which steps by 22: 102, 124,
     * 146, 168, 190.
     */
    public static CheckboxStyle autojoin = new CheckboxStyle(35, 102, 275, 16, "font", "checkbox", 14F, Color.WHITE, true);
    public static CheckboxStyle fullscreen = new CheckboxStyle(35, 124, 275, 16, "font", "checkbox", 14F, Color.WHITE, true);
    public static CheckboxStyle loadnews = new CheckboxStyle(35, 146, 275, 16, "font", "checkbox", 14F, Color.WHITE, true);
    public static CheckboxStyle cleandir = new CheckboxStyle(35, 168, 275, 16, "font", "checkbox", 14F, Color.WHITE, true);
    public static CheckboxStyle sounds = new CheckboxStyle(35, 190, 275, 16, "font", "checkbox", 14F, Color.WHITE, true);

    /**
     * 220 is 30 below the last checkbox row at 190.
     */
    public static TextfieldStyle memory = new TextfieldStyle(32, 220, 68, 25, "font", 15F, Color.DARK_GRAY, Color.DARK_GRAY, new EmptyBorder(0, 10, 0, 10));

    /**
     * Because this is a FontBundle, its font is resolved once, when the class loads.
     */
    public static FontBundle memoryDesc = new FontBundle("font", 16F, Color.DARK_GRAY);
}
