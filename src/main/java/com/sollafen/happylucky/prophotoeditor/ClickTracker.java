/*
 * Static fields, so one count runs across every screen for the life of the process.
 */
package com.sollafen.happylucky.prophotoeditor;

/**
 * Shared click counter for the ads: when clickCount reaches clickLimit an ad is shown and the
 * count restarts at 1, so every third counted click shows one.
 */
public class ClickTracker {

	public static int clickLimit = 3;
	public static int clickCount = 1;
}
