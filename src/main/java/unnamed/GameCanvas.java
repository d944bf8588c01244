package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas {
	public LuckyWheel renderer;
	public InputHandler keyHandler;
	public int pending = -1;
	public int state = 0;
	public boolean wasPaused = false;
	public boolean[] keyDown = new boolean[300];
	public boolean[] keyHeld = new boolean[300];
	public boolean[] actionDown = new boolean[20];
	// LuckyWheel reads the state as canvas.screen: it is this canvas, so each value has one name.
	public final GameCanvas screen = this;
	public boolean stateChanged;
	public Graphics graphics;
	public int offsetX;
	public int offsetY;
	// painter draws on an off-screen frame the size of the screen, which flushFrame shows.
	public Graphics painter;
	private Image frame;
	public Image[] images = new Image[200];
	// menuIcons[n] is the wheel icon of /menu0n.txt.
	private Image[] menuIcons = new Image[10];
	public int screenWidth;
	public int screenHeight;
	public int centerX;
	public int centerY;
	public int menuCount;
	public int selectedMenu;
	public int lineHeight;
	public int lineCount;

	public GameCanvas(Launcher launcher) {
		System.out.println("Init Canv....");
		keyHandler = launcher.input;
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		frame = Image.createImage(screenWidth, screenHeight);
		painter = frame.getGraphics();
		lineHeight = painter.getFont().getHeight();
	}

	public void showNotify() {
	}

	/**
	 * Only a running state is saved, so a second hide while already in state 0 keeps pending
	 * intact. startTime records when the pause began.
	 */
	public void hideNotify() {
		if (state != 0) {
			pending = state;
			state = 0;
			wasPaused = true;
			renderer.painter.stopTrack(0);
			renderer.startTime = System.currentTimeMillis();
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
		if (renderer == null) {
			return;
		}

		// Draw methods read the Graphics from screen, so it is stored before any drawing. Nothing
		// is drawn until the renderer is joined.
		screen.graphics = g;

		// The menu state draws without the screen offset.
		if (state != 1) {
			screen.graphics.translate(screen.offsetX, screen.offsetY);
		}

		switch (state) {
			case 0 :
				renderer.updatePause();
				break;

			case 2 :
				renderer.drawLogo();
				break;

			case 3 :
				renderer.drawSplash();
				break;

			case 4 :
				renderer.updateMenu();
				break;

			// States 1, 5 and 8 and unknown states draw nothing.
			case 1 :
			case 5 :
			case 8 :
			default :
				break;

			case 6 :
				renderer.updateMain();
				break;

			case 7 :
				renderer.updateOptions();
				break;

			case 9 :
				renderer.updateScroll();
				break;

			case 10 :
				renderer.updateTurn();
				break;

			case 11 :
				renderer.updateResult();
				break;

			case 12 :
				renderer.updatePlay();
				break;

			case 13 :
				renderer.updateReveal();
				break;

			case 14 :
				renderer.updateWheel();
				break;

			case 15 :
				renderer.updateStageIntro();
				break;

			case 16 :
				renderer.updateOutOfRounds();
				break;

			case 17 :
				renderer.updateAllStagesDone();
				break;

			case 18 :
				renderer.updateBoardIntro();
				break;

			case 19 :
				renderer.updatePowerBar();
				break;

			case 20 :
				renderer.updateStageEnd();
				break;

			case 21 :
				renderer.updateSlots();
		}
	}

	/**
	 * flags is 0 at every call: the file is loaded as it is. A file that cannot be read leaves the
	 * slot empty.
	 */
	public void loadImage(int slot, String path, int flags) {
		try {
			images[slot] = Image.createImage(path);
		} catch (IOException e) {
			System.out.println("Cannot load " + path);
		}
	}

	public int getImageWidth(int slot) {
		return images[slot].getWidth();
	}

	public int getImageHeight(int slot) {
		return images[slot].getHeight();
	}

	/**
	 * Draws one w x h frame of an image whose frames run left to right, then on in rows below, so a
	 * strip of either direction works. Frame 3 of a 26-frame strip starts at 3 * w. An empty slot
	 * draws nothing.
	 */
	public void drawSprite(int slot, int index, int w, int h, int x, int y) {
		Image image = images[slot];
		if (image == null) {
			return;
		}
		int columns = Math.max(1, image.getWidth() / w);
		int clipX = painter.getClipX();
		int clipY = painter.getClipY();
		int clipW = painter.getClipWidth();
		int clipH = painter.getClipHeight();
		painter.clipRect(x, y, w, h);
		painter.drawImage(image, x - index % columns * w, y - index / columns * h, Graphics.TOP | Graphics.LEFT);
		painter.setClip(clipX, clipY, clipW, clipH);
	}

	public void drawImageAt(int slot, int x, int y, int anchor) {
		if (images[slot] != null) {
			painter.drawImage(images[slot], x, y, anchor);
		}
	}

	public void drawBackground(int slot) {
		drawImageAt(slot, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Loading bar: an outline width wide in the given colour, filled over percent of its width,
	 * with the image's start drawn over the filled part.
	 */
	public void drawLoadingBar(int slot, int x, int y, int width, int percent, int height, int color) {
		int filled = width * percent / 100;
		painter.setColor(color);
		painter.drawRect(x, y, width, height);
		painter.fillRect(x, y, filled, height);
		if (filled > 0) {
			drawSprite(slot, 0, filled, height, x, y);
		}
	}

	/**
	 * Makes the wheel icon of the menu file just found, number menuCount: a white tile with its
	 * number.
	 */
	public void addMenu() {
		Image icon = Image.createImage(15, 10);
		Graphics g = icon.getGraphics();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(String.valueOf(menuCount), 8, 9, Graphics.HCENTER | Graphics.BASELINE);
		menuIcons[menuCount] = icon;
	}

	/**
	 * Draws the icon of menu file number menu with its top-left corner at x, y, framed by a border
	 * that many pixels thick.
	 */
	public void drawIcon(int menu, int x, int y, int border) {
		painter.drawImage(menuIcons[menu], x, y, Graphics.TOP | Graphics.LEFT);
		painter.setColor(0, 0, 0);
		for (int i = 0; i < border; i++) {
			painter.drawRect(x + i, y + i, 14 - 2 * i, 9 - 2 * i);
		}
	}

	/**
	 * System-font text. Graphics.drawString has no vertical centre, so a VCENTER anchor is turned
	 * into TOP half a line higher.
	 */
	public void drawText(String text, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= painter.getFont().getHeight() / 2;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		painter.drawString(text, x, y, anchor);
	}

	public void setColorRgb(int r, int g, int b) {
		painter.setColor(r, g, b);
	}

	/**
	 * beginFrame and endFrame give the painter the whole screen again after a clipped draw.
	 */
	public void beginFrame() {
		painter.setClip(0, 0, screenWidth, screenHeight);
	}

	public void endFrame() {
		beginFrame();
	}

	/**
	 * Puts the painter's origin back in the corner and its font back to the default.
	 */
	public void resetPainter() {
		painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
		painter.setFont(Font.getDefaultFont());
	}

	/**
	 * Puts the finished off-screen frame on the screen's Graphics that paint stored, then holds the
	 * frame for delay ms. Frames drawn before the first paint stay off screen.
	 */
	public void flushFrame(int delay) {
		if (graphics != null) {
			graphics.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
		}
	}

	public void clearScreen() {
		beginFrame();
		painter.setColor(0, 0, 0);
		painter.fillRect(0, 0, screenWidth, screenHeight);
	}

	public boolean fileExists(String path) {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return false;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return true;
	}

	/**
	 * Reads a UTF-8 text file a line at a time into lines from index offset: every line when first
	 * is negative, else lines first to last - 1. A line wider than maxWidth pixels in the painter's
	 * font is broken between words. lineCount is how many entries were filled, and the last line
	 * read is returned: readText(path, 0, 1, ...) gives line 0. A missing file reads as empty and
	 * gives null.
	 */
	public String readText(String path, int first, int last, String[] lines, int offset, int maxWidth) {
		String text = readFile(path);
		String result = null;
		lineCount = 0;
		int number = 0;
		for (int start = 0; start < text.length(); number++) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			start = end + 1;
			if (first >= 0 && (number < first || number >= last)) {
				continue;
			}
			result = line;
			// Break at the last space that leaves the start within maxWidth.
			while (painter.getFont().stringWidth(line) > maxWidth) {
				int cut = line.lastIndexOf(' ');
				while (cut > 0 && painter.getFont().stringWidth(line.substring(0, cut)) > maxWidth) {
					cut = line.lastIndexOf(' ', cut - 1);
				}
				if (cut <= 0) {
					break;
				}
				store(lines, offset, line.substring(0, cut));
				line = line.substring(cut + 1);
			}
			store(lines, offset, line);
		}
		return result;
	}

	private void store(String[] lines, int offset, String line) {
		if (offset + lineCount < lines.length) {
			lines[offset + lineCount++] = line;
		}
	}

	private String readFile(String path) {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * A line of text as a whole number; text that is not one counts as 0.
	 */
	public static int parseNumber(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Cosine and sine of an angle in degrees, scaled to 128. Screen y grows downwards, so angle 90
	 * lies straight below the centre.
	 */
	public int cosOf(int angle) {
		return (int) (Math.cos(Math.toRadians(angle)) * 128);
	}

	public int sinOf(int angle) {
		return (int) (Math.sin(Math.toRadians(angle)) * 128);
	}
}
