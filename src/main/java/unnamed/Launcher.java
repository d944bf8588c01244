package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It joins the game to its canvas and keys, shows the canvas and runs the frame
 * thread: each pass asks the canvas for a frame, whose paint runs one frame of the current state,
 * until the state is -1 (Exit).
 */
public final class Launcher extends MIDlet implements Runnable {
	public InputHandler input;
	LuckyWheel game;

	protected void startApp() {
		// startApp runs again when the MIDlet resumes from pauseApp; the game is made only once.
		if (game != null) {
			return;
		}
		input = new InputHandler();
		game = new LuckyWheel(this);
		game.canvas.renderer = game;
		game.vendorName = getAppProperty("MIDlet-Vendor");
		game.clearScreen();
		Display.getDisplay(this).setCurrent(game.canvas);
		new Thread(this).start();
	}

	/**
	 * The system pauses the MIDlet, as MicroEmulator does when its window is iconified: the game
	 * pauses as when its canvas is hidden, on the event thread that also paints.
	 */
	protected void pauseApp() {
		Display.getDisplay(this).callSerially(new Runnable() {
			public void run() {
				game.canvas.hideNotify();
			}
		});
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void run() {
		GameCanvas canvas = game.canvas;
		while (canvas.screen.state != -1) {
			canvas.repaintRegion(0, 0, canvas.screenWidth, canvas.screenHeight);
		}
		notifyDestroyed();
	}
}
