/*
 * Abstract MIDlet base that makes subclasses supply an exit() method.
 */
package com.fenverel.fruitpopper.interfaces;

import javax.microedition.midlet.MIDlet;

public abstract class MainMIDlet  extends MIDlet{

	public abstract void exit();
}
