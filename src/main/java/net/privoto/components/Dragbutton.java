package net.privoto.components;

/**
 * A window button of the title bar (hide or close), shown by its icon alone.
 */
public class Dragbutton extends Button {
	private static final long serialVersionUID = 1L;

	public Dragbutton() {
		super("");
	}

	@Override void pressed() {
		Frame.MUSIC.buttonClose();
	}
}
