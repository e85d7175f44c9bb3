/*
 * Static style objects for a draggable window and its drag buttons, built when the class is first
 * used and shared as public mutable fields.
 */
package net.privoto.theme;

import net.privoto.components.DragbuttonStyle;
import net.privoto.components.DraggerStyle;

public class DraggerTheme {
    /**
     * The second group of numbers starts at 852, which is 804 plus 48, and 852 plus 48 reaches
     * 900, the width given to dragger.
     */
    public static DragbuttonStyle dbuttons = new DragbuttonStyle
            (
                    804, 0,
                    48, 30,
                    852, 0,
                    48, 30,
                    "buttons/dragbutton", true
            );    public static DraggerStyle dragger = new DraggerStyle
            (
                    0,0,900, 500
            );
}
