/*
 * Callback interface of four methods, taking a state code, an event code, a string or nothing.
 */
package com.fenverel.fruitpopper.interfaces;

public interface ActivityListener {

	public void changeState(int newState);
	
	public void handleEvent(int event);
	
	public void addText(String value);
	
	public void removeText();
}
