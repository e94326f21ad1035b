/*
 * Checks the stage's rules on a LevelScreen of its own, reaching private members by reflection
 * while the game's loop is held between frames. Also checks GameUtil's random ranges and its
 * number and sprite drawing on offscreen images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules that the stage rests on, with the game's thread held between frames. */
public class RulesTest {

	GameCanvas game;
	LevelScreen screen;

	@Before
	public void start() {
		game = Host.start();
		// Off the stage screen, frames no longer update a stage.
		game.setScreen(1);
		Host.hold();
		// A separate LevelScreen leaves the loop's own screen untouched.
		screen = new LevelScreen(game);
	}

	@After
	public void go() {
		Host.release();
	}

	private LevelScreen stage(int level, int part) {
		GameCanvas.level = level;
		LevelScreen.part = part;
		screen.startStage(level);
		return screen;
	}

	@Test
	public void enemiesSpawnWithTheirStagesHitPointsStanceAndHeight() throws Exception {
		stage(4, 1);
		int[][] enemies = (int[][]) Host.get(screen, "enemies");
		for (int type = 0; type < 6; type++) {
			Host.set(screen, "enemyCounts", new int[6]);
			Host.call(screen, "spawnEnemy", type);
			int[] enemy = enemies[0];
			assertEquals(type, enemy[0]);
			// Row 9 is the row that the test ties to level 4, part 1.
			assertEquals(GameData.enemyHitPoints[9][type], enemy[1]);
			assertTrue(contains(GameData.enemyStances[type], enemy[4]));
			if (type <= 3) {
				// Only types 0 to 3 are checked for height, which is stored as the table's value
				// plus 30.
				assertTrue(contains(GameData.spawnHeights[type], enemy[8] - 30));
			}
			// Freeing slot 0 lets the next type spawn there.
			enemy[0] = -1;
		}
	}

	private static boolean contains(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) return true;
		}
		return false;
	}

	@Test
	public void aDiverReachingTheGroundLeavesTheOtherEnemiesMoving() throws Exception {
		stage(1, 0);
		int[][] enemies = (int[][]) Host.get(screen, "enemies");
		// Index 0 holds the type and index 8 the y; the diver, type 3, starts on groundLine.
		enemies[0] = new int[] { 3, 5, 5, 1, 3, 0, 4, screen.cameraX + 100, LevelScreen.groundLine };
		enemies[1] = new int[] { 1, 5, 5, 1, 0, 0, 0, screen.cameraX + 100, 100 };
		Host.call(screen, "updateEnemyFrames");
		assertEquals(-1, enemies[0][0]);
		// Slot 1's index 3 is expected to go from 1 to 2 in the same call.
		assertEquals(2, enemies[1][3]);
	}

	@Test
	public void walkingLeftTheFireKeyMovesLeft() throws Exception {
		stage(1, 0);
		Host.set(screen, "action", Integer.valueOf(2));
		Host.set(screen, "key", Integer.valueOf(4));
		screen.heroX = 200;
		Host.call(screen, "updateAction");
		// Walking left with FIRE held moves the hero 4 pixels, from 200 to 196.
		assertEquals(196, screen.heroX);
	}

	@Test
	public void theSecondPartKeepsTheLowStanceAndItsHitBox() throws Exception {
		stage(1, 0);
		Host.set(screen, "lastActionFrame", Integer.valueOf(0));
		Host.call(screen, "setAction", 4, 0);
		LevelScreen.part = 1;
		screen.startStage(1);
		// The low stance set in part 0 stays through startStage for part 1, with its 46 by 27 hit
		// box.
		assertEquals(4, Host.get(screen, "action"));
		assertEquals(46, screen.heroWidth);
		assertEquals(27, screen.heroHeight);
	}

	@Test
	public void randomValuesStayInTheirRange() throws Exception {
		Field field = GameUtil.class.getDeclaredField("random");
		field.setAccessible(true);
		Object saved = field.get(null);
		field.set(null, new Random() {
			// Integer.MIN_VALUE is the one int whose negation overflows back to itself; the
			// results must still fall in range.
			public int nextInt() {
				return Integer.MIN_VALUE;
			}
		});
		try {
			int value = GameUtil.randomInt(100);
			assertTrue(value >= 0 && value < 100);
			value = GameUtil.randomRange(5, 10);
			assertTrue(value >= 5 && value < 10);
		} finally {
			// The field is static, so the generator is put back for the other tests.
			field.set(null, saved);
		}
	}

	/** A white sheet drawn onto a black screen; returns the screen's first row. */
	private static int[] draw(Image sheet, int value, int id, int align) {
		Graphics g = sheet.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
		Image target = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The drawing helpers take no Graphics, so the target's Graphics goes into
		// GameCanvas.graphics.
		GameCanvas.graphics = target.getGraphics();
		GameCanvas.graphics.setColor(0);
		GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (id < 0) {
			GameUtil.drawNumber(sheet, value, 100, 0, align);
		} else {
			GameUtil.drawImageAligned(sheet, 0, 0, id, align);
		}
		int[] row = new int[GameCanvas.screenWidth];
		target.getRGB(row, 0, row.length, 0, 0, row.length, 1);
		for (int i = 0; i < row.length; i++) {
			row[i] &= 0xffffff;
		}
		return row;
	}

	@Test
	public void numbersAlignOnTheirFivePixelDigits() {
		Image sheet = Image.createImage(240, 326);
		int[] row = draw(sheet, 10, -1, Graphics.RIGHT);
		// The number 10, drawn right-aligned at x 100 as two 5-pixel digits, covers pixels 90 to
		// 99.
		assertEquals(0, row[89]);
		assertEquals(0xffffff, row[90]);
		assertEquals(0xffffff, row[99]);
		assertEquals(0, row[100]);
		row = draw(sheet, 10, -1, Graphics.HCENTER);
		// Centered on 100, the same 10 pixels cover 95 to 104.
		assertEquals(0, row[94]);
		assertEquals(0xffffff, row[95]);
		assertEquals(0xffffff, row[104]);
	}

	@Test
	public void anIdPastTheTableDrawsTheWholeImage() {
		// An id equal to the table's length draws the whole 1000-pixel-wide sheet, which fills the
		// row.
		int[] row = draw(Image.createImage(1000, 10), 0, GameData.spriteRects.length, Graphics.TOP | Graphics.LEFT);
		assertEquals(0xffffff, row[0]);
		assertEquals(0xffffff, row[GameCanvas.screenWidth - 1]);
	}
}
