package unnamed;

/**
 * One of the four buttons under the board (Spin, Consonant, Vowel, Solve). Its image holds the
 * buttons' frames one below the other: frame is this button's own look and frame + 1 its selected
 * look. state is 0 hidden, 1 available, 2 selected.
 */
public final class MenuButton {
	public int state;
	private final GameCanvas canvas;
	private final int x;
	private final int y;
	private final int image;
	private final int frame;
	private final int width;
	private final int height;

	public MenuButton(GameCanvas canvas, int x, int y, int image, int frame, int width, int height) {
		this.canvas = canvas;
		this.x = x;
		this.y = y;
		this.image = image;
		this.frame = frame;
		this.width = width;
		this.height = height;
	}

	/**
	 * A hidden button is painted over in the blue of the bar under the board. The others are
	 * drawn on white, or yellow when selected.
	 */
	public void draw() {
		if (state == 0) {
			canvas.painter.setColor(0, 103, 192);
			canvas.painter.fillRect(x, y, width, height);
			return;
		}
		canvas.painter.setColor(state == 2 ? 0xFFD000 : 0xFFFFFF);
		canvas.painter.fillRect(x, y, width, height);
		canvas.drawSprite(image, state == 2 ? frame + 1 : frame, width, height, x, y);
	}
}
