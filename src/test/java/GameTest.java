/*
 * Drives the one running game, which Host starts, through its screens: the notice, the menu items,
 * help paging, the tutorial and a stage, winning, losing and pause. The game's state is static and
 * outlives each test, so each test first sets what it reads. With SMS sends answered unpaid, every
 * offer falls to its declined branch.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The jobs of the game, through MainMidlet started in MicroEmulator's headless mode. */
public class GameTest {

	GameCanvas game;

	@Before
	public void start() {
		game = Host.start();
		org.microemu.cldc.sms.Connection.paid = false;
	}

	@Test
	public void noticeLeadsToTheMenu() {
		game.setScreen(0);
		Host.action(Canvas.FIRE);
		assertEquals(1, GameCanvas.gameState);
	}

	@Test
	public void tutorialGoesOnWithItsKeysThenTheStageRuns() throws Exception {
		Host.newGame();
		assertTrue(game.screen.intro);
		assertArrayEquals(GameUtil.wrapText(GameData.tutorialLines[0], '|', 200), game.tutorialText);
		final int[][] keys = { { Canvas.LEFT, Canvas.RIGHT }, { Canvas.UP, Canvas.DOWN }, { Canvas.FIRE } };
		for (int segment = 0; segment < keys.length; segment++) {
			for (int i = 0; i < keys[segment].length; i++) {
				Host.action(keys[segment][i]);
				// With a frame time of 10 ms, this pause lets a frame read each key before the
				// next one is pressed.
				Host.sleep(30);
			}
			final String[] next = GameUtil.wrapText(GameData.tutorialLines[segment + 1], '|', 200);
			Host.waitFor(new Host.Check() {
				public boolean ok() {
					return next[0].equals(game.tutorialText[0]);
				}
			});
			assertEquals(segment + 1, game.screen.segment);
		}
		// a tap on the hero's body switches its stance
		game.pointerPressed(game.screen.heroX - game.screen.cameraX, game.screen.heroY);
		// The release makes the next frame clear the key, so a currentKey of -1 shows that a frame
		// has read the tap.
		game.pointerReleased(0, 0);
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return GameCanvas.currentKey == -1;
			}
		});
		assertFalse(Integer.valueOf(0).equals(Host.get(game.screen, "action")));

		// the left soft key skips to level 1 part 1, where the hero walks and fires
		Host.press(-6);
		// The left soft key reaches the stage as key 5 and ends the tutorial; level 0, part 0 then
		// begins.
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return !game.screen.intro;
			}
		});
		assertEquals(0, GameCanvas.level);
		assertEquals(0, LevelScreen.part);
		// Pressed and not released, RIGHT stays in currentKey, and the hero walks until it passes
		// x 400 or the stage state changes.
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return game.screen.heroX > 400 || game.screen.state != 0;
			}
		});
		game.keyReleased(0);
		final int frames = game.screen.frameCount;
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				Host.action(Canvas.FIRE);
				return game.screen.frameCount > frames + 100;
			}
		});
	}

	@Test
	public void helpShowsTheIntroPageByPage() {
		Host.menu(1);
		assertEquals(2, GameCanvas.gameState);
		int pages = 1;
		while (GameCanvas.gameState == 2) {
			Host.action(Canvas.FIRE);
			// The last press leaves help for the menu, so pages - 1 counts the pages: with 25
			// lines at 10 a page, presses go to page 1, then page 2, then the menu, and pages ends
			// at 4.
			pages++;
		}
		int lines = GameUtil.wrapText(GameData.introText, '|', 200).length;
		int perPage = (GameCanvas.screenHeight - 60) / GameCanvas.font.getHeight();
		assertEquals((lines + perPage - 1) / perPage, pages - 1);
		assertEquals(1, GameCanvas.gameState);
	}

	@Test
	public void highScoresAndBack() {
		Host.menu(2);
		assertEquals(4, GameCanvas.gameState);
		Host.press(-7);
		assertEquals(1, GameCanvas.gameState);
	}

	@Test
	public void soundOffAndOn() {
		Host.menu(3);
		// Expects sound on at the start; the menu reopens with item 3 selected, so FIRE toggles it
		// back.
		assertFalse(GameUtil.soundEnabled);
		Host.action(Canvas.FIRE);
		assertTrue(GameUtil.soundEnabled);
	}

	@Test
	public void winningPartsAndLevelsGoesOnToTheEnd() throws Exception {
		Host.stage();
		game.screen.state = 4;
		Host.waitFor(new Host.Check() {
			public boolean ok() {
				return LevelScreen.part == 1 && game.screen.state == 0;
			}
		});
		// With smsLevel 5, level + 1 never passes it, so no offer comes and the story screen
		// follows.
		GameCanvas.smsLevel = 5;
		LevelScreen.score = 500;
		game.screen.state = 4;
		Host.waitState(5);
		assertEquals(1, GameCanvas.level);
		GameUtil.scores[0] = 0;
		GameUtil.loadScores();
		assertEquals(500, GameUtil.scores[0]);
		Host.action(Canvas.FIRE);
		Host.waitState(3);
		assertEquals(0, LevelScreen.part);
		assertFalse(game.screen.intro);

		// after the fifth level, the last story, then the total goes to the high scores and the upload offer
		GameUtil.scores[5] = 0;
		// At level 4 the win raises level to 5, and FIRE on the story ends the game: 600 is the
		// 500 kept for level 0 plus the 100 scored here.
		GameCanvas.level = 4;
		LevelScreen.part = 1;
		LevelScreen.score = 100;
		game.screen.state = 4;
		Host.waitState(5);
		Host.action(Canvas.FIRE);
		Host.uploadOfferThenMenu(600);
	}

	@Test
	public void losingEndsTheGameWithItsScore() {
		GameUtil.scores[5] = GameUtil.scores[6] = GameUtil.scores[7] = 0;
		Host.stage();
		LevelScreen.score = 777;
		game.screen.state = -4;
		Host.waitState(7);
		// The first right soft key declines the revive and ends the game, which moves to the
		// upload offer; the second declines that and opens the menu.
		Host.press(-7);
		Host.press(-7);
		assertEquals(1, GameCanvas.gameState);
		GameUtil.scores[5] = 0;
		GameUtil.loadScores();
		assertEquals(777, GameUtil.scores[5]);
	}

	@Test
	public void pauseReleasesTheImagesAndGoesOn() throws Exception {
		Host.stage();
		MainMidlet.instance.pauseApp();
		assertEquals(9, GameCanvas.gameState);
		// pauseApp is expected to free the stage's images, and FIRE on the pause screen to load
		// them again.
		assertNull(((Image[]) Host.get(game.screen, "spriteImages"))[0]);
		Host.action(Canvas.FIRE);
		assertEquals(3, GameCanvas.gameState);
		assertNotNull(((Image[]) Host.get(game.screen, "spriteImages"))[0]);
	}
}
