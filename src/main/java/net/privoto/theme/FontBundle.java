/*
 * Pairs a font from BaseUtils.getFont, looked up by name and size, with a colour, both public and
 * mutable.
 */
package net.privoto.theme;

import java.awt.Color;
import java.awt.Font;

import net.privoto.utils.BaseUtils;

public class FontBundle {

    public Font font;
    public Color color;

    /**
     * The font is fetched once, here, so a later change of name or size needs a new bundle.
     */
    public FontBundle(String name, float size, Color color) {
        this.font = BaseUtils.getFont(name, size);
        this.color = color;
    }

}
