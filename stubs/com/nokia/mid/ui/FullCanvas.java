/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is only what
 * GameCanvas needs of it: a Canvas that covers the whole screen, with no soft-key labels.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
