package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas {
	public ScreenRenderer renderer;
	public KeyHandler keyHandler;
	public int previousState = -1;
	public int currentState = 0;
	public boolean wasPaused = false;
	public boolean[] keyDown = new boolean[300];
	public boolean[] keyHeld = new boolean[300];
	public boolean[] actionDown = new boolean[20];

	public GameCanvas() {
		System.out.println("Init Canv....");
		keyHandler = new KeyHandler(this);
		renderer = new ScreenRenderer(this);
	}

	public void showNotify() {
	}

	/**
	 * Only a running state is saved, so a second hide while already in state 0 keeps previousState
	 * intact. hideTime records when the pause began.
	 */
	public void hideNotify() {
		if (currentState != 0) {
			previousState = currentState;
			currentState = 0;
			wasPaused = true;
			renderer.menu.setMode(0);
			renderer.hideTime = System.currentTimeMillis();
		}
	}

	public void keyReleased(int keyCode) {
		try {
			// The key handler runs first. An exception from it, or an out-of-range game action,
			// skips the actionDown update and is swallowed.
			keyHandler.handleKey(keyCode, false);
			actionDown[getGameAction(keyCode)] = false;
		} catch (Exception ignored) {
		}
	}

	public void keyPressed(int keyCode) {
		try {
			keyHandler.handleKey(keyCode, true);
			actionDown[getGameAction(keyCode)] = true;
		} catch (Exception ignored) {
		}
	}

	public void repaintRegion(int x, int y, int width, int height) {
		repaint(x, y, width, height);
		// Blocks until the requested paint has run.
		serviceRepaints();
	}

	public void paint(Graphics g) {
		if (renderer.screen == null) {
			return;
		}

		// Draw methods read the Graphics from screen, so it is stored before any drawing. Nothing
		// is drawn until screen exists.
		renderer.screen.graphics = g;

		// The menu state draws without the screen offset.
		if (currentState != 1) {
			renderer.screen.graphics.translate(renderer.screen.offsetX, renderer.screen.offsetY);
		}

		switch (currentState) {
			case 0 :
				renderer.drawSplash();
				break;

			case 1 :
				renderer.drawMenu();
				break;

			case 2 :
				renderer.drawHelp();
				break;

			case 3 :
				renderer.drawGame();
				break;

			case 4 :
				renderer.drawPause();
				break;

			// States 5 and 8 and unknown states draw nothing.
			case 5 :
			case 8 :
			default :
				break;

			case 6 :
				renderer.drawOptions();
				break;

			case 7 :
				renderer.drawScores();
				break;

			case 9 :
				renderer.drawIntro();
				break;

			case 10 :
				renderer.drawLevelSelect();
				break;

			case 11 :
				renderer.drawLevelIntro();
				break;

			case 12 :
				renderer.drawLevelComplete();
				break;

			case 13 :
				renderer.drawGameOver();
				break;

			case 14 :
				renderer.drawCredits();
				break;

			case 15 :
				renderer.drawHighScore();
				break;

			case 16 :
				renderer.drawLoading();
				break;

			case 17 :
				renderer.drawTransition();
				break;

			case 18 :
				renderer.drawConfirm();
				break;

			case 19 :
				renderer.drawNotice();
				break;

			case 20 :
				renderer.drawSettings();
				break;

			case 21 :
				renderer.drawExtras();
		}
	}
}
