/*
 * Drives the whole MIDlet through MicroEmulator's headless host on a 240x400 screen. The MIDlet
 * restarts before each test, and taps, drags and soft keys go straight into the StateMachine
 * canvas. Private fields such as currentView, gameView, logic, score and moving are read by
 * reflection to check state. Game tests first call play, which opens the game and lays a fixed
 * board with no group, so a single changed frame sets up exactly the group a test wants.
 */
package com.fenverel.fruitpopper.statemachine;

import static org.junit.Assert.*;

import com.fenverel.fruitpopper.components.NewButton;
import com.fenverel.fruitpopper.interfaces.ActivityInterface;
import com.fenverel.fruitpopper.main.Main;
import com.fenverel.fruitpopper.utils.MultiLineText;
import com.fenverel.fruitpopper.views.AboutView;
import com.fenverel.fruitpopper.views.GameView;
import com.fenverel.fruitpopper.views.HelpView;
import com.fenverel.fruitpopper.views.MenuView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, a fresh start for each test, and plays it
 * through the StateMachine's pointer and key handlers.
 */
public class FruitPopperTest {

	/** Centres of the menu rows Play, Help, About and Exit on a 240x400 screen */
	private static final int[] MENU_ROW_Y = { 45, 135, 225, 315 };
	/**
	 * Key code the tests send as the left soft key; it acts as Back on a screen and as exit on the
	 * menu.
	 */
	private static final int LEFT_SOFT_KEY = -6;

	private StateMachine sm;

	@Before
	public void start() throws Exception {
		// A MIDlet left running by the previous test is exited first, so Headless starts a fresh
		// one.
		if (MIDletBridge.getCurrentMIDlet() instanceof Main)
			((Main) MIDletBridge.getCurrentMIDlet()).exit();
		// The resizable device takes the 240x400 size that MENU_ROW_Y, cellX, cellY and the pixel
		// buffers assume.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "400",
				"com.fenverel.fruitpopper.main.Main" });
		// the host shows the MIDlet's canvas from its own thread
		for (int i = 0; i < 100 && !(current() instanceof StateMachine); i++) {
			Thread.sleep(50);
		}
		// If the canvas has not appeared after about five seconds of polling, sm is null or this
		// cast throws, and the test errors.
		sm = (StateMachine) current();
	}

	@Test
	public void startShowsTheMenu() throws Exception {
		assertTrue(view() instanceof MenuView);
	}

	@Test
	public void menuRowsOpenTheirScreensAndExit() throws Exception {
		// Rows 0 to 2 open these classes in order; after each, EVENT_SHOW_MENU returns to the menu
		// so the next tap lands on a menu row.
		Class[] screens = { GameView.class, HelpView.class, AboutView.class };
		for (int row = 0; row < screens.length; row++) {
			tap(120, MENU_ROW_Y[row]);
			assertEquals(screens[row], view().getClass());
			sm.handleEvent(StateMachine.EVENT_SHOW_MENU);
		}
		sm.handleEvent(StateMachine.EVENT_SELECT_LEVEL);// no level view: stays on the menu
		assertEquals(MenuView.class, view().getClass());
		// Row 3 is Exit; afterwards the current MIDlet is no longer a Main.
		tap(120, MENU_ROW_Y[3]);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
	}

	@Test
	public void backReturnsToMenuAndExitsFromIt() throws Exception {
		// Row 2 opens About; one soft key press goes back to the menu, and a second one exits.
		tap(120, MENU_ROW_Y[2]);
		sm.keyPressed(LEFT_SOFT_KEY);
		assertTrue(view() instanceof MenuView);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Main);
		sm.keyPressed(LEFT_SOFT_KEY);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
	}

	@Test
	public void dragScrollsAboutAndHelp() throws Exception {
		for (int row = 1; row <= 2; row++) {
			tap(120, MENU_ROW_Y[row]);
			int[] before = screen();
			// A press and then two 100-pixel upward drags; an unchanged screen would mean the text
			// did not scroll.
			sm.pointerPressed(120, 300);
			sm.pointerDragged(120, 200);
			sm.pointerDragged(120, 100);
			sm.pointerReleased(120, 100);
			assertFalse(Arrays.equals(before, screen()));
			sm.handleEvent(StateMachine.EVENT_SHOW_MENU);
		}
	}

	@Test
	public void textShorterThanItsFieldStaysPutWhenDragged() throws Exception {
		// Both texts are far smaller than the 240x360 field, so a drag has nothing to scroll and
		// the painted pixels must stay the same.
		MultiLineText[] texts = { new MultiLineText("", 240, 360),
				new MultiLineText("Short text", 240, 360, 0, 20) };
		for (int i = 0; i < texts.length; i++) {
			int[] before = pixels(texts[i]);
			texts[i].pointerPressed(120, 100);
			texts[i].pointerDragged(120, 20);
			assertArrayEquals(before, pixels(texts[i]));
		}
	}

	@Test
	public void swapThatMakesAGroupPopsItAndRefillsTheBoard() throws Exception {
		GameLogic logic = play();
		// After 13 and 14 swap, 13 holds 14's fruit 1, the same as 7 and 1 above it.
		frame(logic, 7, 1);
		logic.idxRandom = new Random() {
			public int nextInt(int bound) {
				return 2000;// fruit 2 for every new cell, so no second group forms
			}
		};
		drag(logic, 13, 30, 0);
		waitForMove();
		// The group of three cells 1, 7 and 13 is expected to score 30.
		assertEquals(30, field(gameView(), "score"));
		assertEquals(GameLogic.CN * GameLogic.RN, logic.buttons.size());
		// After the refill, every cell must be numbered by its index, sit at its grid position and
		// be visible.
		for (int i = 0; i < GameLogic.CN * GameLogic.RN; i++) {
			NewButton button = button(logic, i);
			assertEquals(i, button.getBtnNum());
			assertEquals(cellX(i), button.getX());
			assertEquals(cellY(logic, i), button.getY());
			assertTrue(button.isVisible());
		}
		// Cell 14 now holds 13's old fruit 0, which the swap moved into it.
		assertEquals(0, button(logic, 14).getFrame());
	}

	@Test
	public void tapOrEdgeDragMovesNothing() throws Exception {
		GameLogic logic = play();
		// A tap at the centre of cell 13 moves less than half a cell, so it is not a move.
		tap(cellX(13) + 15, cellY(logic, 13) + 15);
		drag(logic, 6, -30, 0);// off the left edge
		drag(logic, 11, 30, 0);// off the right edge
		drag(logic, 2, 0, -30);// off the top
		drag(logic, 38, 0, 30);// off the bottom
		assertBoardUntouched(logic);
	}

	@Test
	public void hideNotifyStopsTheCountdownAndShowNotifyResumesIt() throws Exception {
		play();
		TimerThread tt = gameView().tt;
		// The first sleep lets a second that is already running pass before sampling. While
		// hidden, two more seconds must leave the count unchanged; after showNotify, two seconds
		// must lower it.
		sm.hideNotify();
		Thread.sleep(1100);
		int seconds = tt.getSeconds();
		Thread.sleep(2100);
		assertEquals(seconds, tt.getSeconds());
		sm.showNotify();
		Thread.sleep(2100);
		assertTrue(tt.getSeconds() < seconds);
	}

	@Test
	public void timeUpIgnoresMoves() throws Exception {
		GameLogic logic = play();
		frame(logic, 7, 1);
		// With the clock at zero, the same swap that pops a group in the first game test must
		// leave board and score alone.
		gameView().tt.setSeconds(0);
		drag(logic, 13, 30, 0);
		assertBoardUntouched(logic);
	}

	@Test
	public void groupSearchStopsAtRowEdges() throws Exception {
		GameLogic logic = play();
		// 5 ends row 0 and 6 starts row 1: equal, but no neighbours
		frame(logic, 5, 1);
		frame(logic, 6, 1);
		// analys is expected to collect the group in logic.marked, which here holds only the start
		// cell.
		logic.analys(5);
		assertEquals(1, logic.marked.size());
		// The mark and the list are cleared by hand; otherwise cell 5 would still count in the
		// second search.
		button(logic, 5).setMarked(false);
		logic.marked.removeAllElements();
		logic.analys(6);
		assertEquals(1, logic.marked.size());
	}

	@Test
	public void poppedCellsAreFilledFromAbove() throws Exception {
		GameLogic logic = play();
		frame(logic, 25, 2);// 19 and 25 make a group of two in column 1
		NewButton[] above = { button(logic, 1), button(logic, 7), button(logic, 13) };
		// Popping 19 and 25 must move cells 1, 7 and 13 down two rows, to 13, 19 and 25,
		// renumbered and repositioned.
		logic.analysExt(19);
		for (int i = 0; i < above.length; i++) {
			int cell = 13 + i * GameLogic.CN;
			assertSame(above[i], button(logic, cell));
			assertEquals(cell, above[i].getBtnNum());
			assertEquals(cellY(logic, cell), above[i].getY());
		}
	}

	/**
	 * Opens the game and lays a board with no group: fruit (2 * row + col) % 5 in each cell.
	 */
	private GameLogic play() throws Exception {
		tap(120, MENU_ROW_Y[0]);
		GameLogic logic = (GameLogic) field(gameView(), "logic");
		for (int i = 0; i < GameLogic.CN * GameLogic.RN; i++) {
			// Side neighbours differ by 1 and vertical ones by 2, modulo 5, so no two adjacent
			// cells ever match.
			frame(logic, i, (2 * (i / GameLogic.CN) + i % GameLogic.CN) % GameLogic.maxSeq);
		}
		return logic;
	}

	private void assertBoardUntouched(GameLogic logic) throws Exception {
		// moving false means no move thread started; the cells must stay numbered in place and the
		// score must stay zero.
		assertEquals(Boolean.FALSE, field(gameView(), "moving"));
		for (int i = 0; i < GameLogic.CN * GameLogic.RN; i++) {
			assertEquals(i, button(logic, i).getBtnNum());
			assertEquals(cellX(i), button(logic, i).getX());
		}
		assertEquals(0, field(gameView(), "score"));
	}

	private void waitForMove() throws Exception {
		// Polls about ten seconds for GameView's move thread to clear moving; on timeout it
		// returns quietly and the asserts that follow fail.
		for (int i = 0; i < 100 && Boolean.TRUE.equals(field(gameView(), "moving")); i++) {
			Thread.sleep(100);
		}
	}

	private void tap(int x, int y) {
		sm.pointerPressed(x, y);
		sm.pointerReleased(x, y);
	}

	/** Drags from the centre of a cell by dx, dy */
	private void drag(GameLogic logic, int cell, int dx, int dy) {
		// The +15 aims at the centre of a 30-pixel cell.
		int x = cellX(cell) + 15, y = cellY(logic, cell) + 15;
		sm.pointerPressed(x, y);
		sm.pointerDragged(x + dx, y + dy);
		sm.pointerReleased(x + dx, y + dy);
	}

	private int[] screen() throws Exception {
		Image image = Image.createImage(240, 400);
		((ActivityInterface) view()).paint(image.getGraphics(), 0, 0);
		return rgb(image);
	}

	private static int[] pixels(MultiLineText text) {
		Image image = Image.createImage(240, 400);
		text.paint(image.getGraphics());
		return rgb(image);
	}

	private static int[] rgb(Image image) {
		int[] rgb = new int[240 * 400];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 400);
		return rgb;
	}

	private static int cellX(int cell) {
		// Matches GameView's layout: column c starts at (c + 1) * 30, so cell 0 sits one cell in
		// from the left.
		return (cell % GameLogic.CN + 1) * 30;
	}

	private static int cellY(GameLogic logic, int cell) {
		// Row r starts at (r + 1) * 30 + delta, the same offset GameView uses to centre the board.
		return (cell / GameLogic.CN + 1) * 30 + logic.delta;
	}

	private static NewButton button(GameLogic logic, int cell) {
		// Goes through logic.keys at the cell index to reach that cell's entry in the buttons
		// table.
		return (NewButton) logic.buttons.get(logic.keys.elementAt(cell));
	}

	private static void frame(GameLogic logic, int cell, int frame) {
		button(logic, cell).setFrame(frame);
	}

	private static Object current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	private Object view() throws Exception {
		return field(sm, "currentView");
	}

	private GameView gameView() throws Exception {
		return (GameView) field(sm, "gameView");
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field it inherits would
		// throw NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
