import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Starts MainMidlet once per JVM in MicroEmulator's headless mode, in-process, and drives it as a
 * user would: keys, taps and waits on the game's own thread.
 */
public class Host {

	static GameCanvas game;

	static synchronized GameCanvas start() {
		// Started once per JVM; every later call returns the same canvas.
		if (game == null) {
			new Thread() {
				public void run() {
					// With the system class loader, the MIDlet's classes are the ones the tests
					// reference, so the statics read here are the game's own.
					org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "MainMidlet" });
				}
			}.start();
			waitFor(new Check() {
				public boolean ok() {
					// Ready once the canvas shows the notice screen and the run loop's thread
					// exists.
					return MainMidlet.instance != null && MainMidlet.instance.game != null && GameCanvas.gameState == 0
							&& loop() != null;
				}
			});
			game = MainMidlet.instance.game;
			// 10 ms frames instead of 80 keep the waits short.
			GameCanvas.frameTime = 10;
		}
		return game;
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(Check check) {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			// A wait longer than 30 s fails the test.
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(2);
		}
	}

	static void waitState(final int state) {
		waitFor(new Check() {
			public boolean ok() {
				return GameCanvas.gameState == state;
			}
		});
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** A key press and release; a stage reads it for one frame at least. */
	static void press(int keyCode) {
		// The release only sets a flag. The stage clears the key after its next update.
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	static void action(int gameAction) {
		press(game.getKeyCode(gameAction));
	}

	/** Chooses a main menu item with the navigation keys. */
	static void menu(int item) {
		// setScreen puts the cursor on row 0, so `item` DOWN presses reach the item.
		game.setScreen(1);
		for (int i = 0; i < item; i++) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	/** A new game from the menu, past the first story, into the tutorial. */
	static void newGame() {
		// With smsLevel 1, the next-levels offer comes after the first level.
		GameCanvas.smsLevel = 1;
		menu(0);
		waitState(5);
		action(Canvas.FIRE);
		waitState(3);
	}

	/** A new game with the tutorial skipped by the left soft key. */
	static void stage() {
		newGame();
		press(-6);
		waitFor(new Check() {
			public boolean ok() {
				return !game.screen.intro;
			}
		});
	}

	/** At the end of a game: the upload offer, answered unpaid, leads to the menu, and the total is stored. */
	static void uploadOfferThenMenu(int total) throws Exception {
		assertEquals(7, GameCanvas.gameState);
		assertEquals(7, get(game, "smsIndex"));
		action(Canvas.FIRE);
		assertEquals(1, GameCanvas.gameState);
		GameUtil.scores[5] = 0;
		GameUtil.loadScores();
		assertEquals(total, GameUtil.scores[5]);
	}

	/** Stops the game's thread between frames, so a test may read and draw without it. */
	static void hold() {
		// 100000000 ms is about 28 hours, so the next sleep outlasts any test.
		GameCanvas.frameTime = 100000000;
		Graphics painted;
		do {
			waitFor(new Check() {
				public boolean ok() {
					StackTraceElement[] stack = loop().getStackTrace();
					return stack.length > 1 && stack[0].getMethodName().startsWith("sleep") && stack[1].getMethodName().equals("run");
				}
			});
			// the sleep may still be the last short one: held once no frame paints for a while
			painted = GameCanvas.graphics;
			GameCanvas.graphics = null;
			sleep(100);
		} while (GameCanvas.graphics != null);
		// Paint's Graphics is put back, so helpers that draw on it still have one.
		GameCanvas.graphics = painted;
	}

	static void release() {
		GameCanvas.frameTime = 10;
		// frameTime is set first, so the interrupted sleep ends and the next frame sleeps only 10
		// ms.
		loop().interrupt();
	}

	private static Thread loop() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement element : thread.getStackTrace()) {
				if (element.getClassName().equals("GameCanvas") && element.getMethodName().equals("run")) {
					return thread;
				}
			}
		}
		// null until the game's thread has entered run.
		return null;
	}

	static Object get(Object target, String name) throws Exception {
		// getDeclaredField finds only fields of the target's own class, private ones included.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	static void call(Object target, String name, int... args) throws Exception {
		Class[] types = new Class[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only methods whose parameters are all int can be called.
			types[i] = int.class;
			values[i] = Integer.valueOf(args[i]);
		}
		Method method = target.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(target, values);
	}
}
