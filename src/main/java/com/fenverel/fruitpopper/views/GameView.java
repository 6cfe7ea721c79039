package com.fenverel.fruitpopper.views;

import com.fenverel.fruitpopper.components.Activity;
import com.fenverel.fruitpopper.content.L10n;
import com.fenverel.fruitpopper.interfaces.ActivityListener;
import com.fenverel.fruitpopper.statemachine.GameLogic;
import com.fenverel.fruitpopper.statemachine.TimerThread;
import com.fenverel.fruitpopper.utils.MultiLineText;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The board of fruits under a score and time line. A drag from a cell swaps it with its neighbour
 * in the drag's main direction; the move runs in its own thread, one at a time, while the game
 * thread keeps rendering.
 */
public class GameView extends Activity implements Runnable {

	/** Side of a board cell in pixels, the frame size of /img/seq.png */
	public static final int CELL = 30;

	/** Cells of the board by index; GameLogic fills and changes this same table */
	public Hashtable buttons = new Hashtable();
	/** Made with the view: the host may call showNotify while initResources still runs */
	public TimerThread tt = new TimerThread();
	public boolean sound = true;

	private GameLogic logic;
	private Font font;
	private int score;
	private boolean pressed = false;
	private int pressedX, pressedY;
	private boolean moving = false;

	public GameView(ActivityListener listener, int width, int height) {
		super(listener, width, height);
	}

	public void initResources() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		logic = new GameLogic(this);
		// Row k (from 1) sits at k*CELL + delta: centre the board above the banner.
		logic.delta = (height - BANNER_HEIGHT - GameLogic.RN * CELL) / 2 - CELL;
		logic.makeButtons(buttons);
		// A Thread starts only once, so initResources must run once per view; refreshResources
		// reuses it.
		tt.start();
		// Set last: paint needs font and logic.delta.
		ready = true;
	}

	/**
	 * Starts a new game.
	 */
	public void refreshResources() {
		logic.refreshButtons();
		score = 0;
		tt.setSeconds(60);
		tt.setRunning(true);
	}

	public void paint(Graphics graphics, int w, int h) {
		graphics.setColor(BACKGROUND);
		graphics.fillRect(0, 0, width, height);
		graphics.setFont(font);
		graphics.setColor(MultiLineText.COLOR_BLACK);
		graphics.drawString(L10n.get("score") + score, CELL, CELL / 3,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawString(L10n.get("time") + tt.getSeconds(), width - CELL,
				CELL / 3, Graphics.TOP | Graphics.RIGHT);
		paintButtons(graphics);
		// The time-up line sits one row under the board.
		if (tt.getSeconds() == 0) {
			graphics.setColor(0x00C00000);
			graphics.drawString(L10n.get("timeUp"), width / 2,
					(GameLogic.RN + 1) * CELL + logic.delta + CELL / 3,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void pointerPressed(int x, int y) {
		int cell = cellAt(x, y);
		// A press during a move or off the board leaves pressed false, so its release does
		// nothing.
		pressed = !moving && cell >= 0;
		if (pressed) {
			logic.setBtnPressed(cell);
			pressedX = x;
			pressedY = y;
		}
	}

	public void pointerReleased(int x, int y) {
		if (!pressed || tt.getSeconds() == 0)
			return;
		pressed = false;
		int dx = x - pressedX, dy = y - pressedY;
		// Under half a cell (15 px) on both axes counts as a tap.
		if (Math.max(Math.abs(dx), Math.abs(dy)) < CELL / 2)
			return;// a tap
		int stepX = 0, stepY = 0;
		// A tie goes sideways: dx 20, dy -20 swaps with the right neighbour.
		if (Math.abs(dx) >= Math.abs(dy))
			stepX = dx < 0 ? -CELL : CELL;
		else
			stepY = dy < 0 ? -CELL : CELL;
		// Measured from the press point, so even a long drag swaps only adjacent cells.
		int neighbour = cellAt(pressedX + stepX, pressedY + stepY);
		if (neighbour < 0)
			return;// the drag leaves the board
		logic.setBtnReleased(neighbour);
		// Set before the thread starts so a press arriving meanwhile is refused.
		moving = true;
		new Thread(this).start();
	}

	public void run() {
		logic.analysMove();
		moving = false;
	}

	/**
	 * Adds value to the score; a non-zero value is shown as "+value", zero takes the label away.
	 */
	public void printScore(int value) {
		score += value;
		if (value != 0)
			listener.addText("+" + value);
		else
			listener.removeText();
	}

	/**
	 * Index of the board cell under the point, or -1 off the board.
	 */
	private int cellAt(int x, int y) {
		// E.g. delta 45: (75, 100) gives col 1, row 0, cell 1. Division truncates toward zero, so
		// points left of or above the board need the explicit checks.
		int col = x / CELL - 1, row = (y - logic.delta) / CELL - 1;
		if (x < CELL || y < CELL + logic.delta || col >= GameLogic.CN
				|| row >= GameLogic.RN)
			return -1;
		// Row-major: cell = row * CN + col.
		return row * GameLogic.CN + col;
	}
}
