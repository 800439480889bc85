/*
 * Entry point of the game: the constructor builds the game canvas, restores saved data through
 * SaveManager and starts the canvas thread; startApp shows the canvas and destroyApp replaces the
 * stored save with the current state. quit runs that save before telling the platform the MIDlet
 * is done.
 */
package com.renrolia.games.wrestling;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.WrestlingCanvas;
import unnamed.SaveManager;

public class WrestlingMIDlet extends MIDlet
{
	private WrestlingCanvas gameCanvas;
	private SaveManager saveManager;

	public WrestlingMIDlet()
	{
		try
		{
			gameCanvas = new WrestlingCanvas(false, this);
			saveManager = new SaveManager(gameCanvas);
			saveManager.load();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		gameCanvas.startThread();
		gameCanvas.thread.start();
	}

	public void startApp()
	{
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		SaveManager.deleteSave();
		saveManager.save();
		saveManager = null;
		gameCanvas = null;
	}

	public final void quit()
	{
		try
		{
			// The save runs through destroyApp here because notifyDestroyed alone does not call
			// destroyApp.
			destroyApp(true);
		}
		catch (MIDletStateChangeException e)
		{
			e.printStackTrace();
		}
		notifyDestroyed();
	}
}
