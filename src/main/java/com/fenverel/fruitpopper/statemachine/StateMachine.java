/*
 * Runs the game's full-screen canvas. The constructor sizes the display, loads localized text and
 * starts the ad banner. startApp builds the four views, registers the back command, shows the menu
 * and starts a GameThread that calls render about every INTERVAL milliseconds. Each frame paints
 * the current view, then the banner at the bottom edge, then an optional text label, and flushes
 * the buffer. handleEvent maps event codes to views, touch input goes to the current view and then
 * the banner, and show/hide notifications pause and resume the game view's timer and the ad.
 */
package com.fenverel.fruitpopper.statemachine;

import com.fenverel.fruitpopper.components.Activity;
import com.fenverel.fruitpopper.content.L10n;
import com.fenverel.fruitpopper.interfaces.ActivityInterface;
import com.fenverel.fruitpopper.interfaces.ActivityListener;
import com.fenverel.fruitpopper.interfaces.MainMIDlet;
import com.fenverel.fruitpopper.utils.Log;
import com.fenverel.fruitpopper.views.AboutView;
import com.fenverel.fruitpopper.views.GameView;
import com.fenverel.fruitpopper.views.HelpView;
import com.fenverel.fruitpopper.views.MenuView;
import com.am.adlib.Ad;
import com.am.adlib.BannerSprite;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Main game class, manages game states, views, graphics
 */
public class StateMachine extends GameCanvas implements ActivityListener,
		CommandListener {
	/** id Application for banner */
	private int ID_APP;
	
	/** display banner or not */
	private final boolean SHOW_BANNER = true;
	/** Game interval. Each 100 milliseconds calls render() method */
	public static long INTERVAL = 100;

	/** Constants, related to different Views */
	public final static int EVENT_SHOW_MENU = 101;
	public final static int EVENT_SHOW_ABOUT = 102;
	public final static int EVENT_SHOW_HELP = 103;
	public final static int EVENT_PLAY_GAME = 104;
	public final static int EVENT_SELECT_LEVEL = 105;
	
	public final static int EVENT_EXIT_GAME	= 333; 
	/** Display size */
	public static int displayWidth;
	/**
	 * Both sizes are static and are set once in the constructor; they are passed to every view and
	 * to the ad.
	 */
	public static int displayHeight;

	/** Graphics */
	private Graphics g;
	/**
	 * Static so getMainMIDlet works without an instance; each constructor overwrites it, so the
	 * latest instance wins.
	 */
	private static MainMIDlet mainMIDlet;
	private Command backCommand;

	/** GameThread */
	private GameThread gameThread;

	/** Different Views */
	private ActivityInterface currentView;
	private ActivityInterface menuView;
	private ActivityInterface aboutView;
	private ActivityInterface helpView;
	private ActivityInterface gameView;
	private ActivityInterface levelView;
	private Ad ad;
	public BannerSprite bannerSprite;

	/**
	 * Drawn by paint only while showText is true; removeText hides the label but keeps the string.
	 */
	private String text;
	private boolean showText = false;

	public StateMachine(MainMIDlet midlet) {
		// GameCanvas(true) suppresses key events for game action keys, so keyPressed still sees
		// other keys such as the soft key it checks.
		super(true);
		Log.log("StateMachine()");
		mainMIDlet = midlet;
		setFullScreenMode(true);
		// Sizes are read after full-screen mode is set. initBanner needs both the sizes and the
		// localized appId, so it must run last.
		calculateDisplayVariables();
		initL10n();
		initBanner(midlet);
	}

	public void startApp() {
		Log.log("StateMachine.startApp()");
		// A repeated startApp reuses the thread, and requestStart then wakes it instead of
		// starting it again.
		if (gameThread == null) {
			gameThread = new GameThread(this);
		}

		initViews();
		initListeners();

		// The menu is made current before the loop starts, so render never paints with a null
		// view.
		handleEvent(EVENT_SHOW_MENU);// change current view to MenuView
		gameThread.requestStart();// start game
	}

	/**
	 * Unknown event codes are ignored. EVENT_SELECT_LEVEL switches to levelView, which initViews
	 * never assigns, so it is ignored while levelView is null.
	 */
	public void handleEvent(int event) {
		Log.log("StateMachine.handleEvent() " + event);
		switch (event) {
		case EVENT_SHOW_MENU:
			changeView(menuView);
			break;
		case EVENT_SHOW_ABOUT:
			changeView(aboutView);
			break;
		case EVENT_SHOW_HELP:
			changeView(helpView);
			break;
		case EVENT_PLAY_GAME:
			changeView(gameView);
			break;
		case EVENT_SELECT_LEVEL:
			if (levelView != null)
				changeView(levelView);
			break;
		case EVENT_EXIT_GAME:
			mainMIDlet.exit();
			break;			
		default:
			break;
		}
	}

	public void addText(String value) {
		text = value;
		showText = true;
	}

	public void removeText() {
		showText = false;
	}

	/**
	 * Refresh screen, draw all views. Here initialize Graphics instance
	 */
	public void render() {
		// The graphics object is fetched again for every frame before painting and flushing.
		g = getGraphics();
		paint(g);
		flushGraphics();
	}

	/**
	 * Actually draws currentView and manages banner view
	 */
	public void paint(Graphics graphics) {
		if (currentView != null)
			currentView.paint(graphics, 0, 0);

		// The banner is moved to the bottom edge on every frame, whatever position initBanner gave
		// it.
		bannerSprite.setPosition(0,
				displayHeight - bannerSprite.getHeight());
		bannerSprite.paint(graphics);

		if (showText) {
			// label
			graphics.setColor(0x000000f0);
			graphics.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			// The label is centred horizontally, with its top at y = 100.
			graphics.drawString(text, getWidth() / 2, 100,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void changeView(ActivityInterface activity) {
		Log.log("StateMachine.changeView()");
		// A null activity throws a NullPointerException here, which happens for EVENT_SELECT_LEVEL
		// when handleEvent's null check is skipped.
		System.out.println(activity.getClass());
		currentView = activity;
		// Resources are refreshed on every switch, including a switch back to a view already
		// shown.
		activity.refreshResources();
	}

	public void pointerPressed(int x, int y) {
		Log.log("StateMachine.pointerPressed()");
		// Needs a current view, so touches before startApp throw a NullPointerException.
		currentView.pointerPressed(x, y);
		bannerSprite.touchDown(x, y);
	}
	
	public void pointerReleased(int x, int y) {
		Log.log("StateMachine.pointerReleased()");
		currentView.pointerReleased(x, y);
		// The view receives the release first; the ad link opens only when the banner reports a
		// completed touch.
		if(bannerSprite.touchUp(x, y)){
			ad.openLink();
		}
	}
	
	public void pointerDragged(int x, int y) {
		currentView.pointerDragged(x, y);
	}

	/**
	 * Method is not implemented, it only logs the call
	 */
	public void changeState(int state) {
		Log.log("StateMachine.changeState()");		
	}
	
	private void initL10n(){
		Log.log("StateMachine.initL10n()");
		try {
			// Load failures are only logged, and construction continues.
			L10n.initTextRes();
		} catch (UnsupportedEncodingException e) {
			Log.log(e.getMessage());
		} catch (IOException e) {
			Log.log(e.getMessage());
		}
	}

	private void initViews() {
		Log.log("StateMachine.initViews()");
		if (menuView == null) {
			menuView = new MenuView(this, displayWidth, displayHeight);
			menuView.initResources();
		}

		if (aboutView == null) {
			aboutView = new AboutView(this, displayWidth, displayHeight);
			aboutView.initResources();
		}

		if (helpView == null) {
			helpView = new HelpView(this, displayWidth, displayHeight);
			helpView.initResources();
		}

		if (gameView == null) {
			gameView = new GameView(this, displayWidth, displayHeight);
			gameView.initResources();
		}
	}

	private void initListeners() {
		Log.log("StateMachine.initListeners()");
		backCommand = new Command("", Command.BACK, 1);
		addCommand(backCommand);

		// Set the listener
		setCommandListener(this);
	}

	private void calculateDisplayVariables() {
		Log.log("StateMachine.calculateDisplayVariables()");
		g = getGraphics();
		displayHeight = getHeight();
		displayWidth = getWidth();
	}
	
	

	private void initBanner(MIDlet midlet) {
		Log.log("StateMachine.createBanner()");
		System.out.println(L10n.get("appId"));
		// The appId text is parsed as a decimal int; a non-numeric value throws
		// NumberFormatException out of the constructor.
		ID_APP = Integer.parseInt(L10n.get("appId"));
		
		ad = Ad.start(midlet, ID_APP, displayWidth, displayHeight);

		bannerSprite = ad.createBannerSprite();

		if (displayWidth != 400)
			bannerSprite.setPosition(0, displayHeight - Activity.BANNER_HEIGHT);

		ad.startAd();
	}

	/**
	 * Channels call when goes from pause to resume state
	 */
	protected void showNotify() {
		Log.log("StateMachine.showNotify()");
		// gameView is null until startApp runs, and the check keeps an early showNotify from
		// failing.
		if(gameView != null){
		((GameView)gameView).tt.setRunning(true);// resume time
		}
		ad.startAd();
	}
	
	/**
	 * Channels call when goes from resume to pause state
	 */
	protected void hideNotify() {
		Log.log("StateMachine.hideNotify()");
		if(gameView != null){
			((GameView)gameView).tt.setRunning(false);// pause time
		}
		ad.stopAd();
	}

	public void commandAction(Command command, Displayable displayable) {
		Log.log("StateMachine.commandAction()");
		// Back from the menu exits the app; from any other view it returns to the menu.
		if (currentView == menuView) {
			mainMIDlet.exit();
		} else {
			handleEvent(EVENT_SHOW_MENU);
		}
	}

	/**
	 * In full screen mode the host hands the soft keys here, not to the back command.
	 */
	protected void keyPressed(int keyCode) {
		// Only key code -6 acts as back; all other keys are ignored.
		if (keyCode == -6)
			commandAction(backCommand, this);
	}

	public static MainMIDlet getMainMIDlet() {
		return mainMIDlet;
	}
	//===========================================================//

	/**
	 * Game thread class
	 * 
	 */
	static class GameThread extends java.lang.Thread {
		/**
		 * pause starts true, so run waits until requestStart clears it and notifies.
		 */
		private boolean pause;
		private boolean stop;
		private boolean started;
		final StateMachine stateMachine;

		/**
		 * Initialize parameters
		 * 
		 * @param stateMachine
		 *            reference
		 */
		public GameThread(StateMachine stateMachine) {
			this.stateMachine = stateMachine;
			this.pause = true;
			this.stop = false;
			this.started = false;
			Log.log("GameThread()");
		}

		/**
		 * The first call starts the thread; later calls wake it from wait.
		 */
		public void requestStart() {
			pause = false;
			if (!started) {
				start();
				started = true;
			} else {
				synchronized (this) {
					notify();
				}
			}
		}

		/**
		 * Takes effect at the next loop pass, where the thread waits until requestStart.
		 */
		public void requestPause() {
			pause = true;
		}

		/**
		 * stop is checked only at the top of the loop, so a paused thread keeps waiting until it
		 * is notified.
		 */
		public void requestStop() {
			stop = true;
		}

		public void run() {
			System.out.println("Run start");
			
			long lastRun = 0;
			long timeToSleep = 0;
			while (!stop) {
				// Every exception, including interruption of sleep or wait, is swallowed and the
				// loop continues.
				try {
					if (pause) {
						synchronized (this) {
							wait();
						}
					} else {
						lastRun = System.currentTimeMillis();
						stateMachine.render();
						// The sleep fills out the rest of the frame: with INTERVAL 100 and a 30 ms
						// render it sleeps 70 ms, and a 130 ms render gives -30, clamped to 0.
						timeToSleep = INTERVAL
								- (System.currentTimeMillis() - lastRun);
						Thread.sleep((timeToSleep < 0) ? 0 : timeToSleep);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
