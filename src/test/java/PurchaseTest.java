/*
 * Runs each SMS purchase through the game's screens, paid and unpaid: submenu power-ups, the
 * revive, the score upload and the offer of later levels. Connection.paid is set before the FIRE
 * that sends, and Connection.lastText is read for the text that was sent; both are reset before
 * and after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** SMS purchases, answered by the billing stand-in; only these tests set it paid. */
public class PurchaseTest {

	GameCanvas game;

	@Before
	public void start() {
		game = Host.start();
		Connection.paid = false;
		Connection.lastText = null;
	}

	@After
	public void unpaid() {
		Connection.paid = false;
		// Resumes a loop that buy left held.
		Host.release();
	}

	/** Buys submenu item i (keypad 1 to 5) with the loop held; returns {bullet, fire, shield, bombs}. */
	private int[] buy(int i) {
		// The loop is held so that no frame changes the stats between the presses; they start from
		// the known values set below.
		Host.hold();
		LevelScreen.bulletLevel = 1;
		LevelScreen.fireRate = 0;
		LevelScreen.shield = 0;
		LevelScreen.missileLevel = 1;
		GameCanvas.passLevel = false;
		Host.press(-7);
		assertEquals(6, GameCanvas.gameState);
		// Keypad 1 + i maps to key 10 + i, which selects row i + 1 and so opens offer i.
		Host.press(Canvas.KEY_NUM1 + i);
		assertEquals(7, GameCanvas.gameState);
		Host.action(Canvas.FIRE);
		assertEquals(3, GameCanvas.gameState);
		return new int[] { LevelScreen.bulletLevel, LevelScreen.fireRate, LevelScreen.shield, LevelScreen.missileLevel };
	}

	@Test
	public void powerUpsChangeNothingUnpaid() {
		Host.stage();
		for (int i = 0; i < 5; i++) {
			int[] got = buy(i);
			// Unpaid, the values set in buy stay: bullet 1, fire 0, shield 0, bombs 1.
			assertEquals("item " + i, "[1, 0, 0, 1]", java.util.Arrays.toString(got));
			assertFalse(GameCanvas.passLevel);
			Host.release();
		}
		assertEquals(null, Connection.lastText);
	}

	@Test
	public void powerUpsPaid() {
		Host.stage();
		Connection.paid = true;
		// Bombs are added to, so 1 + 3 gives 4; the other stats are set outright.
		String[] expected = { "[4, 0, 0, 1]", "[1, 3, 0, 1]", "[1, 0, 3, 1]", "[1, 0, 0, 4]" };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], java.util.Arrays.toString(buy(i)));
			assertEquals(GameUtil.getSmsCode((byte) i), Connection.lastText);
			Host.release();
		}
		// the skip ends the stage, and the next part starts unpaused
		buy(4);
		assertTrue(GameCanvas.passLevel);
		Host.release();
		// Once released, the skip ends part 0, and updateStage starts part 1 with paused cleared.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return LevelScreen.part == 1 && game.screen.state == 0;
			}
		});
		assertFalse(LevelScreen.paused);
	}

	@Test
	public void reviveAndUpload() {
		Host.stage();
		Connection.paid = true;
		game.screen.state = -4;
		Host.waitState(7);
		Host.action(Canvas.FIRE);
		assertEquals(3, GameCanvas.gameState);
		assertEquals(0, game.screen.state);
		assertEquals(3, game.screen.lives);

		Connection.paid = false;
		game.screen.state = -4;
		Host.waitState(7);
		// Unpaid, the revive offer ends the game and shows the upload offer; the paid upload then
		// leads to the menu.
		Host.action(Canvas.FIRE);
		assertEquals(7, GameCanvas.gameState);
		Connection.paid = true;
		Host.action(Canvas.FIRE);
		assertEquals(GameUtil.getSmsCode((byte) 7), Connection.lastText);
		assertEquals(1, GameCanvas.gameState);
	}

	@Test
	public void nextLevelsPastSmsLevel() throws Exception {
		for (int paid = 0; paid < 2; paid++) {
			GameUtil.scores[5] = GameUtil.scores[6] = GameUtil.scores[7] = 0;
			Host.stage();
			// Ending part 1 moves level 0 to 1. Then level + 1 = 2 passes the smsLevel of 1 that
			// newGame set, so the level offer shows.
			LevelScreen.part = 1;
			LevelScreen.score = 140;
			game.screen.state = 4;
			Host.waitState(7);
			Connection.paid = paid == 1;
			Host.action(Canvas.FIRE);
			assertEquals(paid == 1 ? 5 : 1, GameUtil.loadSmsLevel());
			if (paid == 1) {
				assertEquals(5, GameCanvas.gameState);
				continue;
			}
			// declined, the game ends: the level's points go to the high scores, then the upload offer
			Host.uploadOfferThenMenu(140);
		}
	}
}
