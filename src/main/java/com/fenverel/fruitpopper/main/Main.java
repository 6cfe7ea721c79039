/*
 * Runs the game as a MIDlet. The first startApp creates one StateMachine, and every startApp shows
 * it on the display and calls its startApp. exit runs destroyApp, then notifyDestroyed.
 */
package com.fenverel.fruitpopper.main;

import com.fenverel.fruitpopper.interfaces.MainMIDlet;
import com.fenverel.fruitpopper.statemachine.StateMachine;
import com.fenverel.fruitpopper.utils.Log;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MainMIDlet {

	private StateMachine stateMachine;

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {

	}

	public void exit() {
		Log.log("Main.exit");

		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
		notifyDestroyed();
	}

	protected void pauseApp() {

	}

	protected void startApp() throws MIDletStateChangeException {
		Log.log("MainMIDlet.startApp()");
		// startApp can run again after pauseApp, so an existing state machine is reused rather
		// than rebuilt.
		if (stateMachine == null)
			stateMachine = new StateMachine(this);

		Display.getDisplay(this).setCurrent(stateMachine);
		stateMachine.startApp();
	}

}
