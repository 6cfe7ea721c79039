package com.am.adlib;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service library: it reaches no network and serves a blank banner. Only the
 * members the game calls are here.
 */
public class Ad {

	private int width;

	private Ad(int width) {
		this.width = width;
	}

	public static Ad start(MIDlet midlet, int appId, int width, int height) {
		System.out.println("Ad.start() appId " + appId);
		return new Ad(width);
	}

	public BannerSprite createBannerSprite() {
		return new BannerSprite(width);
	}

	public void startAd() {
		System.out.println("Ad.startAd()");
	}

	public void stopAd() {
		System.out.println("Ad.stopAd()");
	}

	public void openLink() {
		System.out.println("Ad.openLink()");
	}
}
