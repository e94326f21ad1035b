import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The game's screen and its thread. gameState picks the screen: 0 notice, 1 main menu, 2 help,
 * 3 a stage (with the tutorial), 4 high scores, 5 story, 6 stage submenu, 7 SMS offer, 9 pause.
 */
public class GameCanvas extends Canvas implements Runnable {

	public static int gameState = 0;
	/**
	 * Zero-based level: stages 0 to 4. Level 5 means the last story is on screen, and OK there
	 * ends the game.
	 */
	public static int level = 0;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static Font font = null;
	public static Graphics graphics = null;
	/** Milliseconds per frame. */
	public static int frameTime = 80;
	/** Key code as LevelScreen reads it; -1 when no key is held. */
	public static int currentKey = -1;
	/** One-shot skip of the stage, handled by LevelScreen. */
	public static boolean passLevel = false;
	/** Set by LevelScreen when a stage (not the tutorial) begins. */
	public static boolean levelStarted = false;
	public static int credits = 0;
	public static int bonus = 0;
	/** The level paid up to. */
	public static int smsLevel = 1;
	public static String smsPrefix = null;
	public static String smsCode = null;
	public static int spawnHeightBase = 0;

	/** spriteRects ids of the soft keys drawn during a stage; -1 draws none. */
	private static int leftKey = -1;
	private static int rightKey = -1;
	/**
	 * Both drawing and hit-testing of the soft keys use this, so taps line up with what is drawn.
	 */
	private static final int margin = 2;

	public LevelScreen screen = null;
	public String[] tutorialText = null;

	/** Sheet that GameData.spriteRects cut: soft keys, HUD, digits. */
	private Image uiImage = null;

	/** Lines of the current page or menu, the menu's cursor and the page shown. */
	private String[] lines = null;
	private int selected = 0;
	private int page = 0;
	/** helpMessages index of the SMS offer on screen 7. */
	private int smsIndex = 0;
	/** A released key stays readable until one frame has run. */
	private boolean released = false;

	private static final String[] menuItems = { "开始游戏", "游戏帮助", "最高分数", "声音：", "退出游戏" };

	public GameCanvas(MainMidlet midlet) {
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		screen = new LevelScreen(this);
		uiImage = GameUtil.loadImage("ui.png");
		// getAppProperty gives null for a property the descriptor does not define.
		smsPrefix = midlet.getAppProperty("SMS-Prefix");
		smsCode = midlet.getAppProperty("SMS-Code");
		setScreen(0);
	}

	public static void setSoftKeys(int left, int right) {
		leftKey = left;
		rightKey = right;
	}

	public static void clearKey() {
		currentKey = -1;
	}

	/** Releases the stage's images and stops the sound. */
	public static void releaseResources() {
		MainMidlet.instance.game.screen.releaseImages();
		GameUtil.stopSound();
	}

	public void setScreen(int state) {
		// Every screen change puts the cursor on the first row and the first page.
		selected = 0;
		page = 0;
		switch (state) {
		case 0:
			lines = wrap(GameData.noticeText, '\n');
			break;
		case 1:
			lines = new String[menuItems.length];
			// A copy, so the sound suffix is never appended to menuItems itself.
			System.arraycopy(menuItems, 0, lines, 0, lines.length);
			lines[3] += GameUtil.soundEnabled ? "开" : "关";
			break;
		case 2:
			lines = wrap(GameData.introText, '|');
			break;
		case 4:
			// Entries 5 to 7 of scores form the high-score table. setScore writes entries by level
			// index.
			lines = new String[] { menuItems[2], "" + GameUtil.scores[5], "" + GameUtil.scores[6], "" + GameUtil.scores[7] };
			break;
		case 5:
			lines = wrap(GameData.storyLines[level], '|');
			break;
		case 6:
			// Row 0 continues and the last row returns to the menu. Rows 1 to n are the power-ups,
			// which confirm offers helpMessages 0 to n-1.
			lines = new String[GameData.powerUpNames.length + 2];
			lines[0] = "继续游戏";
			System.arraycopy(GameData.powerUpNames, 0, lines, 1, GameData.powerUpNames.length);
			lines[lines.length - 1] = "返回菜单";
			break;
		case 7:
			lines = wrap(GameData.helpMessages[smsIndex], '|');
			break;
		case 9:
			lines = new String[] { "游戏暂停" };
			break;
		}
		gameState = state;
	}

	public void run() {
		GameUtil.loadScores();
		smsLevel = GameUtil.loadSmsLevel();
		// The thread ends once MainMidlet.exitApp has cleared the instance.
		while (MainMidlet.instance != null) {
			long start = System.currentTimeMillis();
			if (gameState == 3) {
				updateStage();
			}
			repaint();
			serviceRepaints();
			// With 80 ms frames, a frame that took 30 ms sleeps 50. A frame over 80 ms still
			// sleeps 1 ms.
			long wait = frameTime - (System.currentTimeMillis() - start);
			// An interrupt only cuts the sleep short, and the next frame runs as usual.
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private void updateStage() {
		// LevelScreen plays the stage sound itself when the tutorial ends.
		boolean tutorial = screen.intro;
		screen.update();
		// Cleared only after update, so a key pressed and released between two frames is still
		// read by one.
		if (released) {
			released = false;
			clearKey();
		}
		if (levelStarted) {
			levelStarted = false;
			if (!tutorial) {
				GameUtil.playSound(3, -1);
			}
		}
		// 4 means the part is won. Part 0 goes on to part 1 of the same level with nothing scored.
		// Only the end of part 1 scores and raises the level.
		if (screen.state == 4) {
			if (LevelScreen.part == 0) {
				LevelScreen.part = 1;
				startStage(false);
				return;
			}
			GameUtil.setScore(level, LevelScreen.score);
			GameUtil.saveScores();
			GameUtil.stopSound();
			level++;
			// level counts from 0 and smsLevel from 1. With smsLevel 1, finishing the first level
			// makes level 1, 1 + 1 > 1, so the offer shows. smsLevel 5 never offers.
			if (level < 5 && level + 1 > smsLevel) {
				offer(6);
			} else {
				setScreen(5);
			}
		} else if (screen.state == -4) {
			GameUtil.stopSound();
			offer(5);
		}
	}

	/** Starts the level from its first part, or the current part with the hero's power kept. */
	private void startStage(boolean newLevel) {
		LevelScreen.paused = false;
		clearKey();
		if (newLevel) {
			screen.loadAssets();
		} else {
			screen.startStage(level);
		}
		if (screen.intro) {
			tutorialText = wrap(GameData.tutorialLines[screen.segment], '|');
		}
		gameState = 3;
	}

	private void offer(int index) {
		smsIndex = index;
		setScreen(7);
	}

	/** Sends the SMS of helpMessages[index]; true when the purchase went through. */
	private static boolean sendSms(int index) {
		MessageConnection connection = null;
		try {
			// Any failure, from opening to sending, counts as unpaid. The finally block closes the
			// connection in every case.
			connection = (MessageConnection) Connector.open("sms://" + MainMidlet.instance.getAppProperty("SMS-Number"));
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(GameUtil.getSmsCode((byte) index));
			connection.send(message);
			return true;
		} catch (Exception e) {
			System.out.println("sms failed: " + e);
			return false;
		} finally {
			try {
				if (connection != null) connection.close();
			} catch (Exception e) {
			}
		}
	}

	/** What a purchase gives, paid or not, and where the game goes on. */
	private void afterOffer(boolean paid) {
		// 0 to 4 return to the stage as it was. 5 and 6 end the game when declined. Any other
		// index, the upload offer included, goes to the menu whether paid or not.
		switch (smsIndex) {
		case 0:
			if (paid) LevelScreen.bulletLevel = 4;
			break;
		case 1:
			if (paid) LevelScreen.fireRate = 3;
			break;
		case 2:
			if (paid) LevelScreen.shield = 3;
			break;
		case 3:
			if (paid) LevelScreen.missileLevel += 3;
			break;
		case 4:
			if (paid) passLevel = true;
			break;
		case 5:
			if (paid) {
				screen.resetHero();
				// Sound 3 was stopped when the stage was lost.
				GameUtil.playSound(3, -1);
				break;
			}
			// A lost level has no setScore entry yet, so its running score is added here.
			endGame(GameUtil.sumScores(level) + LevelScreen.score);
			return;
		case 6:
			if (paid) {
				smsLevel = 5;
				GameUtil.saveSmsLevel();
				setScreen(5);
			} else {
				// level was already raised and its score set, so the sum includes it.
				endGame(GameUtil.sumScores(level));
			}
			return;
		default:
			toMenu();
			return;
		}
		gameState = 3;
	}

	/** Game over: the total goes to the high scores, then the upload offer, then the menu. */
	private void endGame(int total) {
		GameUtil.insertScore(total);
		GameUtil.saveScores();
		offer(7);
	}

	private void toMenu() {
		setScreen(1);
		GameUtil.playSound(0, -1);
	}

	/** OK on a screen outside the stage. */
	private void confirm() {
		// Text screens page first: OK turns the page while lines remain. Menus never page. For
		// example, a 16-pixel font gives (320 - 60) / 16 = 16 lines per page, so 20 lines take one
		// OK to page and one to go on.
		if (gameState != 1 && gameState != 6 && (page + 1) * pageLines() < lines.length) {
			page++;
			return;
		}
		switch (gameState) {
		case 0:
			toMenu();
			break;
		case 1:
			switch (selected) {
			case 0:
				GameUtil.resetScores();
				GameUtil.stopSound();
				level = 0;
				setScreen(5);
				break;
			case 1:
				setScreen(2);
				break;
			case 2:
				setScreen(4);
				break;
			case 3:
				GameUtil.soundEnabled = !GameUtil.soundEnabled;
				if (GameUtil.soundEnabled) {
					GameUtil.playSound(0, -1);
				} else {
					GameUtil.stopSound();
				}
				// setScreen rebuilt the label and reset the cursor, so the cursor goes back onto
				// the sound item.
				setScreen(1);
				selected = 3;
				break;
			case 4:
				GameUtil.stopSound();
				MainMidlet.exitApp();
				break;
			}
			break;
		case 5:
			if (level < 5) {
				startStage(true);
			} else {
				endGame(GameUtil.sumScores(level));
			}
			break;
		case 6:
			if (selected == 0) {
				gameState = 3;
			} else if (selected <= GameData.powerUpNames.length) {
				offer(selected - 1);
			} else {
				toMenu();
			}
			break;
		case 7:
			afterOffer(sendSms(smsIndex));
			break;
		case 9:
			// The pause released the stage's images, so they are loaded again.
			startStage(true);
			break;
		default:
			setScreen(1);
			break;
		}
	}

	/** The right soft key outside the stage. */
	private void back() {
		if (gameState == 6) {
			gameState = 3;
		} else if (gameState == 7) {
			afterOffer(false);
		} else if (gameState == 2 || gameState == 4) {
			setScreen(1);
		}
	}

	/** Lines split at stop and wrapped to the width that the texts are drawn in. */
	private static String[] wrap(String text, char stop) {
		// 240 - 40 = 200 leaves 20 pixels on each side of text drawn at x = 20.
		return GameUtil.wrapText(text, stop, screenWidth - 40);
	}

	private int pageLines() {
		return (screenHeight - 60) / font.getHeight();
	}

	/** Digit d gives 9 + d, the soft keys 5 and 6, the navigation keys 0 to 4. */
	private int toKey(int keyCode) {
		// The keypad digits map so that 2 gives 11, 5 gives 14 and 8 gives 17.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 9 + keyCode - KEY_NUM0;
		}
		if (keyCode == -6) return 5;
		if (keyCode == -7) return 6;
		// getGameAction throws IllegalArgumentException for an invalid code, which ends as -1 like
		// an unmapped key.
		try {
			switch (getGameAction(keyCode)) {
			case LEFT:
				return 0;
			case RIGHT:
				return 1;
			case UP:
				return 2;
			case DOWN:
				return 3;
			case FIRE:
				return 4;
			}
		} catch (IllegalArgumentException e) {
		}
		return -1;
	}

	protected void keyPressed(int keyCode) {
		handleKey(toKey(keyCode));
	}

	protected void keyReleased(int keyCode) {
		released = true;
	}

	private void handleKey(int key) {
		if (key < 0) return;
		if (gameState == 3) {
			if (key == 6) {
				// the back icon opens the submenu
				if (rightKey == 7) setScreen(6);
			} else {
				// A release pending from before this press must not clear the new key.
				released = false;
				currentKey = key;
			}
		} else if (gameState == 6 && key >= 10 && key <= 9 + GameData.powerUpNames.length) {
			selected = key - 9;
			confirm();
		} else if (key == 2 || key == 11) {
			// Adding the length first keeps the result non-negative: from row 0 of 5 the cursor
			// goes to 4.
			selected = (selected + lines.length - 1) % lines.length;
		} else if (key == 3 || key == 17) {
			selected = (selected + 1) % lines.length;
		} else if (key == 4 || key == 14 || key == 5) {
			// FIRE, keypad 5 and the left soft key all confirm.
			confirm();
		} else if (key == 6) {
			back();
		}
	}

	protected void pointerPressed(int x, int y) {
		boolean stage = gameState == 3;
		// A negative hit is the left soft key and a positive one the right.
		int hit = GameUtil.hitTestButton(stage ? leftKey : 3, stage ? rightKey : 4, margin, x, y);
		if (hit != 0) {
			handleKey(hit < 0 ? 5 : 6);
		} else if (stage) {
			int heroX = screen.heroX - screen.cameraX;
			int heroY = screen.heroY + screen.cameraY;
			// A tap on the lamp is key 8. The lamp's tap area is a lampSize square at the right
			// edge, starting at y = 30. A tap inside the hero's box is key 7.
			if (x >= screenWidth - lampSize() && y >= 30 && y <= 30 + lampSize()) {
				handleKey(8);
			} else if (Math.abs(x - heroX) <= screen.heroWidth / 2 && y <= heroY && y >= heroY - screen.heroHeight) {
				handleKey(7);
			}
		} else if (gameState == 1 || gameState == 6) {
			// Rows are font height + 4 apart from y = 40, as paint draws them. Division rounds
			// toward zero, so taps slightly above 40 still give row 0.
			int row = (y - 40) / (font.getHeight() + 4);
			if (row >= 0 && row < lines.length) {
				selected = row;
				confirm();
			}
		} else {
			confirm();
		}
	}

	protected void pointerReleased(int x, int y) {
		released = true;
	}

	private static int lampSize() {
		// The lamp's tap square and the centring of its count both come from this one entry.
		return GameData.spriteRects[1][2];
	}

	protected void paint(Graphics g) {
		// GameUtil's helpers draw on this, so it is set before any of them.
		graphics = g;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (gameState == 3) {
			paintStage(g);
			return;
		}
		// Menus use rows of font height + 4, while text pages use plain font height.
		int height = font.getHeight() + 4;
		boolean menu = gameState == 1 || gameState == 6;
		int first = menu ? 0 : page * pageLines();
		int last = menu ? lines.length : Math.min(lines.length, first + pageLines());
		for (int i = first; i < last; i++) {
			int color = menu && i == selected ? 0xffff00 : 0xffffff;
			GameUtil.drawColoredText(color, font, 20, 40 + (i - first) * (menu ? height : font.getHeight()), lines[i]);
			if (menu && i == selected) {
				// Menus always start at row 0, so i places the arrow on the selected row.
				GameUtil.drawArrow(g, 6, 40 + i * height + font.getHeight() / 2, 1, color);
			}
		}
		if (gameState == 2 || gameState == 5) {
			GameUtil.drawColoredText(0xc0c0c0, font, 20, screenHeight - 40, GameData.skipHint);
		}
		GameUtil.drawSpritePair(uiImage, 3, gameState == 0 || gameState == 5 || gameState == 9 ? -1 : 4, margin);
	}

	private void paintStage(Graphics g) {
		if (screen.render()) {
			// HUD: score, lives and super bombs, and the super bomb lamp
			GameUtil.drawImageAligned(uiImage, 0, 0, 2, Graphics.TOP | Graphics.LEFT);
			GameUtil.drawNumber(uiImage, LevelScreen.score, screenWidth - 4, 4, Graphics.RIGHT);
			GameUtil.drawNumber(uiImage, screen.lives, 4, 4, Graphics.LEFT);
			GameUtil.drawImageAligned(uiImage, screenWidth, 30, 1, Graphics.TOP | Graphics.RIGHT);
			GameUtil.drawNumber(uiImage, LevelScreen.missileLevel, screenWidth - lampSize() / 2, 30 + lampSize() / 2, Graphics.HCENTER);
		}
		screen.drawResult();
		// Full-screen clip again for the tutorial text and soft keys, whatever clip the stage's
		// drawing left.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (screen.intro && tutorialText != null) {
			for (int i = 0; i < tutorialText.length; i++) {
				GameUtil.drawColoredText(0xffffff, font, 20, 20 + i * font.getHeight(), tutorialText[i]);
			}
		}
		GameUtil.drawSpritePair(uiImage, leftKey, rightKey, margin);
	}
}
