/*
 * Static helpers for a MIDP game: they read length-prefixed short and int arrays from JAR
 * resources, load images, play MIDI sounds through a six-slot Player cache, keep nine int scores
 * and one level value in RMS record stores, and draw clipped sprite regions, digits, text and
 * arrows on GameCanvas.graphics. The one instance made in the static block is the listener of
 * every player, and its playerUpdate restarts the slot that playSound stored in currentSound,
 * counting down loopCount. The scores array is shared by the score methods: resetScores clears
 * slots 0-4, insertScore keeps slots 5-7 as a descending table, and slot 8 holds
 * GameCanvas.credits on save and load. Resource loading and player creation go through
 * MainMidlet.instance, so that must be set before they run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Implements PlayerListener only so that the single static instance can be registered on players;
 * every other member is static.
 */
public final class GameUtil implements PlayerListener {

	// ---------------------------variables-static
	// instances-------------------------------------------------------
	private static GameUtil instance = null;

	// ---------------------------variables-self-------------------------------------------------------------
	/** 是否开启声音 */
	public static boolean soundEnabled = true;

	/** 循环的次数 */
	private static int loopCount = 1;

	/**
	 * Slot in players of the sound last started by playSound, or -1 before the first call;
	 * stopSound and playerUpdate act on this slot.
	 */
	private static int currentSound = -1;

	/**
	 * One slot per resource /sound/<i>.mid, so only indexes 0 to 5 can be played.
	 */
	public static Player[] players = new Player[6];

	/** 是否播放中 */
	public static boolean playing = false;

	/**
	 * Holds only the stream of the most recently created player, since each createPlayer call
	 * overwrites it.
	 */
	public static InputStream midiStream = null;

	/** 是否开启声音 */
	public static boolean musicOn = true;

	/**
	 * Nine slots: 0-4 are cleared by resetScores, 5-7 form the descending table kept by
	 * insertScore, and 8 mirrors GameCanvas.credits in the record store.
	 */
	public static int[] scores = new int[9];

	private static Random random = new Random();

	static {
		// Created in the static initializer so playSound always has a listener to register.
		instance = new GameUtil();
	}

	// ---------------------------methods-------------------------------------------------------------

	private static short[] readShortArray(DataInputStream in) {
		// Layout is a big-endian short count followed by that many shorts; a negative count throws
		// before result is assigned, so null comes back, while a short read returns the array with
		// its unread tail left at zero.
		short[] result = null;
		try {
			result = new short[in.readShort()];
			for (int i = 0; i < result.length; i++) {
				result[i] = in.readShort();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Each row is read by readShortArray, which swallows its own errors, so a truncated stream
	 * gives null or zero-padded rows here rather than an exception.
	 */
	private static short[][] readShortMatrix(DataInputStream in) {
		short[][] result = null;
		try {
			result = new short[in.readShort()][];
			for (int i = 0; i < result.length; i++) {
				result[i] = readShortArray(in);
			}
		} catch (Exception e) {
			System.out.println("read data error" + e);
		}
		return result;
	}

	private static short[][][] readShortCube(DataInputStream in) {
		short[][][] result = null;
		try {
			result = new short[in.readShort()][][];
			for (int i = 0; i < result.length; i++) {
				result[i] = readShortMatrix(in);
			}
		} catch (Exception e) {
			System.out.println("read data error" + e);
		}
		return result;
	}

	/**
	 * Every nesting level has its own short count; for example bytes 00 01 00 01 00 01 00 02 00 05
	 * 00 07 read as one cube of one matrix of one row holding 5 and 7.
	 */
	private static short[][][][] readShortHyperCube(DataInputStream in) {
		short[][][][] result = null;
		try {
			result = new short[in.readShort()][][][];
			for (int i = 0; i < result.length; i++) {
				result[i] = readShortCube(in);
			}
		} catch (Exception e) {
			System.out.println("read data error" + e);
		}
		return result;
	}

	/**
	 * Same layout as the short readers, except that counts and values are 4-byte ints.
	 */
	private static int[] readIntArray(DataInputStream in) {
		int[] result = null;
		try {
			result = new int[in.readInt()];
			for (int i = 0; i < result.length; i++) {
				result[i] = in.readInt();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	private static int[][] readIntMatrix(DataInputStream in) {
		int[][] result = null;
		try {
			result = new int[in.readInt()][];
			for (int i = 0; i < result.length; i++) {
				result[i] = readIntArray(in);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	public static short[][][][] loadShortHyperCube(String fileName) {
		short[][][][] result = null;
		try {
			// The path is resolved as a resource of MainMidlet's class; a missing resource fails
			// on the first read or on close, and that is caught, so the result stays null.
			DataInputStream in = new DataInputStream(
					MainMidlet.instance.getClass().getResourceAsStream(
							fileName));
			result = readShortHyperCube(in);
			in.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;

	}

	public static short[][] loadShortMatrix(String fileName) {
		short[][] result = null;
		try {
			DataInputStream in = new DataInputStream(
					MainMidlet.instance.getClass().getResourceAsStream(
							fileName));
			result = readShortMatrix(in);
			in.close();
		} catch (Exception e) {
			System.out.println("---------------------------------------------load " + fileName + " error" + e);
			e.printStackTrace();
		}
		return result;

	}

	public static int[][] loadIntMatrix(String fileName) {
		int[][] result = null;
		try {
			DataInputStream in = new DataInputStream(
					MainMidlet.instance.getClass().getResourceAsStream(
							fileName));
			result = readIntMatrix(in);
			in.close();
		} catch (Exception e) {
			System.out.println("---------------------------------------------load " + fileName + " error" + e);
			e.printStackTrace();
		}
		return result;

	}

	public static Image loadImage(String filename) {
		Image img = null;
		try {
			// The name is taken relative to /images/; null is returned on failure, and the drawing
			// helpers check for it.
			img = Image.createImage("/images/" + filename);
			System.out.println("success to creat the Image " + filename);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.out.println("fail to creat the Image " + filename);
		}
		return img;
	}

	/**
	 * Plays sound number index.
	 * 
	 * @param index
	 *            sound number, loaded from /sound/index.mid
	 * @param loop
	 *            number of plays; a negative value plays forever
	 */
	public static void playSound(int index, int loop) {
		// With sound disabled the call is ignored entirely, so loopCount and currentSound stay as
		// they were.
		if (!soundEnabled) {
			return;
		}
		// An out-of-range index returns before anything is stopped, so the current sound keeps
		// playing.
		if (index < 0 || index >= players.length) {
			return;
		}
		// Stops the previous sound if it is started, and closes it only when a different
		// index is requested, so replaying the same index reuses its player.
		if (currentSound >= 0 && currentSound < players.length) {
			try {
				if (players[currentSound] != null
						&& players[currentSound].getState() == Player.STARTED) {
					players[currentSound].stop();
				}
				if (index != currentSound) {
					players[currentSound].close();
				}
			} catch (Exception e) {
			}
		}
		// Stored before the player is built because playerUpdate restarts whichever slot
		// currentSound names.
		currentSound = index;
		// For example, loop 3 starts playback now, and playerUpdate replays it twice more as
		// loopCount goes 3, 2, 1; loop 1 or 0 plays once.
		loopCount = loop;
		try {
			// A closed player cannot be restarted and is recreated from the resource.
			if (players[currentSound] == null
					|| players[currentSound].getState() == Player.CLOSED) {
				// createPlayer returns null on failure, so the getState call below then throws,
				// the catch takes it, and nothing plays.
				players[currentSound] = createPlayer("/sound/" + index + ".mid");
			}
			// A realized or prefetched player skips realize and prefetch; otherwise
			// they must run in that order.
			if (players[currentSound].getState() == Player.REALIZED
					|| players[currentSound].getState() == Player.PREFETCHED) {

			} else {
				players[currentSound].realize();
				players[currentSound].prefetch();
			}
			System.out.println("---->>" + players[currentSound].getState());
			// The player's own loop count stays 1; repeats are driven by loopCount in playerUpdate
			// on END_OF_MEDIA.
			// A reused player keeps its listener, so it is taken off before it is added again.
			players[currentSound].removePlayerListener(instance);
			players[currentSound].addPlayerListener(instance);
			players[currentSound].setLoopCount(1);// 设置循环--默认为1
			players[currentSound].start();
		} catch (Exception e) {
			System.out.println("---->>" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns without doing anything unless the current player is started; a player that is
	 * only prefetched is kept open.
	 */
	public static void stopSound() {
		if (currentSound >= 0 && currentSound < players.length) {
			try {
				if (players[currentSound] == null
						|| players[currentSound].getState() != Player.STARTED) {
					return;
				}
				// The slot is closed and cleared, so the next playSound for it builds a fresh
				// player from the resource.
				players[currentSound].stop();
				players[currentSound].close();
				players[currentSound] = null;
				System.gc();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Closes every cached player and reopens each from /sound/<i>.mid without realizing it;
	 * playSound realizes and prefetches unrealized players before starting them; currentSound is
	 * left unchanged.
	 */
	public static void reloadSounds() {
		for (int i = 0; i < players.length; i++) {
			try {
				if (players[i] != null) {
					if (players[i].getState() != Player.CLOSED) {
						players[i].close();
					}
					players[i] = null;
				}
				players[i] = createPlayer("/sound/" + i + ".mid");
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private static Player createPlayer(String name) {
		// The content type is fixed to MIDI whatever the resource holds; any failure yields null.
		String type = "audio/midi";
		try {
			midiStream = MainMidlet.instance.getClass().getResourceAsStream(name);
			return Manager.createPlayer(midiStream, type);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * The event may come from any player, but restarts act only on players[currentSound], which
	 * playSound set.
	 */
	public final void playerUpdate(Player player, final String strEventType,
			final Object eventData) {
		System.out.println(">>>>>>>>>>>>>>>strEventType:" + strEventType);
		if (strEventType.equals(PlayerListener.END_OF_MEDIA)) {
			playing = false;// stop
			try {
				// Rewinds before each counted replay; with loopCount 2 one replay happens and
				// loopCount drops to 1, so the next END_OF_MEDIA ends playback.
				if (loopCount > 1) {
					players[currentSound].setMediaTime(0);
					loopCount--;
					players[currentSound].start();
				} else if (loopCount < 0) {// <0：一直play
					players[currentSound].start();
				} else { // 否则表示已经播放完毕了

				}
			} catch (Exception ex) {
			}
		}
		if (strEventType.equals(PlayerListener.STARTED)) {
			playing = true;
		}
		if (strEventType.equals(PlayerListener.STOPPED)) {
			playing = false;
		}
	}

	/**
	 * Reads only when the store exists and holds at least one record; otherwise the in-memory
	 * scores are kept.
	 */
	public static void loadScores() {
		if (hasRecordStore("jizhan_player")) {
			readScoreRecords();
		}

	}

	private static void readScoreRecords() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore("jizhan_player", false);
			System.out.println("NumRecords is " + rs.getNumRecords());
			for (int i = 0; i < scores.length; i++) {
				// Record ids 1 to 9 map to slots 0 to 8; a store with fewer records throws here,
				// and the slots after that point, along with credits, keep their old values.
				byte[] data = rs.getRecord(i + 1);// 获取第i+1号纪录
				// Rebuilds the int that saveScores wrote with writeInt, for example bytes 00 00 01
				// 2C give 300.
				scores[i] = ((0xff & data[0]) << 24)
						+ ((0xff & data[1]) << 16) + ((0xff & data[2]) << 8)
						+ (0xff & data[3]);// 高位在前
				System.out.println("-------------------read record " + i + " : byte len:" + data.length + "int:" + scores[i] + " successful");
			}
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			GameCanvas.credits = scores[8];
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Slots 5-7 of the table survive a reset; saveScores then writes the zeroed credits into slot
	 * 8.
	 */
	public static void resetScores() {
		// 清空积分纪录
		GameCanvas.credits = 0;
		GameCanvas.bonus = 0;
		for (int i = 0; i < 5; i++) {
			scores[i] = 0;
		}
		saveScores();
	}

	public static void saveScores() {
		// Credits are copied into slot 8 first so that they are written along with the scores.
		scores[8] = GameCanvas.credits;
		int index = 0;
		try {
			// A missing or empty store gets nine records added in order, and a fresh store numbers
			// them 1 to 9, which is what setRecord and readScoreRecords expect.
			boolean exist = hasRecordStore("jizhan_player");
			RecordStore rs = RecordStore
					.openRecordStore("jizhan_player", true);
			for (int i = 0; i < scores.length; i++) {
				index = i + 1;
				// 1.int型数据存放时候以如下方法处理
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(scores[i]);
				byte[] data = bos.toByteArray(); // value存储到字节数组
				// 2.添加或替换指定索引的纪录
				if (!exist)/* 添加纪录 */
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(index, data, 0, data.length);
				System.out.println("-------------------save record " + i + " : " + scores[i] + " successful");
			}
			System.out.println("#################################################################");
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * A missing store makes openRecordStore throw, which leaves num at 0, so true means the store
	 * exists and has at least one record.
	 */
	private static boolean hasRecordStore(String storeName) {
		int num = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, false);
			num = rs.getNumRecords();// 返回纪录集中纪录的总数。
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		if (num == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Sums slots 0 to to-1; a value of to above 9 runs past the array and throws.
	 */
	public static int sumScores(int to) {
		int allScore = 0;
		for (int i = 0; i < to; i++) {
			allScore += scores[i];
		}
		return allScore;

	}

	public static void setScore(int i, int score) {
		scores[i] = score;
	}

	/**
	 * A negative total is only logged and is still inserted like any other value.
	 */
	public static void insertScore(int allScore) {
		if (allScore < 0) {
			for (int i = 0; i < 50; i++) {
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!allScore:" + allScore);
			}
		}
		// Inserts ahead of the first entry it equals or beats and shifts the rest down, dropping
		// slot 7; for example [900,500,100] with 600 becomes [900,600,500], and a value below all
		// three is not stored.
		for (int i = 5; i < 8; i++) {
			if (allScore >= scores[i]) {
				for (int j = 7; j > i; j--) {

					scores[j] = scores[j - 1];
				}
				scores[i] = allScore;
				return;
			}
		}
	}

	/**
	 * Splits text into lines by pixel width measured with GameCanvas.font; stopChar forces a break
	 * and is dropped, and a line that would exceed margin breaks before the character that
	 * overflowed it.
	 */
	public static String[] wrapText(String string, final char stopChar,
                                    final int margin) {
		String[] stringToReturn = null;
		Vector pieces = new Vector();
		int cursorPointer = 0;
		int lineLength = 0;
		int max = string.length();
		for (int i = 0; i < max; i++) {
			char c = string.charAt(i);
			lineLength += GameCanvas.font.charWidth(c);
			if (c == stopChar) {
				pieces.addElement(string.substring(cursorPointer, i));
				lineLength = 0;
				cursorPointer = i + 1;
			} else if (lineLength > margin) {
				// Example with 4-pixel characters and margin 10: on "abcd", c brings the width to
				// 12, so "ab" is emitted and c starts the next line at width 4, giving "ab" and
				// "cd".
				pieces.addElement(string.substring(cursorPointer, i));
				lineLength = GameCanvas.font.charWidth(c);
				cursorPointer = i;
			}
		}
		// The remaining piece is always added, so an empty string yields one empty line and text
		// ending in stopChar yields an empty last line.
		pieces.addElement(string.substring(cursorPointer, max));
		// implement size and vector clean
		stringToReturn = new String[pieces.size()];
		for (int i = 0; i < stringToReturn.length; i++)
			stringToReturn[i] = (String) pieces.elementAt(i);
		pieces.removeAllElements();
		pieces = null;
		return stringToReturn;
	}

	/**
	 * Transform codes 0-5 and 10 are drawn, and any other code draws nothing; code 0 draws through
	 * a clip instead of drawRegion and leaves that clip set afterwards.
	 */
	private static void drawImagePart(Graphics g, Image imageSource,
			int xDest, int yDest, int xSrc, int ySrc, int wSrc, int hSrc,
			int transform, int sw, int sh) {
		if (imageSource == null) {
			return;
		}
		try {
			// The clip is first reset to the full sw by sh area so that an earlier clip cannot cut
			// the region off.
			g.setClip(0, 0, sw, sh);
			switch (transform) {

			case 0:
				g.clipRect(xDest, yDest, wSrc, hSrc);
				// The whole image is shifted so that (xSrc, ySrc) lands on (xDest, yDest), and the
				// clip shows only the wSrc by hSrc region.
				g.drawImage(imageSource, xDest - xSrc, yDest - ySrc, 0);
				break;
			case 1:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_ROT270, xDest, yDest, 0);
				break;
			case 2:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_ROT180, xDest, yDest, 0);
				break;
			case 3:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_ROT90, xDest, yDest, 0);
				break;
			case 4:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_MIRROR, xDest, yDest, 0);
				break;
			case 5:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_MIRROR_ROT180, xDest, yDest, 0);
				break;
			case 10:
				g.drawRegion(imageSource, xSrc, ySrc, wSrc, hSrc,
						Sprite.TRANS_MIRROR_ROT180, xDest, yDest, 0);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.out.println("draw excetion****    x:" + xDest + ",y:"
					+ yDest + ",_x:" + xSrc + ",_y:" + ySrc + ",_w:" + wSrc
					+ ",_h:" + hSrc);
		}
	}

	public static void drawFrame(Graphics g, Image img, int xDest,
			int yDest, int xSrc, int ySrc, int wSrc, int hSrc, int transform) {
		drawImagePart(g, img, xDest, yDest, xSrc, ySrc, wSrc, hSrc,
				transform, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Rows of GameData.spriteRects are read as x, y, width and height in the sheet; alignment
	 * takes Graphics anchor bits, for example HCENTER|VCENTER for a 20x10 sprite at (50,40) clips
	 * to (40,35,20,10).
	 */
	public static void drawImageAligned(Image img, int x, int y, int id,
			int alignment) {
		if (img == null) {
			System.out.println("img is null");
			return;
		}
		Graphics g = GameCanvas.graphics;
		int xOff = 0;
		int yOff = 0;
		short _x, _y;
		int _w, _h;
		// An id outside spriteRects draws the whole image.
		if (id >= 0 && id < GameData.spriteRects.length) {
			_x = GameData.spriteRects[id][0];
			_y = GameData.spriteRects[id][1];
			_w = GameData.spriteRects[id][2];
			_h = GameData.spriteRects[id][3];
		} else {
			_x = 0;
			_y = 0;
			_w = img.getWidth();
			_h = img.getHeight();
		}

		if ((alignment & Graphics.LEFT) != 0) {
			xOff = 0;
		} else if ((alignment & Graphics.HCENTER) != 0) {
			xOff = -_w / 2;
		} else if ((alignment & Graphics.RIGHT) != 0) {
			xOff = -_w;
		}

		if ((alignment & Graphics.TOP) != 0) {
			yOff = 0;
		} else if ((alignment & Graphics.VCENTER) != 0) {
			yOff = -_h / 2;
		} else if ((alignment & Graphics.BOTTOM) != 0) {
			yOff = -_h;
		}
		// The clip cuts the sheet down to the one sprite, and the image is offset by the sprite's
		// sheet position so that the sprite falls inside it.
		g.setClip(x + xOff, y + yOff, _w, _h);

		g.drawImage(img, (x - _x) + xOff, (y - _y) + yOff, 0);
		// Restores the full-screen clip for later drawing.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

	}

	public static void drawColoredText(int color, Font font, int x,
			int y, String text) {
		Graphics g = GameCanvas.graphics;
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, 0);
	}

	public static void drawNumber(Image num, int value, int x, int y,
			int align) {
		// Bad input is only logged; drawing goes ahead anyway.
		if (num == null) {
			System.out.println("img Number is null");
		}
		if (value < 0
				|| (align != Graphics.LEFT && align != Graphics.HCENTER && align != Graphics.RIGHT)) {
			System.out.println("img Number is null or align error");
		}
		int len = 1;
		// Counts digits: for 305, p=10 and p=100 both pass, giving 3, and p=1000 stops.
		for (int p = 10; value / p >= 1; p *= 10) {
			len++;
		}
		int[] numS = new int[len];
		// Fills from the end, so 305 becomes [3,0,5] with the most significant digit first.
		for (int i = 0; i < numS.length; i++) {
			numS[(numS.length - i) - 1] = value % 10;
			value /= 10;
		}
		switch (align) {
		case Graphics.HCENTER:
			// Digits are drawn 5 pixels apart.
			x -= ((len * 5) / 2);
			break;
		case Graphics.RIGHT:
			x -= (len * 5);
			break;
		case Graphics.LEFT:
			break;
		}

		short _x, _y;
		// sprite 36 holds the digit strip 0-9, each digit 5 pixels wide
		_x = GameData.spriteRects[36][0];
		_y = GameData.spriteRects[36][1];
		for (int i = 0; i < numS.length; i++) {
			// Each digit is a 5x8 cell taken from the strip at the digit's value times 5.
			drawFrame(GameCanvas.graphics, num, x + (i * 5), y,
					_x + (numS[i] * 5), _y, 5, 8, 0);
		}
	}

	/**
	 * Comparisons are strict, so rectangles that only share an edge, such as (0,0,10,10) and
	 * (10,0,5,5), do not overlap.
	 */
	public static boolean rectsOverlap(int rect0X, int rect0Y, int rect0W,
			int rect0H, int rect1X, int rect1Y, int rect1W, int rect1H) {
		if ((((rect0X + rect0W) > rect1X) && (rect0X < (rect1X + rect1W)))
				&& (((rect0Y + rect0H) > rect1Y) && (rect0Y < (rect1Y + rect1H)))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a value in [0, range); range must be positive.
	 */
	public static int randomInt(int range) {
		final int code = random.nextInt();
		// The remainder of a negative int is zero or negative, and abs folds it into the range.
		return Math.abs(code % range);
	}

	public static int randomRange(int min, int max) {
		// Result lies in [min, max); max must be above min.
		return min + Math.abs(random.nextInt() % (max - min));

	}

	/**
	 * Places one sprite at x=margins and the other ending margins from the right edge, both 1
	 * pixel above the bottom; alignment 0 gives drawImageAligned no offset, and hitTestButton uses
	 * the same layout.
	 */
	public static void drawSpritePair(Image sprites, int leftIndex, int rightIndex, int margins) {
		if (sprites == null) {
			return;
		}
		// draw img [leftIndex]
		if (leftIndex >= 0 && leftIndex < GameData.spriteRects.length)
			drawImageAligned(sprites, margins,
					(GameCanvas.screenHeight - GameData.spriteRects[leftIndex][3]) - 1, leftIndex,
					0);

		// draw img [rightIndex]
		if (rightIndex >= 0 && rightIndex < GameData.spriteRects.length)
			drawImageAligned(
					sprites,
					((GameCanvas.screenWidth - margins) - GameData.spriteRects[rightIndex][2]),
					(GameCanvas.screenHeight - GameData.spriteRects[rightIndex][3]) - 1, rightIndex,
					0);
	}

	/**
	 * Returns -1 for the left button, +1 for the right and 0 for neither; edges count as inside,
	 * and the left button is tested first; for example a 240-wide, 320-high screen, a 40x20 right
	 * sprite and margins 4 give x 196-236 and y 299-319.
	 */
	public static int hitTestButton(int leftIndex, int rightIndex, int margins, int px, int py) {
		int _x = 0, _y = 0;
		short _w = 0, _h = 0;
		if (leftIndex >= 0) {
			_w = GameData.spriteRects[leftIndex][2];
			_h = GameData.spriteRects[leftIndex][3];
			_x = margins;
			_y = (GameCanvas.screenHeight - _h) - 1;

			if (px >= _x && px <= _x + _w && py >= _y && py <= _y + _h) {
				return -1;
			}
		}
		if (rightIndex >= 0) {
			_w = GameData.spriteRects[rightIndex][2];
			_h = GameData.spriteRects[rightIndex][3];
			_x = GameCanvas.screenWidth - margins - _w;
			_y = (GameCanvas.screenHeight - _h) - 1;

			if (px >= _x && px <= _x + _w && py >= _y && py <= _y + _h) {
				return +1;
			}
		}
		return 0;
	}

	/** 保存短信支付关卡 */
	public static void saveSmsLevel() {
		try {
			// The check comes before the store is opened, as in saveScores: its close would close
			// this store too where opens are not counted. A missing or empty store gets record 1 added.
			boolean exist = hasRecordStore("jizhan_smslevel");
			RecordStore rs = RecordStore.openRecordStore("jizhan_smslevel",
					true);
			// int到二进制字节方法处理
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Written as a 4-byte big-endian int in record 1, which is what loadSmsLevel reads
			// back.
			dos.writeInt(GameCanvas.smsLevel);
			byte[] b = bos.toByteArray(); // value存储到字节数组
			if (!exist)/* 添加纪录 */
				rs.addRecord(b, 0, b.length);
			else
				rs.setRecord(1, b, 0, b.length);
			System.out.println("-------------------save sms record "+" : " + GameCanvas.smsLevel + " successful");
			System.out.println("#################################################################");
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/** 加载短信支付关卡 */
	public static int loadSmsLevel() {
		RecordStore rs = null;// rs空间
		DataInputStream dis = null;// 数据存储内容
		int allScore = 1;// 若是第一次进入则为1

		// Returns 1 when the store is missing or empty, and also when reading the record fails.
		if (!hasRecordStore("jizhan_smslevel")) {
			return allScore;
		}
		try {
			rs = RecordStore.openRecordStore("jizhan_smslevel", false);
			if (rs == null) {
				allScore = 1;
			} else {
				if (rs.getNumRecords() <= 0) {
					return allScore;
				}

				byte[] b = rs.getRecord(1);// 获取第1号纪录
				// The store can be closed before parsing because the record bytes are already held
				// in b.
				rs.closeRecordStore();
				dis = new DataInputStream(new ByteArrayInputStream(b));
				allScore = dis.readInt();
				dis.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return allScore;
	}

	/**
	 * 获得关卡的短信代码
	 */
	public static String getSmsCode(byte index) {
		System.out.println("[getSmsCode]index:"+index);
		// Ids 1-7 choose a text by whether GameData.animationDelays[index] is positive, id 8
		// appends LevelScreen.timer, and any other id falls through to the final return.
		switch (GameData.levelIds[index]) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return GameData.animationDelays[index] > 0 ? "YXBY15 "
					+ GameCanvas.smsPrefix + GameCanvas.smsCode + " IF"
					+ GameData.animationDelays[index] : "YXSC15 "
					+ GameCanvas.smsPrefix + GameCanvas.smsCode + " " + " IF1";
		case 8:
			return "YXSC15 " + GameCanvas.smsPrefix
					+ GameCanvas.smsCode + " " + LevelScreen.timer;
		}
		return "YXSC15 " + GameCanvas.smsPrefix + GameCanvas.smsCode
				+ " IF1";
	}

	public static void drawArrow(Graphics g, int startX, int startY,
			int direction, int lineColor) {
		// Resets the clip to the full screen, since earlier draws may have left a smaller one.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(lineColor);
		// Seven lines spread over ±3 pixels across a 10-pixel span: direction 0 converges on
		// startX, direction 1 converges on startX+10, and any other value draws nothing.
		switch (direction) {
		case 0: {
			for (int i = -3; i < 4; i++) {
				g.drawLine(startX, startY, startX + 10, startY + i);
			}
			break;
		}
		case 1: {
			for (int i = -3; i < 4; i++) {
				g.drawLine(startX, startY + i, startX + 10, startY);
			}
			break;
		}

		}
	}
}
