package com.fenverel.fruitpopper.statemachine;

import javax.microedition.lcdui.game.Sprite;

public class PowerThread extends Thread{
	
	Sprite sprite;
	/**
	 * While active is false the thread only polls every 50 ms; when true the sprite advances about
	 * every 125 ms.
	 */
	public boolean active = false;
	public PowerThread(Sprite brush){
		sprite = brush;
	}
	
	public void power(){

		sprite.nextFrame();		
		
	}
	
	public void setSprite(Sprite spr){
		sprite = spr;
	}
	
	public void run(){
		// Loops forever with no exit condition, so the thread lasts as long as the application.
		while (true){
			if (active){
				power();
				try {Thread.sleep(75);} catch (InterruptedException e) {e.printStackTrace();}
			}
			try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
	
	
}
