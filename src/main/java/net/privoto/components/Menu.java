/*
 * Lists the launcher screens as a fixed set of constants.
 */
package net.privoto.components;

public enum Menu {

	MAIN, AUTHORISATION, DOWNLOAD, OPTIONS, LOOKINGFORPIC;

}
