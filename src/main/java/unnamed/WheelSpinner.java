package unnamed;

/**
 * The wheel, seen as a strip of wedges that runs right to left under a pointer in the middle of
 * its box. It shows the table RoundWedges has loaded: entry is the wedge under the pointer, and
 * offset how many pixels the strip has moved on since that wedge's centre passed the pointer.
 */
public final class WheelSpinner {
	// Wedge colours by the hundreds digit of the wedge's value; wedges with negative values (the
	// named and special ones, lose a turn and bankrupt) are black.
	private static final int[] COLORS = {0x000000, 0xE02020, 0xF08000, 0xF0E000, 0x20A020, 0x2060E0, 0x8020C0,
			0xE040A0};

	public PrizeEntry entry;
	private final GameCanvas canvas;
	// {centre x, centre y, width, height}
	private int[] box;
	private int fillImage;
	private int fontImage;
	private int offset;
	private boolean finished;
	private boolean pointerLit;

	public WheelSpinner(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Sets the box and the images the wheel is drawn from: fill has a frame for each wedge colour
	 * and font the digits 0 to 9. The special icons come with each drawSpecial call. Nothing is
	 * drawn until drawWedges, as the images may still be loading.
	 */
	public void layOut(int[] bounds, int fill, int font, int special) {
		box = bounds;
		fillImage = fill;
		fontImage = font;
	}

	private int wedgeWidth() {
		return canvas.getImageWidth(fillImage) / COLORS.length;
	}

	/**
	 * Draws the wedge under the pointer and those beside it, clipped to the box. A wedge's amount
	 * is written down its middle.
	 */
	public void drawWedges() {
		int wedgeW = wedgeWidth();
		int wedgeH = canvas.getImageHeight(fillImage);
		int digitW = canvas.getImageWidth(fontImage) / 10;
		int digitH = canvas.getImageHeight(fontImage);
		int[] types = RoundWedges.wheelTypes;
		int[] values = RoundWedges.wheelValues;
		int y = box[1] - wedgeH / 2;
		canvas.painter.setClip(box[0] - box[2] / 2, box[1] - box[3] / 2, box[2], box[3]);
		canvas.painter.setColor(0, 0, 0);
		canvas.painter.fillRect(box[0] - box[2] / 2, box[1] - box[3] / 2, box[2], box[3]);
		int side = box[2] / wedgeW / 2 + 1;
		for (int i = -side; i <= side; i++) {
			int index = ((entry.index + i) % types.length + types.length) % types.length;
			int x = box[0] - offset - wedgeW / 2 + i * wedgeW;
			int color = values[index] > 0 ? values[index] / 100 % COLORS.length : 0;
			canvas.painter.setColor(COLORS[color]);
			canvas.painter.fillRect(x, y, wedgeW - 1, wedgeH);
			canvas.drawSprite(fillImage, color, wedgeW, wedgeH, x, y);
			if (types[index] > 3) {
				String amount = String.valueOf(types[index]);
				for (int d = 0; d < amount.length(); d++) {
					canvas.drawSprite(fontImage, amount.charAt(d) - '0', digitW, digitH, x + (wedgeW - digitW) / 2,
							y + 1 + d * digitH);
				}
			}
		}
		canvas.painter.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
	}

	/**
	 * Draws the pointer above and below the middle of the box, lit every other frame.
	 */
	public void drawPointer() {
		pointerLit = !pointerLit;
		canvas.painter.setColor(pointerLit ? 0xFFFFFF : 0xFFD000);
		int top = box[1] - box[3] / 2;
		int bottom = box[1] + box[3] / 2;
		canvas.painter.fillTriangle(box[0] - 4, top, box[0] + 4, top, box[0], top + 6);
		canvas.painter.fillTriangle(box[0] - 4, bottom, box[0] + 4, bottom, box[0], bottom - 6);
	}

	/**
	 * Moves the strip speed pixels, less than a wedge, and returns how many wedge centres passed
	 * the pointer, 0 or 1; entry follows. When stopping, the strip settles back on the centre of
	 * entry instead and the wheel is finished.
	 */
	public int advance(int speed, boolean stopping) {
		if (stopping) {
			offset = 0;
			finished = true;
			return 0;
		}
		finished = false;
		int wedgeW = wedgeWidth();
		offset += Math.min(speed, wedgeW - 1);
		if (offset < wedgeW) {
			return 0;
		}
		offset -= wedgeW;
		entry = new PrizeEntry(RoundWedges.wheelTypes, RoundWedges.wheelValues,
				(entry.index + 1) % RoundWedges.wheelTypes.length);
		return 1;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * The strip's speed in pixels a frame when done of total wedges have passed: fast at first,
	 * then 2 less for each wedge fewer to go, down to 2 on the last one.
	 */
	public static int stripSpeed(int done, int total) {
		return Math.max(1, 2 + 2 * (total - done));
	}

	/**
	 * Shows one icon of a special round over the middle of the wheel. The image has nine icons
	 * side by side.
	 */
	public void drawSpecial(int image, int frame) {
		int w = canvas.getImageWidth(image) / 9;
		int h = canvas.getImageHeight(image);
		int x = box[0] - w / 2;
		int y = box[1] - h / 2;
		canvas.painter.setColor(0xFFFFFF);
		canvas.painter.fillRect(x - 2, y - 2, w + 4, h + 4);
		canvas.drawSprite(image, frame, w, h, x, y);
	}
}
