import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

	public static MainMidlet instance;
	public GameCanvas game = null;

	public MainMidlet() {
		instance = this;
		if (game == null) {
			game = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(game);
		new Thread(game).start();
	}

	public void startApp() {
	}

	/**
	 * Called when the application is paused.
	 * <p>
	 * Stops the sound and, while a game is running outside the intro,
	 * switches to screen 9 and releases resources.
	 * 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		// stop sound
		GameUtil.stopSound();
		if (GameCanvas.gameState == 3) {
			// stop game
			if (!game.screen.intro) {
				game.setScreen(9);
				GameCanvas.releaseResources();
			}
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		// instance is cleared after notifyDestroyed, so any later use of MainMidlet.instance
		// (resource loading in GameUtil) fails with a null reference.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
