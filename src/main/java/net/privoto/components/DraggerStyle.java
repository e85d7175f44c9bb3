/*
 * Holds the drag area's bounds from the theme and sets them on a Dragger.
 */
package net.privoto.components;

public class DraggerStyle {
	public int x, y, w, h;

	public DraggerStyle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void apply(Dragger dragger) {
		dragger.setBounds(x, y, w, h);
	}
}
