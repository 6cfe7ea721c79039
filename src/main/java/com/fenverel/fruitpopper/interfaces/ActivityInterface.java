package com.fenverel.fruitpopper.interfaces;

import javax.microedition.lcdui.Graphics;

/**
 * Screen contract the state machine drives: resources are loaded, painted into a w by h area, fed
 * pointer events and released on pause.
 */
public interface ActivityInterface {
	
	/**
	 * Инициализация ресурсов, например, шрифта и пр.
	 */
	
	public void initResources();

	/**
	 * Вывод содержимого на дисплей
	 */
	
	/**
	 * Drawing contents on display
	 */
	
	public void paint(Graphics graphics, int w, int h);
	
	/**
	 * Реакция на касание экрана
	 */
	
	/**
	 * Handle pointer events
	 */
	
	public void pointerPressed(int x, int y);
	public void pointerReleased(int x, int y);
	public void pointerDragged(int x, int y);
	
	/**
	 * Освобождение ресурсов, например при сворачивании приложения
	 */
	
	/**
	 * Release resources, for example at pauseApp()
	 */
	
	public void refreshResources();
	
	/**
	 * Reports whether initResources has finished, so painting can wait for loaded resources.
	 */
	public boolean isReady();
	
}
