/*
 * Runs one side-scrolling stage. update() reads the current key once per frame, then moves the
 * stage state, the hero's action state machine, every projectile pool, the enemies and the boss,
 * and finally the camera. render() draws the background, props, hero, boss, enemies, projectiles,
 * explosions, pickups and HUD in that order. Each pooled object lives in a fixed-size int table
 * whose column 0 is -1 when the slot is free; spawn methods claim the first free slot and update
 * methods free it. Projectile positions are fixed point with 8 fractional bits. loadAssets must
 * run before drawing, and startStage rebuilds every pool and the boss; the static power-up, score
 * and boss fields are shared with GameCanvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen {
    private GameCanvas game = null;

    /**
     * Sheets for background layers, indexed by the sheet number in column 0 of the map rects that
     * drawLevelSprite reads. loadAssets fills the slots in spriteRanges[level], plus slot 0 or
     * slot 9 depending on the level.
     */
    private Image[] levelImages = new Image[27];
    /**
     * Sheets indexed by the sheet number in column 0 of npcDrawPos rows, which drawSprite uses
     * when it gets no image override. loadAssets fills slots 0 to 6; releaseImages clears all of
     * them.
     */
    private Image[] spriteImages = new Image[10];

    private Image propsImage = null;

    /**
     * Stage flow value set by updateState. -1 plays the death sequence npcFrames[19][0] and then
     * becomes -4; 0 is normal play; 1 walks the hero off the right edge; 2 plays the clear
     * sequence npcFrames[19][1] and then becomes 4. render draws nothing while the value is -2 or
     * 3.
     */
    public int state = 0;

    /**
     * Copy of GameCanvas.currentKey taken at the start of each update; updateIntro remaps it and
     * state 1 overwrites it, so the action code sees the edited value rather than the raw key.
     */
    private int key = -1;

    /**
     * The tutorial runs only while intro is true. segment indexes tutorialKeys and tutorialLines,
     * and segmentStep counts frames after a segment's keys have all been pressed.
     */
    public boolean intro = false;
    public int segment = 0;
    public int segmentStep = 0;

    /**
     * Sub-stage within a level, 0 or 1. It picks the boss size, boss id and collision boxes, and
     * together with the level forms the level*2+part index into the spawn, hit point and prop
     * tables. Only part 0 resets the hero's power-ups.
     */
    public static int part = 0;

    public int frameCount = 0;

    private boolean allClear = false;

    /**
     * Screen x at which the camera tries to hold the hero. With a 240-pixel screen this is 240*2/5
     * = 96.
     */
    private static final int groundOffset = GameCanvas.screenWidth * 2 / 5;

    // vertical camera shake applied after landing from a jump
    private static final int[] landingShake = {4, 1, -2, 0, 1, 0};

    /**
     * World x of the stage's right edge. With a 240-pixel screen it is 2340, so the camera stops
     * at cameraX = 2100, where the screen's right edge meets this value.
     */
    private static final int worldWidth = 2100 + GameCanvas.screenWidth;

    /**
     * -1 while no shake is running; otherwise the landingShake entry that updateCamera applies on
     * the next frame.
     */
    private int shakeIndex = -1;

    /**
     * World x of the screen's left edge. Drawing code subtracts it from every world x.
     */
    public int cameraX = 0;

    /**
     * Vertical draw offset: 12 at rest, 12 plus a landingShake entry while a shake runs. Objects
     * drawn with a fixed +12 instead do not shake.
     */
    public int cameraY = 0;

    /**
     * Debounce marks for setAction and moveAim. They hold the frame of the last accepted call, and
     * 0 means no recent call. Both are static, so they outlive a stage restart.
     */
    private static int lastActionFrame = 0;
    private static int lastMoveFrame = 0;

    /**
     * World y of the ground. It is 300 in play and screenHeight - 12 during the tutorial. Bombs,
     * missiles, pickups and the hero's landing all test against it.
     */
    public static int groundLine = 300;

    /**
     * heroX is the hero's horizontal center and heroY the bottom of the hero's box: checkHit
     * treats heroY - heroHeight/2 as the box center, and the enemy contact test uses heroY -
     * heroHeight as the box top.
     */
    public int heroX = 88;
    public int heroY = groundLine;

    /**
     * Hit box size, changed by setAction: 31x42 for actionType 0 and 46x27 for actionType 2.
     * Actions 3 and 7 keep whatever size was set before.
     */
    public int heroWidth = 31;
    public int heroHeight = 42;

    /**
     * action indexes npcFrames[0] and gunOffsets, and -1 means the hero is dead. actionType groups
     * the actions: 0 covers 0, 1, 2, 8 and 9; 1 covers the transitions 3 and 7; 2 covers 4, 5 and
     * 6.
     */
    private int action = 0;
    private int actionType = 0;

    /**
     * Current frame of the hero's action sequence, advanced by advanceFrame. It also indexes
     * gunOffsets[action], so every action needs as many gun offsets as it has frames.
     */
    private int frameIndex = 0;

    public int lives = 3;

    /**
     * Aim step from 0 to 6. It picks the gun and muzzle sprite rows, and hero bullets fly along
     * directionVectors[aimIndex*2], so the seven steps use the even directions 0 to 12.
     */
    private int aimIndex = 0;

    /**
     * dustTimer is -1 when idle, or the frame of the dust effect that drawHero plays at dustX.
     */
    private int dustTimer = -1;
    private int dustX = 0;

    /**
     * shotTimer is the frame of the melee strike, or -1 when none is running. shotCounter counts
     * firing frames and picks the gun sprite frame. firing is the toggled auto-fire switch used by
     * actionType 2.
     */
    private int shotTimer = -1;
    private int shotCounter = 0;
    private boolean firing = false;

    /**
     * Power-ups collected through checkHit. They are static and reset only when a stage starts
     * with part 0. Ranges: fireRate 0..3, bulletLevel 1..4, shield 0..3 and missileLevel 0..3.
     * Pickups beyond a cap turn into score instead.
     */
    public static int fireRate = 0;
    public static int bulletLevel = 1;
    public static int shield = 0;
    public static int missileLevel = 0;

    /**
     * hurtTimer is the number of frames during which hazards are ignored. hitFlash makes drawHero
     * skip every even frame after a life is lost. screenFlash counts down from 16 after a
     * screen-clear is triggered.
     */
    private int hurtTimer = 0;
    private int hitFlash = 0;
    private int screenFlash = 0;

    /**
     * Progress watchdog. maxX is the furthest heroX reached, and stuckFrames counts frames without
     * a new maximum. warnTimer, set to 60, shows the HUD warning sprite while it counts down.
     */
    private int maxX = 100;
    private int stuckFrames = 0;
    private int warnTimer = -1;

    /**
     * Missile rows hold [type, direction 0..23, age, x<<8, y<<8, target]. Type 0 is the hero's
     * homing missile; types 1 and 2 are enemy missiles and count in bulletCounts[2].
     */
    private int[][] missiles;
    /**
     * Hero bullet rows hold [aim index, x<<8, y<<8].
     */
    private int[][] heroBullets;
    /**
     * Bomb rows hold [state, frame, x<<8, y<<8, sprite group 16 or 20, horizontal direction].
     * State 0 or 1 comes from the direction sign, and 2 is added once the bomb changes phase.
     */
    private int[][] bombs;
    /**
     * Enemy bullet rows hold [direction, frame, x<<8, y<<8, sprite row in npcFrames[15]].
     */
    private int[][] bullets;
    /**
     * Explosion rows hold [kind, frame, x, y] in plain world pixels. The kind is the row in
     * npcFrames[17].
     */
    private int[][] explosions;
    /**
     * Enemy rows hold [type, hit points, speed, tick, stance, frame, animation, x, y]. An even
     * animation value moves the enemy right and an odd one left. Types 0 to 3 are centered on y,
     * while types 4 and 5 stand with y at their feet.
     */
    private int[][] enemies;

    /**
     * Milliseconds collected from GameCanvas.frameTime; spawnWave acts once it passes 200 and then
     * resets it.
     */
    private long spawnTimer;

    public static int stageLength = 0;

    public static int score = 0;

    /**
     * Position where the last jump began. resetHero puts the hero back there if the hero died
     * mid-jump.
     */
    public static int jumpStartX;
    public static int jumpStartY;
    private static boolean jumping;

    public static int timer = 0;
    public static boolean paused = false;

    /**
     * Frame counter for the death and clear sequences. It starts at -1 and is incremented by
     * updateState in states -1 and 2.
     */
    public int animTimer;

    /**
     * Live enemies per type and live enemy projectiles (bombs, bullets, enemy missiles).
     * isAllClear sums both to decide whether the boss may appear and whether the stage may end.
     */
    private int[] enemyCounts;
    private int[] bulletCounts;

    /**
     * Pickup rows hold [state, tick, x, y, type]. State 0 means falling and 1 means resting on the
     * ground.
     */
    private int[][] equipUps;

    /**
     * Background flyer rows hold [sprite group, x step, side, frame, x, y].
     */
    public int[][] flyers;

    /**
     * Pixels per frame by missile type. The hero's missile (type 0) is the fastest.
     */
    private static final int[] missileSpeeds = {6, 3, 3};
    /**
     * Cumulative percent limits for kill drops. Rolls 0-29 give pickup 0, 30-31 pickup 1, 32-34
     * pickup 2, 35-37 pickup 3 and 38-39 pickup 4; a roll of 40 or more drops nothing.
     */
    private static final int[] dropThresholds = {30, 32, 35, 38, 40};

    /**
     * -2 means the boss is waiting. -1 means it is entering, and 0 or more is a fight sub-state;
     * for boss 24 that value is a row of bossMoves. -3 and below is the death countdown, which
     * keeps decreasing every frame, and state 0 only ends the stage once it is below -30.
     */
    public static int bossState = -2;

    /**
     * Boss state kept per stage. bossPhase picks the animation row; bossHitCooldown blocks hits
     * after a melee strike; bossHp starts at 1000; bossRate is level+1, which divides damage and
     * speeds up firing; bossSpecial is the next direction of the sweeping attack, or -1.
     */
    private int bossPhase;
    private int bossFrame;
    private int bossId = 24;
    private int bossX;
    private int bossY;
    private int bossW = 78;
    private int bossH = 48;
    private int bossHitCooldown;
    private int bossHp = 1000;
    private int bossTick;
    private int bossSpecial = -1;
    private int bossRate = 1;

    /**
     * Boss width and height for part 0 and part 1.
     */
    private static final int[][] bossSizes = {{78, 48}, {85, 75}};

    /**
     * Frames each movement leg lasts (bossPhaseLength), and the frames counted in the current leg
     * (bossPhaseTimer).
     */
    private int bossPhaseLength;
    private int bossPhaseTimer;

    /**
     * Rows hold [dx, dy, next state] for boss 24. Rows 1-4 are reversed by the rows they lead to:
     * row 1 moves (-2,-1) and then row 5 moves (2,1). Each leg lasts the same number of frames, so
     * the boss returns to where it left state 0, and state 0 then picks a random new row.
     */
    private static final int[][] bossMoves = {
            {0, 0, 0},
            {-2, -1, 5},
            {2, -1, 6},
            {-2, 1, 7},
            {-2, 1, 8},
            {2, 1, 0},
            {-2, 1, 0},
            {2, -1, 0},
            {2, -1, 0}
    };

    public String stageTitle = null;

    /**
     * Builds one-slot tables so that every field is non-null before startStage replaces them with
     * full-size pools.
     */
    public LevelScreen(GameCanvas gameCanvas) {
        this.missiles = fillTable(1, new int[]{-1, 0, 0, 0, 0, 0});
        this.heroBullets = fillTable(1, new int[]{-1, 0, 0});
        this.bombs = fillTable(1, new int[]{-1, 0, 0, 0, 0, 0});
        this.bullets = fillTable(1, new int[]{-1, 0, 0, 0, 0});
        this.explosions = fillTable(1, new int[]{-1, 0, 0, 0});
        this.enemies = fillTable(1, new int[]{-1, 0, 0, 0, 0, 0, 0, 0, 0});
        this.spawnTimer = 0;
        this.animTimer = -1;

        this.enemyCounts = new int[6];
        this.bulletCounts = new int[3];
        this.equipUps = fillTable(1, new int[]{-1, 0, 0, 0, 0});
        this.flyers = fillTable(1, new int[]{-1, 0, 0, 0, 0, 0});

        game = gameCanvas;
    }

    /**
     * Loads the current level's background sheets and the shared sprite sheets, skipping sheets
     * already present, then resets part and score and starts the stage.
     */
    public final void loadAssets() {
        int level = GameCanvas.level;

        for (int idx = GameData.spriteRanges[level][0]; idx <= GameData.spriteRanges[level][1]; idx++) {
            if (this.levelImages[idx] == null) {
                // The name is "L", then level+1, then "_0", then the offset within the level's
                // range. For level 1 and offset 2 this gives "L2_02.png".
                this.levelImages[idx] = GameUtil.loadImage(new StringBuffer("L").append(level + 1).append("_0").append(idx - GameData.spriteRanges[level][0]).append(".png").toString());
            }
        }

        // Slot 0 or slot 9 is reloaded on every call, with no null check, depending on whether the
        // level is a multiple of 3.
        if (level % 3 == 0) {
            this.levelImages[0] = GameUtil.loadImage("L1_00.png");
        } else {
            this.levelImages[9] = GameUtil.loadImage("L2_00.png");
        }

        if (this.spriteImages[0] == null) {
            this.spriteImages[0] = GameUtil.loadImage("hero.png");
        }

        if (this.spriteImages[1] == null) {
            this.spriteImages[1] = GameUtil.loadImage("effect.png");
        }

        if (this.spriteImages[2] == null) {
            this.spriteImages[2] = GameUtil.loadImage("bullets.png");
        }

        if (this.spriteImages[3] == null) {
            this.spriteImages[3] = GameUtil.loadImage("enemy.png");
        }

        if (this.spriteImages[4] == null) {
            this.spriteImages[4] = GameUtil.loadImage("explode.png");
        }

        if (this.spriteImages[5] == null) {
            this.spriteImages[5] = GameUtil.loadImage("win.png");
        }

        if (this.spriteImages[6] == null) {
            this.spriteImages[6] = GameUtil.loadImage("boss.png");
        }

        if (this.propsImage == null) {
            this.propsImage = GameUtil.loadImage("props.png");
        }

        // stageLength comes from GameUtil.sumScores for the level; score restarts at 0 whenever
        // assets are loaded.
        part = 0;
        stageLength = GameUtil.sumScores(GameCanvas.level);
        score = 0;

        startStage(GameCanvas.level);
    }

    /**
     * Resets the hero, the pools and the boss for the current level and part. Most hero state is
     * reset on every call, but the stance, aim, firing switch and power-ups are reset only when
     * part is 0, so part 1 keeps what the hero had at the end of part 0.
     */
    public final void startStage(int stage) {
        // The tutorial opens only for level 0, part 0, and only when intro is not already set. The
        // second call, made when the tutorial ends or is skipped, takes the else branch and
        // switches to normal play.
        if (stage == 0 && part == 0 && !this.intro) {
            this.intro = true;
            GameCanvas.setSoftKeys(5, 7);
            groundLine = GameCanvas.screenHeight - 12;
            this.segment = 0;
        } else {
            GameCanvas.setSoftKeys(-1, 7);
            this.intro = false;
            groundLine = 300;
        }

        this.frameCount = 0;
        this.state = 0;
        // Stage title shown by drawHud, built from level+1 and part+1; level 0, part 1 ends in
        // "1－2".
        this.stageTitle = new StringBuffer("关卡： ").append(GameCanvas.level + 1).append("－").append(part + 1).toString();
        this.allClear = false;
        this.shakeIndex = -1;

        // Part 1 starts the camera at world x 200.
        if (part == 0) cameraX = 0;
        else cameraX = 200;

        cameraY = 12;

        // In the tutorial the hero starts centered on the screen; otherwise the hero starts at the
        // camera's follow point.
        if (this.intro) heroX = GameCanvas.screenWidth / 2;
        else heroX = cameraX + groundOffset;

        heroY = groundLine;
        // Part 1 keeps the hero's stance, and so the hit box that goes with it.
        if (part == 0) {
            heroWidth = 31;
            heroHeight = 42;
            action = 0;
            actionType = 0;
        }
        frameIndex = 0;
        lives = 3;
        if (part == 0) aimIndex = 0;
        dustTimer = -1;
        dustX = 0;
        shotTimer = -1;
        shotCounter = 0;
        if (part == 0) firing = false;
        if (part == 0) {
            fireRate = 0;
            bulletLevel = 1;
            shield = 0;
            missileLevel = 0;
        }
        screenFlash = 0;
        hurtTimer = 0;
        hitFlash = 0;
        maxX = 100;
        stuckFrames = 0;
        warnTimer = -1;
        // Pool sizes: 10 missiles, 30 hero bullets, 10 bombs, 30 enemy bullets, 15 explosions, 15
        // enemies, 10 pickups and 3 flyers. Spawns beyond these sizes are dropped.
        this.missiles = fillTable(10, new int[]{-1, 0, 0, 0, 0, 0});
        this.heroBullets = fillTable(30, new int[]{-1, 0, 0});
        this.bombs = fillTable(10, new int[]{-1, 0, 0, 0, 0, 0});
        this.bullets = fillTable(30, new int[]{-1, 0, 0, 0, 0});
        this.explosions = fillTable(15, new int[]{-1, 0, 0, 0});
        this.enemies = fillTable(15, new int[]{-1, 0, 0, 0, 0, 0, 0, 0, 0});
        this.spawnTimer = 0;
        this.animTimer = -1;
        this.enemyCounts = new int[6];
        this.bulletCounts = new int[3];
        this.equipUps = fillTable(10, new int[]{-1, 0, 0, 0, 0});
        this.flyers = fillTable(3, new int[]{-1, 0, 0, 0, 0, 0});
        initBoss();

        // Data for the stage is loaded after the pools are rebuilt. loadProps uses the same
        // level*2+part index as spawnWave.
        GameData.loadNpcAndMap();

        GameData.loadProps(GameCanvas.level * 2 + part);

        if (!this.intro) GameCanvas.levelStarted = true;
    }

    /**
     * Builds a table with the given number of rows, each a new array copied from template, so rows
     * share no storage and one slot can change without touching another.
     */
    private static int[][] fillTable(int rows, int[] template) {
        int[][] table = new int[rows][];

        if (template == null) System.out.println("####### data init error");

        for (int row = 0; row < table.length; row++) {
            table[row] = new int[template.length];

            for (int col = 0; col < table[row].length; col++) {
                table[row][col] = template[col];
            }
        }

        return table;
    }

    /**
     * Runs one game frame. The order matters: updateTimers refreshes allClear before the boss
     * check uses it; projectiles and enemies move before the hero's action reads the key;
     * updateCamera runs last so it follows and clamps this frame's hero position.
     */
    public final void update() {
        key = GameCanvas.currentKey;
        if (this.intro) {
            updateIntro();
            return;
        }

        // updateState may rewrite key (state 1 forces key 1), which every later step then sees.
        updateState();
        updateTimers();
        updateMissiles();
        updateBullets();
        updateBombs();
        updateHeroBullets();
        updateExplosions();
        updateEquipUps();
        updateEnemies();
        updateBoss();
        updateShooting();
        updateAction();
        updateCamera();
    }

    /**
     * Moves the stage state. A pass request from GameCanvas jumps straight to the clear state.
     */
    private void updateState() {
        // The flag is cleared here, so one request starts the clear sequence only once.
        if (GameCanvas.passLevel) {
            this.state = 2;
            GameCanvas.passLevel = !GameCanvas.passLevel;
            paused = true;
            GameCanvas.clearKey();
        }

        switch (this.state) {
            case -1:
                this.animTimer++;
                if (this.animTimer == 5) {
                    GameUtil.playSound(5, 1);
                }
                // The death sequence ends only after all its frames have played and no sound is
                // still playing, or sound is off.
                if (this.animTimer >= GameData.npcFrames[19][0].length && (!GameUtil.soundEnabled || !GameUtil.playing)) {
                    this.state = -4;
                }
                break;
            case 0:
                // Play ends when the camera is at the world's right edge, no enemy or enemy
                // projectile is left, and the boss death countdown has gone past -30.
                if (cameraX + GameCanvas.screenWidth >= worldWidth && this.allClear && bossState < -30) {
                    this.state = 1;
                    return;
                }
                break;
            case 1:
                // Forcing key 1 sends the action machine into action 1, which moves the hero 4
                // pixels right each frame until it leaves the world.
                key = 1;
                // This exit test can be reached because updateCamera stops clamping the hero at
                // the right edge once bossState drops below -2.
                if (heroX > worldWidth + heroWidth / 2 + 5) {
                    this.state = 2;
                    return;
                }
                break;
            case 2:
                this.animTimer++;
                if (this.animTimer == 5) {
                    GameUtil.playSound(4, 1);
                }
                if (this.animTimer >= GameData.npcFrames[19][1].length && (!GameUtil.soundEnabled || !GameUtil.playing)) {
                    this.state = 4;
                    return;
                }
                break;
            // State 3 stops the frame here.
            case 3:
                return;
        }
    }

    /**
     * Runs the tutorial. The hero can act, but no enemies, camera movement or boss run. Each
     * segment waits until the player has pressed every key listed for it.
     */
    private void updateIntro() {
        // Key 5 skips the tutorial: the second startStage call clears intro and starts play.
        if (key == 5) {
            startStage(GameCanvas.level);
            GameUtil.playSound(3, -1);
            return;
        }

        // Keys 0 to 4 are turned into their alternative codes 13, 15, 11, 17 and 14. The action
        // machine treats both codes alike, and tutorialKeys is matched against the converted
        // value.
        switch (key) {
            case 0:
                key = 13;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 17;
                break;
            case 4:
                key = 14;
                break;
        }

        // Only a subset of the frame steps runs; without updateCamera, cameraX stays where
        // startStage set it.
        updateTimers();
        updateHeroBullets();
        updateShooting();
        updateAction();
        updateExplosions();

        // Keeps the hero on screen: with cameraX at 0, heroX stays between heroWidth/2 and
        // screenWidth - heroWidth/2.
        if (heroX - cameraX < heroWidth / 2) {
            heroX = cameraX + heroWidth / 2;
        }

        if (heroX > GameCanvas.screenWidth - heroWidth / 2) {
            heroX = cameraX + GameCanvas.screenWidth - heroWidth / 2;
        }

        boolean allDone = true;

        // A key that matches is overwritten with -999 in the shared GameData.tutorialKeys table,
        // so progress is written into that table itself. The segment is done when every entry
        // reads -999.
        for (int idx = 0; idx < GameData.tutorialKeys[this.segment].length; idx++) {
            if (GameData.tutorialKeys[this.segment][idx] == key) {
                GameData.tutorialKeys[this.segment][idx] = -999;
            }

            if (GameData.tutorialKeys[this.segment][idx] != -999) {
                allDone = false;
            }
        }

        // After the keys are done, segmentStep runs for six frames (1 to 6) before the next
        // segment starts.
        if (allDone) {
            this.segmentStep++;

            if (this.segmentStep > 5) {
                this.segmentStep = 0;
                this.segment++;
                // The new segment's text is wrapped with '|' as the break marker, to fit the
                // screen width minus 40.
                game.tutorialText = GameUtil.wrapText(GameData.tutorialLines[this.segment], '|', GameCanvas.screenWidth - 40);

                if (this.segment >= GameData.tutorialKeys.length - 1) {
                    GameCanvas.setSoftKeys(6, 7);
                }

                if (this.segment >= GameData.tutorialKeys.length) {
                    this.segment = 0;
                    startStage(GameCanvas.level);
                    GameUtil.playSound(3, -1);
                }
            }
        }
    }

    /**
     * Counts frames, tracks forward progress and refreshes allClear.
     */
    private void updateTimers() {
        this.frameCount++;
        // A new furthest x restarts the idle count. Frames without progress count only while the
        // boss is still waiting; after 101 of them the warning runs for 60 frames and the count
        // restarts.
        if (this.maxX < heroX) {
            this.maxX = heroX;
            this.stuckFrames = 0;
        } else if (bossState == -2) {
            this.stuckFrames++;

            if (this.stuckFrames > 100) {
                this.warnTimer = 60;
                this.stuckFrames = 0;
            }
        }

        this.allClear = isAllClear();
    }

    /**
     * Moves the camera only forward. A lead of 11 to 20 pixels past the follow point moves it 2
     * pixels; a larger lead snaps it so the hero is 20 pixels past. Example: follow point 96,
     * cameraX 0, heroX 130 gives a lead of 34, so cameraX becomes 130 - 96 - 20 = 14.
     */
    private void updateCamera() {
        if (heroX - cameraX - groundOffset > 10) {
            if (heroX - cameraX - groundOffset > 20) {
                cameraX = heroX - groundOffset - 10 - 10;
            } else {
                cameraX += 2;
            }
        }

        // Applies one landingShake entry per frame and returns to -1 after the last entry.
        if (shakeIndex >= 0) {
            cameraY = 12 + landingShake[shakeIndex];
            shakeIndex++;
            if (shakeIndex >= landingShake.length) {
                shakeIndex = -1;
            }
        } else {
            cameraY = 12;
        }

        // Keeps the camera inside the world, then keeps the hero inside the camera's left edge.
        // The hero cannot walk back past the screen because the camera never scrolls left.
        if (cameraX < 0) {
            cameraX = 0;
        }

        if (cameraX > worldWidth - GameCanvas.screenWidth) {
            cameraX = worldWidth - GameCanvas.screenWidth;
        }

        if (heroX - cameraX < heroWidth / 2) {
            heroX = cameraX + heroWidth / 2;
        }

        // The right-edge clamp holds while the boss is waiting, entering or fighting; during the
        // boss death countdown it is lifted so the exit walk can leave the world.
        if (bossState >= -2 && heroX > worldWidth - heroWidth / 2) {
            heroX = worldWidth - heroWidth / 2;
        }
    }

    /**
     * Hero state machine. Action 0 is idle, 1 moves right and 2 moves left, 4 pixels a frame; 3
     * plays into 4, where 5 and 6 move right and left; 7 plays back to 0; 8 and 9 are jumps. Each
     * key has two codes (0/13, 1/15, 2/11, 3/17, 4/14) that act the same. Keys 2 and 3 move the
     * aim, 7 changes stance, and 10 and 12 jump.
     */
    private void updateAction() {
        switch (this.action) {
            case 0:
                switch (key) {
                    case 0:
                    case 13:
                        // setAction refuses the change on a debounced frame; the animation then
                        // simply advances, so a held key is accepted every other frame.
                        if (!setAction(2, 0)) {
                            advanceFrame();
                        }
                        break;
                    case 1:
                    case 15:
                        if (!setAction(1, 0)) {
                            advanceFrame();
                        }
                        break;
                    case 2:
                    case 11:
                        moveAim(1);
                        advanceFrame();
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        advanceFrame();
                        break;
                    case 7:
                        setAction(3, 0);
                        break;
                    case 10:
                        setAction(9, 0);
                        break;
                    case 12:
                        setAction(8, 0);
                        break;
                    default:
                        advanceFrame();
                        break;
                }
                break;
            // While moving, the opposite direction key stops the hero, and any other key, or no
            // key, keeps moving in the same direction.
            case 1:
                switch (key) {
                    case 0:
                    case 13:
                        setAction(0, 0);
                        break;
                    case 2:
                    case 11:
                        moveAim(1);
                        advanceFrame();
                        heroX += 4;
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        advanceFrame();
                        heroX += 4;
                        break;
                    case 4:
                    case 14:
                        advanceFrame();
                        heroX += 4;
                        break;
                    case 7:
                        setAction(3, 0);
                        break;
                    case 10:
                        setAction(9, 0);
                        break;
                    case 12:
                        setAction(8, 0);
                        break;
                    default:
                        advanceFrame();
                        heroX += 4;
                        break;
                }
                break;
            case 2:
                switch (key) {
                    case 1:
                    case 15:
                        setAction(0, 0);
                        break;
                    case 2:
                    case 11:
                        moveAim(1);
                        advanceFrame();
                        heroX -= 4;
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        advanceFrame();
                        heroX -= 4;
                        break;
                    case 4:
                    case 14:
                        advanceFrame();
                        heroX -= 4;
                        break;
                    case 7:
                        setAction(3, 0);
                        break;
                    case 10:
                        setAction(9, 0);
                        break;
                    case 12:
                        setAction(8, 0);
                        break;
                    default:
                        advanceFrame();
                        heroX -= 4;
                        break;
                }
                break;
            // The transition must play to its last frame before the hero is placed in action 4.
            case 3:
                if (advanceFrame()) {
                    setAction(4, 0);
                }
                break;
            // In action 4 the aim keys only turn the aim, without advancing the frame; key 7
            // starts the transition back.
            case 4:
                switch (key) {
                    case 0:
                    case 13:
                        if (!setAction(6, 0)) {
                            advanceFrame();
                        }
                        break;
                    case 1:
                    case 15:
                        if (!setAction(5, 0)) {
                            advanceFrame();
                        }
                        break;
                    case 2:
                    case 11:
                        moveAim(1);
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        break;
                    case 7:
                        setAction(7, 0);
                        break;
                    default:
                        advanceFrame();
                        break;
                }
                break;
            case 5:
                switch (key) {
                    case 0:
                    case 13:
                        setAction(4, 0);
                        break;
                    case 2:
                    case 11:
                        moveAim(1);
                        advanceFrame();
                        heroX += 4;
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        advanceFrame();
                        heroX += 4;
                        break;
                    case 7:
                        setAction(7, 0);
                        break;
                    default:
                        advanceFrame();
                        heroX += 4;
                        break;
                }
                break;
            case 6:
                switch (key) {
                    case 1:
                    case 15:
                        setAction(4, 0);
                        break;
                    case 2:
                    case 11:
                        advanceFrame();
                        heroX -= 4;
                        moveAim(1);
                        break;
                    case 3:
                    case 17:
                        advanceFrame();
                        heroX -= 4;
                        moveAim(-1);
                        break;
                    case 7:
                        setAction(7, 0);
                        break;
                    default:
                        advanceFrame();
                        heroX -= 4;
                        break;
                }
                break;
            // Action 7 plays through its frames and then returns the hero to idle.
            case 7:
                if (advanceFrame()) {
                    setAction(0, 0);
                }
                break;
            case 8:
                if (advanceFrame()) {
                    // Landing starts the dust effect and the camera shake from landingShake.
                    setAction(0, 0);
                    startDust();
                    this.shakeIndex = 0;
                } else {
                    // Jump actions follow per-frame offsets from jumpSteps; action 9 mirrors the
                    // x offset.
                    heroX += GameData.jumpSteps[frameIndex][0];
                    heroY += GameData.jumpSteps[frameIndex][1];
                }

                // The aim can still be turned while in the air, on the same every-other-frame
                // timing as on the ground.
                switch (key) {
                    case 2:
                    case 11:
                        moveAim(1);
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        break;
                }
                break;
            case 9:
                if (advanceFrame()) {
                    setAction(0, 0);
                    startDust();
                    this.shakeIndex = 0;
                } else {
                    heroX -= GameData.jumpSteps[frameIndex][0];
                    heroY += GameData.jumpSteps[frameIndex][1];
                }

                switch (key) {
                    case 2:
                    case 11:
                        moveAim(1);
                        break;
                    case 3:
                    case 17:
                        moveAim(-1);
                        break;
                }
                break;
        }
    }

    /**
     * Takes one hit. A point of shield absorbs it: with shield 2 the hit leaves shield 1 and 8
     * frames of immunity. With shield 0, shield goes to -1, a life is lost and the hero blinks for
     * 20 frames. Shield then goes back to 0 if lives remain; if not, the hero dies (action -1,
     * state -1) and shield is left at -1.
     */
    private void loseLife() {
        // Hits are ignored while paused or while a pass request is pending.
        if (paused || GameCanvas.passLevel) return;

        shield--;
        hurtTimer = 8;
        if (shield >= 0) return;
        lives--;
        hitFlash = 20;
        spawnExplosion(2, heroX, heroY);
        if (lives > 0) shield = 0;
        else {
            action = -1;
            this.state = -1;
        }
    }

    /**
     * Handles the fire keys, the screen-clear key and automatic shots. Nothing here runs after
     * death.
     */
    private void updateShooting() {
        if (action == -1) return;
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        if (hitFlash > 0) {
            hitFlash--;
        }
        // With actionType 0 the fire key starts a melee strike if none is running; with actionType
        // 2 it switches auto-fire on or off. Keys are cleared after use.
        if (key == 4 || key == 14) {
            if (actionType == 0) {
                if (shotTimer == -1) shotTimer = 0;
            } else if (actionType == 2) {
                firing = !firing;
            }
            GameCanvas.clearKey();
        }

        // Key 8 spends one missile level on a screen-clear; updateScreenFlash carries it out as
        // screenFlash counts down from 16.
        if (key == 8) {
            if (missileLevel > 0) {
                screenFlash = 16;
                missileLevel--;
            }
            GameCanvas.clearKey();
        }

        // Auto-fire fires when shotCounter is a multiple of rate. Odd bulletLevel gives 4 / 1 = 4,
        // a shot every 4th frame; even bulletLevel gives 4 / 2 = 2, a shot every other frame.
        if (actionType == 2) {
            if (firing) {
                int rate = 4 / (bulletLevel % 2 == 1 ? 1 : 2);

                if (bulletLevel > 0 && shotCounter % rate == 0) {
                    short offX = GameData.gunOffsets[action][frameIndex][0];
                    short offY = GameData.gunOffsets[action][frameIndex][1];

                    // Levels 1-2 fire one bullet from the muzzle point; levels 3-4 fire two
                    // bullets shifted by the twinShotOffsets pair for the current aim.
                    if (bulletLevel <= 2) {
                        spawnHeroBullet(aimIndex, heroX + offX + GameData.npcFrames[7][aimIndex][0][1], heroY + offY + GameData.npcFrames[7][aimIndex][0][2]);
                    } else {
                        spawnHeroBullet(aimIndex, heroX + offX + GameData.npcFrames[7][aimIndex][0][1] + GameData.twinShotOffsets[aimIndex][0][0], heroY + offY + GameData.npcFrames[7][aimIndex][0][2] + GameData.twinShotOffsets[aimIndex][0][1]);
                        spawnHeroBullet(aimIndex, heroX + offX + GameData.npcFrames[7][aimIndex][0][1] + GameData.twinShotOffsets[aimIndex][1][0], heroY + offY + GameData.npcFrames[7][aimIndex][0][2] + GameData.twinShotOffsets[aimIndex][1][1]);
                    }
                }

                shotCounter++;
            } else {
                shotCounter = 0;
            }

            // Homing missiles launch every 60 / fireRate frames (60, 30 or 20 frames) and only
            // while fireRate is positive, which also avoids division by zero. The launch offset
            // depends on the stance.
            if (fireRate > 0 && (this.frameCount % (60 / fireRate) == 0)) {
                spawnMissile(0, 0, heroX, heroY, 33, -19);
            }
        } else if (actionType == 0) {
            // In actionType 0, shotCounter runs only while a melee strike plays, which drives the
            // gun sprite's two-frame cycle.
            if (shotTimer != -1) {
                shotCounter++;
            } else {
                shotCounter = 0;
            }

            if (fireRate > 0 && (this.frameCount % (60 / fireRate) == 0)) {
                spawnMissile(0, 0, heroX, heroY, 27, -27);
            }
        }
    }

    /**
     * Tests a point against the hero's box. A negative hitType is a hazard and narrows the box by
     * 6; any other value is a pickup type. Standing at 31x42, a hazard hits when it is within 12
     * pixels horizontally and 21 pixels vertically of the box center. The result is true when the
     * point overlaps and the hit was taken or collected.
     */
    private boolean checkHit(int hitX, int hitY, int hitType) {
        boolean hit = false;
        int width = heroWidth;

        if (hitType < 0) {
            width -= 6;
        }

        if (Math.abs(heroX - hitX) <= width / 2 && Math.abs(heroY - heroHeight / 2 - hitY) <= heroHeight / 2) {
            hit = true;

            // During immunity or after death a hazard returns false, so the projectile keeps
            // flying rather than being used up.
            if (hitType < 0) {
                if (hurtTimer > 0 || action == -1) {
                    return false;
                }
                spawnExplosion(1, hitX, hitY);
                loseLife();
            } else {
                // Pickup effects. Types 1-4 raise shield, bullet level, fire rate or missile level
                // up to their caps; at a cap they add score instead (20, or 30 for a missile
                // pickup). Type 0 always adds 20.
                switch (hitType) {
                    case 0:
                        score += 20;
                        break;
                    case 1:
                        shield++;

                        if (shield > 3) {
                            shield = 3;
                            score += 20;
                        }

                        break;
                    case 2:
                        bulletLevel++;

                        if (bulletLevel > 4) {
                            bulletLevel = 4;
                            score += 20;
                        }
                        break;
                    case 3:
                        fireRate++;

                        if (fireRate > 3) {
                            fireRate = 3;
                            score += 20;
                        }
                        break;
                    case 4:
                        missileLevel++;

                        if (missileLevel > 3) {
                            missileLevel = 3;
                            score += 30;
                        }
                        break;
                }
            }
        }

        return hit;
    }

    /**
     * Steps aim by direction within 0..6. It uses the same debounce as setAction: a call on the
     * frame right after an accepted one is refused and clears the mark, so the next call is
     * accepted again. Holding a key therefore turns the aim every other frame.
     */
    private void moveAim(int direction) {
        if (lastMoveFrame == 0 || this.frameCount - lastMoveFrame >= 2) {
            lastMoveFrame = this.frameCount;

            int prev = aimIndex;
            aimIndex += direction;

            if (aimIndex < 0) aimIndex = 0;
            else if (aimIndex > 6) aimIndex = 6;

            // A real aim change zeroes shotCounter, so the next auto-fire check passes at once and
            // fires along the new aim.
            if (aimIndex != prev) {
                shotCounter = 0;
            }
        } else {
            lastMoveFrame = 0;
        }
    }

    /**
     * Switches to newAction. It returns false if the call is debounced or the index is not a
     * sequence in npcFrames[group]. On success it sets actionType and the hit box for the new
     * stance, restarts the animation, and clears any melee strike or auto-fire the new stance
     * cannot use.
     */
    private boolean setAction(int newAction, int group) {
        // Same every-other-frame debounce as moveAim. The mark is static, so a mark left from an
        // earlier stage can refuse one call after a restart.
        if (lastActionFrame != 0 && this.frameCount - lastActionFrame < 2) {
            lastActionFrame = 0;
            return false;
        }

        lastActionFrame = this.frameCount;

        // group picks the npcFrames group the action index is checked against; callers pass 0, the
        // hero.
        if (newAction < 0 || newAction >= GameData.npcFrames[group].length) {
            return false;
        }

        // Leaving a jump clears jumping; entering one records where it began, for resetHero.
        if (action == 8 || action == 9) {
            if (jumping) jumping = false;
            System.out.println("isJump1:   " + jumping);
        }
        action = newAction;

        if (action == 8 || action == 9) {
            if (!jumping) jumping = true;
            jumpStartX = heroX;
            jumpStartY = heroY;
            System.out.println("isJump2:   " + jumping);
        }

        switch (action) {
            case 0:
            case 1:
            case 2:
            case 8:
            case 9:
                actionType = 0;
                heroWidth = 31;
                heroHeight = 42;
                break;
            case 3:
            case 7:
                actionType = 1;
                break;
            case 4:
            case 5:
            case 6:
                actionType = 2;
                heroWidth = 46;
                heroHeight = 27;
                break;
        }

        // A jump starts the dust effect, and a stance transition puts the aim back to step 0.
        frameIndex = 0;
        if (newAction == 9 || newAction == 8) {
            startDust();
        }

        if (newAction == 3 || newAction == 7) {
            aimIndex = 0;
        }

        // Only actionType 0 may keep a melee strike running, and only actionType 2 may keep
        // auto-fire on.
        if (actionType != 0 && shotTimer != -1) {
            shotTimer = -1;
        }

        if (actionType != 2) {
            firing = false;
        }

        return true;
    }

    /**
     * Steps the hero's frame and wraps to 0 at the end of the sequence, returning true on the
     * wrap. Callers use that true to chain actions when a sequence ends.
     */
    private boolean advanceFrame() {
        this.frameIndex++;

        if (this.frameIndex >= GameData.npcFrames[0][action].length) {
            this.frameIndex = 0;
            return true;
        }

        return false;
    }

    private void startDust() {
        this.dustTimer = 0;
        this.dustX = heroX;
    }

    /**
     * Puts a missile in the first free slot and returns false when the pool is full. Target codes:
     * 997 means the boss, 999 the hero, 998 none, -1 nothing found, and any other value is an
     * enemy slot. Type 0 targets the boss once the boss is entering or fighting, and otherwise the
     * first live enemy.
     */
    private boolean spawnMissile(int type, int dir, int x, int y, int offsetX, int offsetY) {
        boolean spawned = false;
        int slot = 0;

        while (slot < this.missiles.length) {
            if (this.missiles[slot][0] != -1) {
                if (slot == this.missiles.length - 1) {
                    System.out.println("!!! no space for new missle");
                }
                slot++;
            } else {
                this.missiles[slot][0] = type;
                this.missiles[slot][1] = dir;
                this.missiles[slot][2] = 0;
                // The offset is added before the shift, since + binds tighter than <<, so (x +
                // offsetX) is stored with 8 fractional bits.
                this.missiles[slot][3] = x + offsetX << 8;
                this.missiles[slot][4] = y + offsetY << 8;
                int target = 0;

                // Only enemy missile types are counted in bulletCounts[2]; removeProjectile makes
                // the matching decrement.
                switch (type) {
                    case 0:
                        if (bossState >= -1) {
                            target = 997;
                        } else {
                            target = findEnemy();
                        }
                        break;
                    case 1:
                        target = 999;
                        this.bulletCounts[2]++;
                        break;
                    case 2:
                        target = 998;
                        this.bulletCounts[2]++;
                        break;
                }

                this.missiles[slot][5] = target;
                spawned = true;
                break;
            }
        }

        return spawned;
    }

    /**
     * Gives the lowest slot holding a live enemy, or -1 if there is none. A fresh hero missile
     * therefore locks onto the earliest slot rather than the nearest enemy.
     */
    private int findEnemy() {
        for (int idx = 0; idx < this.enemies.length; idx++) {
            if (this.enemies[idx][0] != -1) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Moves and steers every missile, then resolves hits, ground impacts and leaving the screen. A
     * missile turns at most one direction step (of 24) per frame. Hero missiles may hit enemies or
     * the boss, and enemy missiles may hit the hero.
     */
    private void updateMissiles() {
        int targetX = 0;
        int targetY = 0;

        for (int idx = 0; idx < this.missiles.length; idx++) {
            int type;
            if ((type = this.missiles[idx][0]) != -1) {
                int dir;
                int prevDir = dir = this.missiles[idx][1];
                // age is read before its increment. A hero missile therefore stays in place for
                // its first five frames (ages 0-4) while drawMissiles plays the launch effect.
                int age = this.missiles[idx][2]++;
                int target = this.missiles[idx][5];

                if (type == 0 && age <= 4) continue;

                int oldX = this.missiles[idx][3];
                int oldY = this.missiles[idx][4];

                // Direction vectors are divided by 10000, so a component of 10000 moves the full
                // speed. For type 1, speed 3 gives (3<<8)*10000/10000 = 768, which is 3 pixels.
                this.missiles[idx][3] += (missileSpeeds[type] << 8) * GameData.directionVectors[dir][0] / 10000;
                this.missiles[idx][4] += (missileSpeeds[type] << 8) * GameData.directionVectors[dir][1] / 10000;

                // With target -1 the missile neither steers nor collides here; it flies straight
                // until it reaches the ground or leaves the screen.
                if (target != -1) {
                    if (target == 999) {
                        targetX = heroX;
                        targetY = heroY - heroHeight / 2;
                    } else if (target != 998) {
                        if (target == 997) {
                            targetX = bossX;
                            targetY = bossY;
                        } else if (target >= 0 && target < this.enemies.length) {
                            targetX = this.enemies[target][7];
                            // Airborne enemies (types 0-3) are aimed at their y; ground types are
                            // aimed at half their height above their feet.
                            targetY = this.enemies[target][8] - (this.enemies[target][0] <= 3 ? 0 : GameData.enemySizes[this.enemies[target][0]][1] / 2);
                        } else {
                            System.out.println(target);
                        }
                    }

                    int turn = 0;

                    // Homing types turn toward the side sideOf reports. When the target lies
                    // exactly on the heading line and is farther than the last step, a random ±1
                    // turn is tried; the check below keeps it only if the target ends up on that
                    // turn's side. Type 2 instead flies straight until age exceeds screenWidth/30
                    // frames.
                    if (type != 2) {
                        if ((turn = sideOf(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, dir, targetX, targetY)) == 0 && distSq(oldX >> 8, oldY >> 8, targetX, targetY) > distSq(oldX >> 8, oldY >> 8, this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8)) {
                            turn = System.currentTimeMillis() % 2L == 0L ? -1 : 1;
                        }
                    } else if (age > GameCanvas.screenWidth / (10 * missileSpeeds[2])) {
                        if ((dir >= 0 && dir <= 6) || (dir > 18 && dir <= 23)) {
                            turn = -1;
                        } else if (dir != 18) {
                            turn = 1;
                        }
                    }

                    // Directions wrap within 0..23.
                    int newDir = dir + turn;
                    int sideNow = sideOf(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, newDir, targetX, targetY);

                    // For homing types, a turn that puts the target on the other side is undone,
                    // so the missile holds its heading rather than swinging back and forth.
                    if (type != 2 && sideNow * turn < 0) newDir = prevDir;
                    if (newDir < 0) newDir = 23;
                    if (newDir > 23) newDir = 0;

                    // A type 1 missile that has entered the 15..21 heading range is held inside
                    // it: a turn from 15 down to 14 is set back to 15, and one from 21 up to 22
                    // back to 21.
                    if (type == 1) {
                        if (prevDir > 14 && newDir <= 14) {
                            newDir = 15;
                        }
                        if (prevDir < 22 && newDir >= 22) {
                            newDir = 21;
                        }
                    }

                    this.missiles[idx][1] = newDir;

                    // Hero missiles hit the boss with a 4x4 box for 20 damage. If the boss cannot
                    // be hit or its target enemy is gone, the missile drops its target and flies
                    // straight. Enemy missiles stop homing once the hero is dead.
                    if (target != 999 && target != 998) {
                        if (target == 997) {
                            if (bossState > -2 && (bossId != 25 || bossState != 2)) {
                                if (hitBoss(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, 4, 4, 20)) {
                                    this.missiles[idx][0] = -1;
                                    continue;
                                }
                            } else {
                                this.missiles[idx][5] = -1;
                            }
                        } else if (target >= 0 && target < this.enemies.length) {
                            if (this.enemies[target][0] == -1) {
                                this.missiles[idx][5] = -1;
                            } else if (damageEnemies(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, 4, 4, 20)) {
                                this.missiles[idx][0] = -1;
                                continue;
                            }
                        } else {
                            System.out.println(target);
                        }
                    } else if (action == -1) {
                        this.missiles[idx][5] = -1;
                    } else if (checkHit(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, -1)) {
                        removeProjectile(2, idx);
                        continue;
                    }
                }

                // Reaching the ground line, minus 4, bursts the missile there; this applies to
                // every missile type.
                if (this.missiles[idx][4] >> 8 > groundLine - 4) {
                    spawnExplosion(0, this.missiles[idx][3] >> 8, groundLine);
                    removeProjectile(2, idx);
                    continue;
                }

                // Missiles are freed 16 pixels past any screen edge. A type 1 missile that gets
                // within 20 pixels of the hero's feet (400 is 20 squared) stops homing and flies
                // on.
                if (isOffscreen(this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8, 32, 32)) {
                    removeProjectile(2, idx);
                } else if (type == 1 && ((this.missiles[idx][3] >> 8) - heroX) * ((this.missiles[idx][3] >> 8) - heroX) + ((this.missiles[idx][4] >> 8) - heroY) * ((this.missiles[idx][4] >> 8) - heroY) < 400) {
                    this.missiles[idx][5] = -1;
                }
            }

        }
    }

    // returns -1, 0 or 1 depending on which side of the heading the target lies
    private static int sideOf(int originX, int originY, int dirIndex, int targetX, int targetY) {
        // Direction indices just outside 0..23 are wrapped, so callers may pass dir ± 1 without
        // clamping.
        if (dirIndex < 0) dirIndex = 23;
        if (dirIndex > 23) dirIndex = 0;

        int aheadX = originX + 16 * GameData.directionVectors[dirIndex][0] / 10000;
        int aheadY = originY + 16 * GameData.directionVectors[dirIndex][1] / 10000;

        // Subtracting baseY turns 600 - targetY - baseY into originY - targetY, so the constant
        // cancels and y is measured upward. The result is the sign of the cross product of a
        // 16-pixel heading step and the vector to the target.
        int baseY = 600 - originY;

        int side;
        if ((side = (aheadX - originX) * (600 - targetY - baseY) - (targetX - originX) * (600 - aheadY - baseY)) != 0) {
            // A non-zero value is reduced to -1 or 1; 0, meaning the target is on the heading
            // line, stays 0.
            side /= Math.abs(side);
        }

        return side;
    }

    /**
     * Squared distance between two points, used only to compare distances, so no square root is
     * taken.
     */
    private static int distSq(int x1, int y1, int x2, int y2) {
        return Math.abs((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Puts a bullet in the first free slot; when all 30 slots are used the shot is silently
     * dropped.
     */
    private void spawnHeroBullet(int dirIndex, int x, int y) {
        for (int idx = 0; idx < this.heroBullets.length; idx++) {
            if (this.heroBullets[idx][0] == -1) {
                this.heroBullets[idx][0] = dirIndex;
                this.heroBullets[idx][1] = x << 8;
                this.heroBullets[idx][2] = y << 8;
                return;
            }
        }
    }

    /**
     * Moves hero bullets 10 pixels per frame (2560 >> 8) along their aim. A bullet is freed when
     * it is more than 20 pixels off screen, when it hits an enemy or the boss, or when it shoots
     * down an enemy missile.
     */
    private void updateHeroBullets() {
        for (int idx = 0; idx < this.heroBullets.length; idx++) {
            if (this.heroBullets[idx][0] != -1) {
                // The off-screen test runs before the move, so a bullet is freed one frame after
                // it leaves.
                if (isOffscreen(this.heroBullets[idx][1] >> 8, this.heroBullets[idx][2] >> 8, 40, 40)) {
                    this.heroBullets[idx][0] = -1;
                } else {
                    int dirIdx = this.heroBullets[idx][0];
                    this.heroBullets[idx][1] += 2560 * GameData.directionVectors[dirIdx * 2][0] / 10000;
                    this.heroBullets[idx][2] += 2560 * GameData.directionVectors[dirIdx * 2][1] / 10000;

                    // A 3x3 box for 8 damage. The || skips the boss test when an enemy was hit, so
                    // one bullet damages one target at most.
                    if (damageEnemies(this.heroBullets[idx][1] >> 8, this.heroBullets[idx][2] >> 8, 3, 3, 8) || hitBoss(this.heroBullets[idx][1] >> 8, this.heroBullets[idx][2] >> 8, 3, 3, 8)) {
                        this.heroBullets[idx][0] = -1;
                        continue;
                    }

                    // Enemy missiles (types 1 and 2) within 30 pixels (900 is 30 squared) are
                    // destroyed for 5 points. The slot's coordinates are still readable after
                    // removeProjectile, because it only clears column 0.
                    for (int m = 0; m < this.missiles.length; m++) {
                        if (this.missiles[m][0] != -1 && this.missiles[m][0] != 0 && ((this.heroBullets[idx][1] >> 8) - (this.missiles[m][3] >> 8)) * ((this.heroBullets[idx][1] >> 8) - (this.missiles[m][3] >> 8)) + ((this.heroBullets[idx][2] >> 8) - (this.missiles[m][4] >> 8)) * ((this.heroBullets[idx][2] >> 8) - (this.missiles[m][4] >> 8)) < 900) {
                            this.heroBullets[idx][0] = -1;
                            removeProjectile(2, m);
                            spawnExplosion(1, this.missiles[m][3] >> 8, this.missiles[m][4] >> 8);
                            score += 5;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts an enemy bullet in the first free slot, counts it for isAllClear, and prints a message
     * when the last slot was also taken.
     */
    private void spawnBullet(int dir, int x, int y, int sprite) {
        for (int idx = 0; idx < this.bullets.length; idx++) {
            if (this.bullets[idx][0] == -1) {
                this.bullets[idx][0] = dir;
                this.bullets[idx][2] = x << 8;
                this.bullets[idx][3] = y << 8;
                this.bullets[idx][1] = 0;
                this.bullets[idx][4] = sprite;
                this.bulletCounts[1]++;
                return;
            }

            if (idx == this.bullets.length - 1) {
                System.out.println("no enough space for new bullet");
            }
        }
    }

    /**
     * Moves enemy bullets 5 pixels per frame (1280 >> 8), loops their animation, and frees them at
     * the ground, off screen, or when they hit the hero.
     */
    private void updateBullets() {
        for (int idx = 0; idx < this.bullets.length; idx++) {
            if (this.bullets[idx][0] != -1) {
                int dir = this.bullets[idx][0];

                this.bullets[idx][1]++;
                // The frame wraps by the length of the bullet's sprite row, so drawBullets always
                // gets a valid frame.
                this.bullets[idx][1] %= GameData.npcFrames[15][this.bullets[idx][4]].length;

                this.bullets[idx][2] += 1280 * GameData.directionVectors[dir][0] / 10000;
                this.bullets[idx][3] += 1280 * GameData.directionVectors[dir][1] / 10000;

                if (this.bullets[idx][3] >> 8 > groundLine - 4) {
                    removeProjectile(1, idx);
                } else if (isOffscreen(this.bullets[idx][2] >> 8, this.bullets[idx][3] >> 8, 6, 6)) {
                    removeProjectile(1, idx);
                } else if (checkHit(this.bullets[idx][2] >> 8, this.bullets[idx][3] >> 8, -1)) {
                    removeProjectile(1, idx);
                }
            }
        }
    }

    /**
     * Places a bomb. Its state is 0 when dir is positive and 1 otherwise. Sprite group 16 is
     * chosen when randomInt(3) returns 0, and group 20 otherwise.
     */
    private void spawnBomb(int dir, int x, int y) {
        for (int idx = 0; idx < this.bombs.length; idx++) {
            if (this.bombs[idx][0] == -1) {
                this.bombs[idx][5] = dir;
                this.bombs[idx][2] = x << 8;
                this.bombs[idx][3] = y << 8;
                this.bombs[idx][1] = 0;
                this.bombs[idx][0] = dir > 0 ? 0 : 1;
                this.bombs[idx][4] = 16 + 4 * (GameUtil.randomInt(3) > 0 ? 1 : 0);
                this.bulletCounts[0]++;
                return;
            }

            if (idx == this.bombs.length - 1) {
                System.out.println("no enough space for new bomb");
            }
        }
    }

    /**
     * Moves bombs of two kinds. Group 16 drifts 1 pixel a frame in its direction, falls ever
     * faster, changes sprite row after 5 frames, and explodes on reaching the ground. Group 20
     * falls straight, settles on the ground line, and explodes 20 frames later.
     */
    private void updateBombs() {
        for (int idx = 0; idx < this.bombs.length; idx++) {
            if (this.bombs[idx][0] != -1) {
                int dir = this.bombs[idx][5];

                this.bombs[idx][1]++;
                // A group 20 bomb in state 2 or 3 has landed; it waits until its counter reaches
                // 20 and then explodes.
                if (this.bombs[idx][4] != 16 && this.bombs[idx][0] >= 2) {
                    if (this.bombs[idx][1] >= 20) {
                        spawnExplosion(0, this.bombs[idx][2] >> 8, groundLine);
                        removeProjectile(0, idx);
                        continue;
                    }
                } else {
                    // Only group 16 moves sideways: dir / |dir| gives ±1, shifted to ±256, which
                    // is one pixel.
                    if (this.bombs[idx][4] == 16) {
                        this.bombs[idx][2] += dir / Math.abs(dir) << 8;
                    }

                    // The fall speed is 1 + frame / 10 pixels (the shift applies after the
                    // addition). At frame 25 the bomb falls 3 pixels a frame.
                    this.bombs[idx][3] += 1 + this.bombs[idx][1] / 10 << 8;
                }

                // Group 16 moves to its second sprite row from frame 6 on, while still falling.
                if (this.bombs[idx][4] == 16 && this.bombs[idx][0] < 2 && this.bombs[idx][1] > 5) {
                    this.bombs[idx][0] += 2;
                }

                // Ground contact at groundLine - 5. A group 16 bomb explodes at once; a group 20
                // bomb is pinned to the ground and restarts its counter for the fuse above.
                if ((this.bombs[idx][4] == 16 || this.bombs[idx][0] < 2) && this.bombs[idx][3] >> 8 > groundLine - 5) {
                    if (this.bombs[idx][4] == 16) {
                        removeProjectile(0, idx);
                        spawnExplosion(0, this.bombs[idx][2] >> 8, groundLine);
                        continue;
                    }

                    if (this.bombs[idx][0] < 2) {
                        this.bombs[idx][0] += 2;
                        this.bombs[idx][1] = 0;
                        this.bombs[idx][3] = groundLine << 8;
                    }
                }

                if (isOffscreen(this.bombs[idx][2] >> 8, this.bombs[idx][3] >> 8, 19, 10)) {
                    removeProjectile(0, idx);
                } else if (checkHit(this.bombs[idx][2] >> 8, this.bombs[idx][3] >> 8, -1)) {
                    removeProjectile(0, idx);
                }
            }
        }
    }

    /**
     * Puts an explosion at world pixel coordinates in the first free slot. When the pool is full
     * the explosion is dropped, after a message.
     */
    private void spawnExplosion(int type, int x, int y) {
        for (int idx = 0; idx < this.explosions.length; idx++) {
            if (this.explosions[idx][0] == -1) {
                this.explosions[idx][0] = type;
                this.explosions[idx][2] = x;
                this.explosions[idx][3] = y;
                this.explosions[idx][1] = 0;
                return;
            }

            if (idx == this.explosions.length - 1) {
                System.out.println("no enough space for new newExplode");
            }
        }
    }

    /**
     * Frees each explosion once its animation has played through.
     */
    private void updateExplosions() {
        for (int idx = 0; idx < this.explosions.length; idx++) {
            if (this.explosions[idx][0] != -1 && advanceExplosion(idx) < 0) {
                this.explosions[idx][0] = -1;
            }
        }
    }

    /**
     * Steps an explosion's frame and returns it, or -1 after the last frame, with the frame reset
     * to 0.
     */
    private int advanceExplosion(int idx) {
        this.explosions[idx][1]++;

        int kind = this.explosions[idx][0];

        if (this.explosions[idx][1] >= GameData.npcFrames[17][kind].length) {
            this.explosions[idx][1] = 0;
            return -1;
        }

        return this.explosions[idx][1];
    }

    // applies the rectangles of a melee frame as damage to enemies and the boss
    private void applyHitbox(short[][][][] frames, short[][] rects, int group, int seq, int frame, int baseX, int baseY) {
        // The frame is clamped in the same way as in drawSprite, so the damage boxes match the
        // frame that was drawn.
        if (group < 0 || group >= frames.length) {
            return;
        }

        if (frame >= frames[group][seq].length) {
            frame = frames[group][seq].length - 1;
        } else if (frame < 0) {
            frame = 0;
        }

        short[] box = frames[group][seq][frame];

        // Each frame entry is a run of triples [rect index, offX, offY]; the rect's width and
        // height (columns 3 and 4) give the damage box, centered at the offset point.
        for (int n = 0; n < box.length / 3; n++) {
            short rect = box[n * 3];
            short rectW = rects[rect][3];
            short rectH = rects[rect][4];
            short offX = box[n * 3 + 1];
            short offY = box[n * 3 + 2];
            int hitX = baseX + offX;
            int hitY = baseY + offY;

            // The damage value 30 + 20 * bulletLevel marks a melee hit. damageEnemies and hitBoss
            // recognise it; with it, damageEnemies hits every overlapping enemy and hitBoss starts
            // a cooldown. After the first boss hit, the remaining boxes of the frame are skipped.
            damageEnemies(hitX, hitY, rectW, rectH, 30 + 20 * bulletLevel);

            if (hitBoss(hitX, hitY, rectW, rectH, 30 + 20 * bulletLevel)) {
                return;
            }
        }
    }

    /**
     * Frees a projectile slot and keeps bulletCounts in step. A slot that is already free is left
     * alone, so calling this twice does not count twice.
     */
    private void removeProjectile(int type, int idx) {
        switch (type) {
            case 0:
                if (this.bombs[idx][0] != -1) {
                    this.bombs[idx][0] = -1;
                    this.bulletCounts[0]--;
                }
                break;
            case 1:
                if (this.bullets[idx][0] != -1) {
                    this.bullets[idx][0] = -1;
                    this.bulletCounts[1]--;
                }
                break;
            case 2:
                if (this.missiles[idx][0] != -1) {
                    // Hero missiles (type 0) were never counted, so only enemy missiles decrement
                    // the count.
                    if (this.missiles[idx][0] != 0) {
                        this.bulletCounts[2]--;
                    }
                    this.missiles[idx][0] = -1;
                }
                break;
        }
    }

    /**
     * Adds this frame's time to the spawn clock before trying a wave, then runs the enemy logic.
     */
    private void updateEnemies() {
        this.spawnTimer += GameCanvas.frameTime;
        spawnWave();
        updateEnemyFrames();
    }

    /**
     * Runs each enemy's behaviour, based on its type and its animation value (even moves right,
     * odd moves left). It then frees enemies that have passed the far edge and resolves contact
     * with the hero.
     */
    private void updateEnemyFrames() {
        for (int idx = 0; idx < this.enemies.length; idx++) {
            int type;
            if ((type = this.enemies[idx][0]) != -1) {
                int sub = this.enemies[idx][6];
                int stance = this.enemies[idx][4];
                int tick = this.enemies[idx][3];
                this.enemies[idx][3] = tick + 1;
                // turnNow is true on every cooldownTimes[type]-th tick, counting from the first
                // tick.
                boolean turnNow = tick % GameData.cooldownTimes[type] == 0;

                // Types 0 and 1 patrol. On each cooldown tick, type 0 starts its attack sequence
                // and type 1 drops a bomb in its direction of travel.
                switch (type) {
                    case 0:
                    case 1:
                        switch (sub) {
                            case 0:
                            case 1:
                                if (turnNow) {
                                    if (type == 0) {
                                        setEnemyAnim(sub + 2, idx);
                                    } else {
                                        // The bomb's horizontal direction carries the enemy's
                                        // speed with the sign of its heading: positive when moving
                                        // right (sub 0), negative when moving left.
                                        spawnBomb(((sub == 0) ? 1 : -1) * Math.abs(this.enemies[idx][2]), this.enemies[idx][7], this.enemies[idx][8] + 5);
                                    }
                                } else {
                                    advanceEnemyFrame(idx);
                                }
                                break;
                            case 2:
                            case 3:
                                int frameResult;
                                if ((frameResult = advanceEnemyFrame(idx)) == 5 && type == 0) {
                                    // The bullet leaves on attack frame 5. Direction 15 + 6 * (3 -
                                    // sub) gives 21 for sub 2 and 15 for sub 3, and the start
                                    // point is 11 pixels ahead of the enemy. When the sequence
                                    // wraps, the enemy goes back to patrolling.
                                    spawnBullet(15 + 6 * (3 - sub), this.enemies[idx][7] + 11 * ((sub == 2) ? 1 : -1), this.enemies[idx][8] + 13, 0);
                                }

                                if (frameResult == -1) {
                                    setEnemyAnim(sub - 2, idx);
                                }
                                break;
                        }

                        moveEnemy(0, idx, sub % 2 == 0 ? 1 : -1);
                        break;
                    // Type 2 has two stances. Stance 1 patrols and fires a homing missile on
                    // attack frame 1. Stance 2 bobs: its speed sign flips on each cooldown tick,
                    // moving it 1/2 speed up or down, and it attacks only when the flip makes the
                    // speed negative.
                    case 2:
                        if (stance == 1) {
                            switch (sub) {
                                case 0:
                                case 1:
                                    if (turnNow) {
                                        setEnemyAnim(sub + 2, idx);
                                        break;
                                    }
                                    advanceEnemyFrame(idx);
                                    moveEnemy(0, idx, sub % 2 == 0 ? 1 : -1);
                                    break;
                                case 2:
                                case 3:
                                    int frameResult;
                                    if ((frameResult = advanceEnemyFrame(idx)) == 1) {
                                        spawnMissile(1, 21 - 6 * (sub - 2), this.enemies[idx][7] + 35 * ((sub == 2) ? 1 : -1), this.enemies[idx][8] + 38, 0, 0);
                                        break;
                                    }
                                    if (frameResult == -1) {
                                        setEnemyAnim(sub - 2, idx);
                                    }
                                    break;
                            }
                            break;
                        }
                        // Stance 2 undoes the tick increment during its attack, so the cooldown
                        // count does not run on while the attack plays.
                        if (stance == 2) {
                            switch (sub) {
                                case 0:
                                case 1:
                                    advanceEnemyFrame(idx);
                                    moveEnemy(1, idx, sub % 2 == 0 ? 1 : -1);

                                    if (turnNow) {
                                        this.enemies[idx][2] *= -1;

                                        if (this.enemies[idx][2] < 0) {
                                            setEnemyAnim(sub + 2, idx);
                                        }
                                    }
                                    break;
                                case 2:
                                case 3:
                                    this.enemies[idx][3]--;

                                    int frameResult;
                                    if ((frameResult = advanceEnemyFrame(idx)) == 1) {
                                        spawnMissile(1, 21 - 6 * (sub - 2), this.enemies[idx][7] + 35 * ((sub == 2) ? 1 : -1), this.enemies[idx][8] + 38, 0, 0);
                                        break;
                                    }
                                    if (frameResult == -1) {
                                        setEnemyAnim(sub - 2, idx);
                                    }
                                    break;
                            }
                        }
                        break;
                    // Type 3 patrols until it is within six steps of the hero's x. It then swoops
                    // diagonally down for one animation cycle and drops straight until it reaches
                    // the ground, where it explodes and is killed with reason 0, which also scores
                    // and may drop a pickup.
                    case 3:
                        switch (sub) {
                            case 0:
                            case 1:
                                if (Math.abs(heroX - this.enemies[idx][7]) < 6 * Math.abs(this.enemies[idx][2])) {
                                    setEnemyAnim(sub + 2, idx);
                                } else {
                                    advanceEnemyFrame(idx);
                                    moveEnemy(0, idx, sub % 2 == 0 ? 1 : -1);
                                }
                                break;
                            case 2:
                            case 3:
                                moveEnemy(3, idx, sub % 2 == 0 ? 1 : -1);

                                if (advanceEnemyFrame(idx) == -1) {
                                    setEnemyAnim(sub + 2, idx);
                                }
                                break;
                            case 4:
                            case 5:
                                advanceEnemyFrame(idx);
                                if (moveEnemy(2, idx, sub % 2 == 0 ? 1 : -1) == 2) {
                                    spawnExplosion(2, this.enemies[idx][7], groundLine);
                                    killEnemy(idx, 0);
                                    continue;
                                }
                                break;
                        }
                        break;
                    // Types 4 and 5 attack on cooldown and fire a type 2 missile on attack frame
                    // 3, to the right (direction 0) or to the left (12), from a muzzle point that
                    // differs by type. Type 4 keeps walking during the attack; type 5 stands
                    // still.
                    case 4:
                    case 5:
                        switch (sub) {
                            case 0:
                            case 1:
                                if (turnNow) {
                                    setEnemyAnim(sub + 2, idx);
                                } else {
                                    advanceEnemyFrame(idx);
                                }
                                moveEnemy(0, idx, sub % 2 == 0 ? 1 : -1);
                                break;
                            case 2:
                            case 3:
                                int frameResult;
                                if ((frameResult = advanceEnemyFrame(idx)) == 3) {
                                    if (type == 4) {
                                        spawnMissile(2, 12 * (sub - 2), this.enemies[idx][7] + 40 * ((sub == 2) ? 1 : -1), this.enemies[idx][8] - 26, 0, 0);
                                    } else if (type == 5) {
                                        spawnMissile(2, 12 * (sub - 2), this.enemies[idx][7] + 44 * ((sub == 2) ? 1 : -1), this.enemies[idx][8] - 18, 0, 0);
                                    }
                                } else if (frameResult == -1) {
                                    setEnemyAnim(sub - 2, idx);
                                }

                                if (type == 4) {
                                    moveEnemy(0, idx, sub % 2 == 0 ? 1 : -1);
                                }
                                break;
                        }
                        break;
                }

                // killEnemy with the movement sign frees an enemy that has passed the edge it is
                // heading for. Otherwise the enemy's box is tested against the hero's. Airborne
                // types are centered on y; ground types have y at their feet, since their height
                // is subtracted in full.
                if (!killEnemy(idx, sub % 2 == 0 ? 1 : -1) && GameUtil.rectsOverlap(this.enemies[idx][7] - GameData.enemyHitSizes[type][0] / 2, this.enemies[idx][8] - GameData.enemyHitSizes[type][1] / (type <= 3 ? 2 : 1), GameData.enemyHitSizes[type][0], GameData.enemyHitSizes[type][1], heroX - heroWidth / 2, heroY - heroHeight, heroWidth, heroHeight)) {
                    // a jumping hero is only hurt by type 3
                    if (type == 3 || actionType != 0 || action != 9 && action != 8) {
                        loseLife();
                    }
                    spawnExplosion(2, this.enemies[idx][7], type <= 3 ? this.enemies[idx][8] + 29 : groundLine);
                    killEnemy(idx, 0);
                }
            }
        }
    }

    /**
     * Frees an enemy slot and returns whether it did. Reason 0 always frees and awards 10 +
     * 10*type points (for example 30 for type 2) with a chance of a pickup. Reason -1 frees only
     * once the enemy is more than half its width past the left edge, and reason 1 only past the
     * right edge.
     */
    private boolean killEnemy(int idx, int reason) {
        if (idx >= 0 && idx < this.enemies.length) {
            int type = this.enemies[idx][0];

            if (reason != 0 && (reason != -1 || this.enemies[idx][7] - cameraX >= -GameData.enemySizes[type][0] / 2) && (reason != 1 || this.enemies[idx][7] - cameraX - GameCanvas.screenWidth <= GameData.enemySizes[type][0] / 2)) {
                return false;
            }

            if (reason == 0) {
                score += 10 + this.enemies[idx][0] * 10;

                int choice;

                // A single roll is compared against the rising limits in dropThresholds, so each
                // pickup type takes the band between one limit and the next.
                if ((choice = GameUtil.randomInt(100)) < dropThresholds[0]) {
                    spawnEquipUp(0, this.enemies[idx][7], this.enemies[idx][8]);
                } else if (choice < dropThresholds[1]) {
                    spawnEquipUp(1, this.enemies[idx][7], this.enemies[idx][8]);
                } else if (choice < dropThresholds[2]) {
                    spawnEquipUp(2, this.enemies[idx][7], this.enemies[idx][8]);
                } else if (choice < dropThresholds[3]) {
                    spawnEquipUp(3, this.enemies[idx][7], this.enemies[idx][8]);
                } else if (choice < dropThresholds[4]) {
                    spawnEquipUp(4, this.enemies[idx][7], this.enemies[idx][8]);
                }
            }

            // Counts are kept for types 0 to 6, matching the six-entry enemyCounts array's use by
            // isAllClear.
            if (this.enemies[idx][0] <= 6) {
                this.enemyCounts[this.enemies[idx][0]]--;
            }

            this.enemies[idx][0] = -1;
            return true;
        }

        return false;
    }

    /**
     * Moves an enemy by mode. 0 moves horizontally at |speed|; 1 also moves vertically by speed/2,
     * which keeps its sign; 2 falls at |speed| and returns 2 once the body reaches the ground; 3
     * moves diagonally down at 2/3 speed. All other results are -1.
     */
    private int moveEnemy(int mode, int idx, int sign) {
        int result = -1;

        switch (mode) {
            case 0:
                this.enemies[idx][7] += sign * Math.abs(this.enemies[idx][2]);
                break;
            case 1:
                this.enemies[idx][7] += sign * Math.abs(this.enemies[idx][2]);

                this.enemies[idx][8] += this.enemies[idx][2] / 2;
                break;
            case 2:
                this.enemies[idx][8] += Math.abs(this.enemies[idx][2]);

                // The ground test uses the size of type 3 whatever the enemy's type; only type 3
                // uses this mode.
                if (this.enemies[idx][8] + GameData.enemySizes[3][1] / 2 > groundLine) {
                    result = 2;
                }
                break;
            case 3:
                this.enemies[idx][8] += Math.abs(this.enemies[idx][2]) * 2 / 3;

                this.enemies[idx][7] += sign * Math.abs(this.enemies[idx][2]);
                break;
        }

        return result;
    }

    /**
     * Starts animation anim from frame 0. A request for a sequence that the type's group
     * npcFrames[type + 8] lacks is ignored, and the enemy keeps its current animation.
     */
    private void setEnemyAnim(int anim, int idx) {
        int animKey;
        if ((animKey = this.enemies[idx][0] + 8) < 0 || animKey >= GameData.npcFrames.length || anim < 0 || anim >= GameData.npcFrames[animKey].length) {
            return;
        }
        this.enemies[idx][6] = anim;
        this.enemies[idx][5] = 0;
    }

    /**
     * Steps an enemy's frame and returns it, or -1 after the last frame with the frame reset to 0.
     * The -1 is what ends attack sequences above.
     */
    private int advanceEnemyFrame(int idx) {
        this.enemies[idx][5]++;

        int animKey = this.enemies[idx][0] + 8;
        int animSub = this.enemies[idx][6];

        if (this.enemies[idx][5] >= GameData.npcFrames[animKey][animSub].length) {
            this.enemies[idx][5] = 0;
            return -1;
        }

        return this.enemies[idx][5];
    }

    /**
     * Every 200 ms or more, rolls one wave. The first row of spawnChances for this stage whose x
     * limit is still ahead of cameraX supplies the chances; each later column is the percent
     * chance for enemy type column - 1. Later rows are ignored once one row matches.
     */
    private void spawnWave() {
        if (this.spawnTimer <= 200L) return;

        this.spawnTimer = 0;

        for (int row = 0; row < GameData.spawnChances[GameCanvas.level * 2 + part].length; row++) {
            if (cameraX < GameData.spawnChances[GameCanvas.level * 2 + part][row][0]) {
                for (int col = 1; col < GameData.spawnChances[GameCanvas.level * 2 + part][row].length; col++) {
                    if (GameUtil.randomInt(100) < GameData.spawnChances[GameCanvas.level * 2 + part][row][col]) {
                        spawnEnemy(col - 1);
                    }
                }
                return;
            }
        }
    }

    /**
     * Spawns one enemy of the given type in a free slot. Types 0 to 3 each allow one live enemy,
     * and types 4 to 6 are refused while any type 4 or 5 enemy is alive.
     */
    private void spawnEnemy(int type) {
        if (type < 0 || type > 7) return;

        // The limit is checked before any slot is taken, so a refused type leaves the pool
        // untouched.
        if (type <= 3) {
            if (this.enemyCounts[type] >= 1) {
                return;
            }
        } else if (type <= 6) {
            if (this.enemyCounts[4] + this.enemyCounts[5] > 0) {
                return;
            }
        }

        for (int slot = 0; slot < this.enemies.length; slot++) {
            if (this.enemies[slot][0] == -1) {
                this.enemies[slot][0] = type;
                // Hit points come from the level*2+part row. Speed and stance are picked at random
                // from the type's lists.
                this.enemies[slot][1] = GameData.enemyHitPoints[GameCanvas.level * 2 + part][type];
                this.enemies[slot][2] = GameData.enemySpeeds[type][GameUtil.randomInt(GameData.enemySpeeds[type].length)];
                this.enemies[slot][3] = 0;
                this.enemies[slot][4] = GameData.enemyStances[type][GameUtil.randomInt(GameData.enemyStances[type].length)];
                this.enemies[slot][5] = 0;
                this.enemies[slot][6] = GameUtil.randomRange(0, 2);

                int spawnX = 0;
                int spawnY = 0;

                // Airborne types enter from just past the left edge (animation 0) or the right
                // edge (animation 1), at 30 pixels plus a random height from spawnHeights. Ground
                // types always enter from the right, on the ground line.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        this.enemies[slot][6] = GameUtil.randomRange(0, 2);

                        if (this.enemies[slot][6] == 0) {
                            spawnX = cameraX - GameData.enemySizes[type][0] / 2;
                        } else if (this.enemies[slot][6] == 1) {
                            spawnX = cameraX + GameCanvas.screenWidth + GameData.enemySizes[type][0] / 2;
                        }

                        spawnY = 30 + GameData.spawnHeights[type][GameUtil.randomInt(GameData.spawnHeights[type].length)];
                        this.enemyCounts[type]++;
                        break;
                    case 4:
                    case 5:
                        // Both ground types add to enemyCounts[4], which the spawn limit above
                        // reads.
                        this.enemies[slot][6] = 1;

                        if (this.enemies[slot][6] == 0) {
                            spawnX = cameraX - GameData.enemySizes[type][0] / 2;
                        } else if (this.enemies[slot][6] == 1) {
                            spawnX = cameraX + GameCanvas.screenWidth + GameData.enemySizes[type][0] / 2;
                        }

                        spawnY = groundLine;
                        this.enemyCounts[4]++;
                        break;
                }

                this.enemies[slot][7] = spawnX;
                this.enemies[slot][8] = spawnY;
                return;
            }
        }
    }

    /**
     * True when no enemy and no enemy projectile is counted. Hero shots and pickups do not matter.
     */
    private boolean isAllClear() {
        int total = 0;

        for (int idx = 0; idx < this.enemyCounts.length; idx++) {
            total += this.enemyCounts[idx];
        }

        for (int idx = 0; idx < this.bulletCounts.length; idx++) {
            total += this.bulletCounts[idx];
        }

        if (total == 0) return true;
        return false;
    }

    /**
     * Applies damage to enemies that overlap a w x h box centered on (x, y). It returns true when
     * the last enemy checked was hit. A kill leaves a large explosion; a hit that leaves the enemy
     * alive leaves a small one.
     */
    private boolean damageEnemies(int x, int y, int w, int h, int damage) {
        boolean hit = false;

        for (int idx = 0; idx < this.enemies.length; idx++) {
            hit = false;

            if (this.enemies[idx][0] != -1) {
                // Airborne types use box-to-box overlap of half sizes. Ground types test only
                // whether the point lies inside their body, whose bottom is at y, and ignore the
                // attacker's size.
                if (this.enemies[idx][0] <= 3) {
                    if (Math.abs(this.enemies[idx][7] - x) <= GameData.enemySizes[this.enemies[idx][0]][0] / 2 + w / 2 && Math.abs(this.enemies[idx][8] - y) <= GameData.enemySizes[this.enemies[idx][0]][1] / 2 + h / 2) {
                        hit = true;
                    }
                } else if (this.enemies[idx][0] <= 5) {
                    if (Math.abs(this.enemies[idx][7] - x) <= GameData.enemySizes[this.enemies[idx][0]][0] / 2 && Math.abs(this.enemies[idx][8] - GameData.enemySizes[this.enemies[idx][0]][1] / 2 - y) <= GameData.enemySizes[this.enemies[idx][0]][1] / 2) {
                        hit = true;
                    }
                }

                // hit is reset for every enemy, so a melee pass that keeps looping returns only
                // the last enemy's result.
                if (hit) {
                    this.enemies[idx][1] -= damage;

                    if (this.enemies[idx][1] <= 0) {
                        spawnExplosion(2, this.enemies[idx][7], this.enemies[idx][8] + 29);
                        killEnemy(idx, 0);
                    } else {
                        spawnExplosion(1, this.enemies[idx][7], this.enemies[idx][8]);
                    }

                    // melee damage keeps hitting every enemy in range
                    if (damage != 30 + 20 * bulletLevel) {
                        return hit;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Kills every live enemy with reason 0, so each one scores and may drop a pickup.
     */
    private void killAllEnemies() {
        for (int idx = 0; idx < this.enemies.length; idx++) {
            if (this.enemies[idx][0] != -1) {
                spawnExplosion(2, this.enemies[idx][7], this.enemies[idx][8] + 29);
                killEnemy(idx, 0);
            }
        }
    }

    /**
     * Clears every bomb, enemy bullet and missile, the hero's own missiles included. Bombs and
     * missiles leave a small explosion; bullets vanish.
     */
    private void clearProjectiles() {
        for (int idx = 0; idx < this.bombs.length; idx++) {
            if (this.bombs[idx][0] != -1) {
                spawnExplosion(1, this.bombs[idx][2] >> 8, this.bombs[idx][3] >> 8);
                removeProjectile(0, idx);
            }
        }

        for (int idx = 0; idx < this.bullets.length; idx++) {
            if (this.bullets[idx][0] != -1) {
                removeProjectile(1, idx);
            }
        }

        for (int idx = 0; idx < this.missiles.length; idx++) {
            if (this.missiles[idx][0] != -1) {
                spawnExplosion(1, this.missiles[idx][3] >> 8, this.missiles[idx][4] >> 8);
                removeProjectile(2, idx);
            }
        }
    }

    /**
     * Places a falling pickup of the given type. When the pool is full the pickup is lost, after a
     * message.
     */
    private void spawnEquipUp(int type, int x, int y) {
        for (int idx = 0; idx < this.equipUps.length; idx++) {
            if (this.equipUps[idx][0] == -1) {
                this.equipUps[idx][2] = x;
                this.equipUps[idx][3] = y;
                this.equipUps[idx][1] = 0;
                this.equipUps[idx][0] = 0;
                this.equipUps[idx][4] = type;
                return;
            }

            if (idx == this.equipUps.length - 1) {
                System.out.println("no enough space for new equipUps");
            }
        }
    }

    /**
     * Drops pickups 2 pixels per frame until their lower half reaches the ground, then holds them
     * on the ground line. A landed pickup expires once its counter passes 24. Contact with the
     * hero goes through checkHit with the pickup type, which applies its effect.
     */
    private void updateEquipUps() {
        for (int idx = 0; idx < this.equipUps.length; idx++) {
            int eqState;

            if ((eqState = this.equipUps[idx][0]) == -1) continue;

            // tick is the value before this frame's increment, so a landed pickup lasts 26 update
            // frames after its counter is reset.
            int tick = this.equipUps[idx][1]++;
            int type = this.equipUps[idx][4];
            short spriteIdx = GameData.npcFrames[18][type][0][0];
            short spriteW = GameData.npcDrawPos[spriteIdx][3];
            short spriteH = GameData.npcDrawPos[spriteIdx][4];

            // A falling pickup snaps to groundLine, and its counter restarts, the moment its
            // bottom would cross the ground.
            if (eqState == 0) {
                this.equipUps[idx][3] += 2;

                if (this.equipUps[idx][3] >= groundLine - spriteH / 2) {
                    this.equipUps[idx][0] = 1;
                    this.equipUps[idx][3] = groundLine;
                    this.equipUps[idx][1] = 0;
                }
            } else if (tick > 24) {
                this.equipUps[idx][0] = -1;
                continue;
            }

            // Pickups that leave the screen are freed. The hit test uses the sprite's center, half
            // its height above the stored y.
            if (isOffscreen(this.equipUps[idx][2], this.equipUps[idx][3], spriteW, spriteH)) {
                this.equipUps[idx][0] = -1;
            } else if (checkHit(this.equipUps[idx][2], this.equipUps[idx][3] - spriteH / 2, type)) {
                this.equipUps[idx][0] = -1;
            }
        }
    }

    /**
     * Sets up the boss for the current part: boss 24 for part 0 and boss 25 for part 1, waiting in
     * state -2 above the last screen's center.
     */
    private void initBoss() {
        this.bossW = bossSizes[part][0];
        this.bossH = bossSizes[part][1];
        this.bossId = 24 + part;
        // Centered on the final camera view, which spans worldWidth - screenWidth to worldWidth;
        // it starts 60 pixels above where its top would touch y = 0.
        this.bossX = worldWidth - GameCanvas.screenWidth / 2;
        this.bossY = -this.bossH / 2 - 60;
        bossState = -2;
        this.bossPhase = 0;
        this.bossHp = 1000;
        this.bossTick = 0;
        // bossRate is level+1: damage to the boss is divided by it and boss 24's firing interval
        // shrinks with it.
        this.bossRate = GameCanvas.level + 1;
        this.bossHitCooldown = 0;
        this.bossPhaseTimer = 0;
        this.bossSpecial = -1;

        // Boss 24's legs last (screenWidth - width) / 4 frames; at 2 pixels a frame a leg covers
        // half the free width. Example: a 240-pixel screen and width 78 give 162 / 2 / 2 = 40
        // frames.
        if (this.bossId == 24) {
            this.bossPhaseLength = (GameCanvas.screenWidth - this.bossW) / 2 / 2;
        } else {
            this.bossPhaseLength = 60;
        }
    }

    /**
     * Runs the boss. It activates when the camera is exactly at the right edge and the field is
     * clear. The death countdown keeps decreasing every frame; otherwise the routine for the
     * current boss id runs.
     */
    private void updateBoss() {
        // Activation needs the exact camera value worldWidth - screenWidth, which updateCamera's
        // clamp produces once the hero has pushed the camera to the end.
        if (bossState == -2 && cameraX + GameCanvas.screenWidth == worldWidth && this.allClear) {
            bossState = -1;
        }

        // At -2 the boss only waits. From -3 down the counter falls by one each frame, and while
        // it is above -25 an explosion appears on every third value (-3, -6, …, -24), eight in
        // all.
        if (bossState <= -2) {
            if (bossState <= -3) {
                bossState--;
            }

            if (bossState > -25 && (bossState + 30) % 3 == 0) {
                spawnExplosion(2, this.bossX + GameUtil.randomRange(-40, 40), this.bossY + 29 + GameUtil.randomRange(-20, 20));
            }
        } else {
            if (this.bossHitCooldown > 0) {
                this.bossHitCooldown--;
            }

            // Sprite row for boss bullets: 1 for levels 1 and 4, 0 for levels 0, 2, 3 and 5.
            int bulletSprite = GameCanvas.level % 3 % 2;

            // Boss 24 descends 3 pixels a frame until its center passes y = 80. It then runs
            // bossMoves legs and, from level 2 on, an attack phase after each leg. It fires a
            // six-bullet fan on a timer, except at level 2.
            if (this.bossId == 24) {
                switch (bossState) {
                    case -1:
                        advanceBossFrame();
                        this.bossY += 3;

                        // The window of width 3 matches the 3-pixel step, so the boss music starts
                        // on exactly one frame: the frame the boss's top edge first crosses y = 0.
                        if (this.bossY - this.bossH / 2 <= 0 && this.bossY - this.bossH / 2 + 3 > 0) {
                            GameUtil.playSound(1 + part, -1);
                        }

                        if (this.bossY > 80) {
                            bossState = 0;
                            this.bossPhaseTimer = 0;
                            this.bossFrame = 0;
                        }
                        break;
                    default:
                        // A leg moves by the state's bossMoves row for bossPhaseLength + 1 frames.
                        // After it, state 0 picks 1 + randomInt(4), and any other state goes to
                        // the row's next state; from level 2 on, the attack phase runs before the
                        // state changes.
                        if (this.bossPhase == 0) {
                            this.bossPhaseTimer++;
                            this.bossX += bossMoves[bossState][0];
                            this.bossY += bossMoves[bossState][1];

                            // Example at level 0: state 1 moves (-2, -1) for the leg, then state 5
                            // moves (2, 1) for an equal leg, then state 0 rolls again, so the boss
                            // ends where it started.
                            if (this.bossPhaseTimer > this.bossPhaseLength) {
                                if (GameCanvas.level >= 2) {
                                    this.bossPhase = 1;
                                    this.bossFrame = 0;
                                } else if (bossState != 0) {
                                    bossState = bossMoves[bossState][2];
                                } else {
                                    bossState = 1 + GameUtil.randomInt(4);
                                }

                                this.bossPhaseTimer = 0;
                            }
                        }

                        // The attack phase lasts exactly one loop of npcFrames[24][1]. drawBoss
                        // draws its ground beam and hurts the hero during the first three frames.
                        if (advanceBossFrame() && this.bossPhase == 1) {
                            this.bossPhaseTimer = 0;
                            this.bossPhase = 0;

                            if (bossState != 0) {
                                bossState = bossMoves[bossState][2];
                            } else {
                                bossState = 1 + GameUtil.randomInt(4);
                            }
                        }
                        break;
                }

                this.bossTick++;

                // The fan fires every 10 + 60 / bossRate ticks: 70 at level 0, 40 at level 1, 25
                // at level 3. Directions 13 to 23 in steps of 2 spread six bullets.
                if (GameCanvas.level != 2 && (this.bossTick % (10 + 60 / this.bossRate) == 0)) {
                    spawnBullet(13, this.bossX, this.bossY, bulletSprite);
                    spawnBullet(15, this.bossX, this.bossY, bulletSprite);
                    spawnBullet(17, this.bossX, this.bossY, bulletSprite);
                    spawnBullet(19, this.bossX, this.bossY, bulletSprite);
                    spawnBullet(21, this.bossX, this.bossY, bulletSprite);
                    spawnBullet(23, this.bossX, this.bossY, bulletSprite);
                }
            } else if (this.bossId == 25) {
                // Boss 25 descends until its center passes y = 50, then alternates between
                // attacking (state 0), blinking (state 1, 7 frames), and hidden and immune (state
                // 2, 13 frames). At the end of state 2 it reappears at a random x on the current
                // screen.
                switch (bossState) {
                    case -1:
                        advanceBossFrame();
                        this.bossY += 3;

                        if (this.bossY - this.bossH / 2 <= 0 && this.bossY - this.bossH / 2 + 3 > 0) {
                            GameUtil.playSound(1 + part, -1);
                        }

                        if (this.bossY > 50) {
                            bossState = 0;
                            this.bossPhaseTimer = 0;
                            this.bossPhaseTimer = 0;
                            this.bossTick = 0;
                        }
                        break;
                    // In state 0 one attack is chosen on tick 2. The state lasts until
                    // bossPhaseLength (60) frames have passed and no sweep is running, so a sweep
                    // always finishes before the boss blinks away.
                    case 0:
                        advanceBossFrame();
                        this.bossPhaseTimer++;

                        if (this.bossPhaseTimer > this.bossPhaseLength && this.bossSpecial == -1) {
                            bossState = 1;
                            this.bossPhaseTimer = 0;
                            this.bossTick = 0;
                        } else {
                            this.bossTick++;
                            if (this.bossTick == 2) {
                                int r;

                                // Below level 2 the roll is under 80, so only the sweep or the fan
                                // can come up. Level 2 always fires the pair of homing missiles.
                                // Higher levels roll over all three bands.
                                if (GameCanvas.level < 2) {
                                    r = GameUtil.randomInt(80);
                                } else if (GameCanvas.level == 2) {
                                    r = 90;
                                } else {
                                    r = GameUtil.randomInt(100);
                                }

                                if (r < 40) {
                                    this.bossSpecial = GameUtil.randomInt(2);
                                } else if (r < 80) {
                                    spawnBullet(13, this.bossX, this.bossY - 28, bulletSprite);
                                    spawnBullet(15, this.bossX, this.bossY - 28, bulletSprite);
                                    spawnBullet(17, this.bossX, this.bossY - 28, bulletSprite);
                                    spawnBullet(19, this.bossX, this.bossY - 28, bulletSprite);
                                    spawnBullet(21, this.bossX, this.bossY - 28, bulletSprite);
                                    spawnBullet(23, this.bossX, this.bossY - 28, bulletSprite);
                                } else if (r < 100) {
                                    spawnMissile(1, 6, this.bossX, this.bossY, -23, -35);
                                    spawnMissile(1, 6, this.bossX, this.bossY, 23, -35);
                                }
                            }

                            // The sweep fires one bullet per frame, stepping the direction by 2
                            // from 0 or 1 until it passes 23: twelve bullets over the even or the
                            // odd directions.
                            if (this.bossSpecial != -1) {
                                spawnBullet(this.bossSpecial, this.bossX, this.bossY - 28, bulletSprite);
                                this.bossSpecial += 2;

                                if (this.bossSpecial > 23) {
                                    this.bossSpecial = -1;
                                }
                            }
                        }
                        break;
                    // During the blink, drawBoss shows the boss only on frames where
                    // bossPhaseTimer is even.
                    case 1:
                        advanceBossFrame();
                        this.bossPhaseTimer++;

                        if (this.bossPhaseTimer > 6) {
                            bossState = 2;
                            this.bossPhaseTimer = 0;
                        }
                        break;
                    // State 2 is immune to hits (see hitBoss). The new position is 30 to 40 pixels
                    // of clearance below y = 12, plus half the boss's height.
                    case 2:
                        advanceBossFrame();
                        this.bossPhaseTimer++;

                        if (this.bossPhaseTimer > 12) {
                            // The x range keeps the whole boss inside the screen the camera
                            // currently shows.
                            this.bossX = cameraX + GameUtil.randomRange(this.bossW / 2, GameCanvas.screenWidth - this.bossW / 2);
                            this.bossY = 12 + GameUtil.randomRange(30 + this.bossH / 2, 30 + this.bossH / 2 + 10);
                            bossState = 0;
                            this.bossPhaseTimer = 0;
                            this.bossTick = 0;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Steps the boss frame within the current phase's sequence and returns true when it wraps to
     * 0.
     */
    private boolean advanceBossFrame() {
        this.bossFrame++;
        if (this.bossFrame >= GameData.npcFrames[this.bossId][this.bossPhase].length) {
            this.bossFrame = 0;
            return true;
        }
        return false;
    }

    /**
     * Applies damage to the boss if the w x h box touches one of its collision boxes, and returns
     * whether it did. Damage is divided by bossRate: a level 1 melee strike at bulletLevel 1 does
     * (30 + 20) / 2 = 25 of the 1000 hit points.
     */
    private boolean hitBoss(int x, int y, int w, int h, int damage) {
        // No damage while the boss is waiting, entering, dying, cooling down after a melee hit, or
        // (for boss 25) hidden.
        if (bossState <= -1 || this.bossHitCooldown != 0 || (this.bossId == 25 && bossState == 2)) {
            return false;
        }
        if (bossCollide(x, y, w, h)) {
            this.bossHp -= damage / this.bossRate;

            // The kind of explosion follows the damage value: melee and missiles (20) burst at the
            // boss, bullets (8) at the point of impact, and the 300-damage screen-clear makes
            // none.
            if (damage == 30 + 20 * bulletLevel || damage == 20) {
                spawnExplosion(2, this.bossX, this.bossY + 29);
            } else if (damage == 8) {
                spawnExplosion(1, x, y);
            }

            // A melee strike covers several frames and boxes; the 12-frame cooldown lets one
            // strike land once.
            if (damage == 30 + 20 * bulletLevel) {
                this.bossHitCooldown = 12;
            }

            // Defeat starts the death countdown at -3, adds two explosions and stops the music.
            if (this.bossHp <= 0) {
                bossState = -3;
                spawnExplosion(2, this.bossX - 20, this.bossY + 29 - 20);
                spawnExplosion(2, this.bossX + 20, this.bossY + 29 + 20);
                GameUtil.stopSound();
            }
            return true;
        }
        return false;
    }

    /**
     * True when the given box overlaps any collision box for this part, offset by the boss
     * position.
     */
    private boolean bossCollide(int x, int y, int w, int h) {
        for (int idx = 0; idx < GameData.collisionBoxes[part].length; idx++) {
            if (GameUtil.rectsOverlap(x, y, w, h, this.bossX + GameData.collisionBoxes[part][idx][0], this.bossY + GameData.collisionBoxes[part][idx][1], GameData.collisionBoxes[part][idx][2], GameData.collisionBoxes[part][idx][3])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Draws the boss and its health bar. Boss 24's attack phase also draws a ground-to-boss beam
     * and damages the hero here, so that damage happens only on frames where render reaches this
     * method.
     */
    private void drawBoss() {
        if (bossState < -1) {
            return;
        }

        if (this.bossId == 24) {
            // For the first three attack frames, beam segments are stacked every 7 pixels from the
            // ground up to just below the boss. The hero is hit if the boss's x falls within the
            // hero's hazard box at the hero's own height.
            if (this.bossPhase == 1 && this.bossFrame < 3) {
                for (int sy = groundLine - 4; sy - 3 > this.bossY - 14; sy -= 7) {
                    drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 26, 0, this.bossFrame, this.bossX - cameraX, sy + 12);
                }

                if (checkHit(bossX, heroY, -1)) {
                    spawnExplosion(2, this.bossX, heroY);
                }
            }

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, this.bossId, this.bossPhase, this.bossFrame, this.bossX - cameraX, this.bossY + 12);
        } else if (this.bossId == 25 && (bossState == -1 || bossState == 0 || (bossState == 1 && this.bossPhaseTimer % 2 == 0))) {
            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, this.bossId, this.bossPhase, this.bossFrame, this.bossX - cameraX, this.bossY + 12);
        }

        if (bossState <= -1) {
            return;
        }

        // The bar is 100 pixels wide and fills by bossHp / 10, so 1000 hit points fill it and 500
        // fill half.
        Graphics graphics = GameCanvas.graphics;
        int barX = (GameCanvas.screenWidth - 100 - 2) / 2;

        graphics.setClip(barX - 1, 39, 102, 8);
        graphics.setColor(0);

        graphics.setColor(16580045);
        graphics.fillRect(barX, 40, 100, 6);

        graphics.setColor(32768);
        graphics.fillRect(barX, 40, this.bossHp / 10, 6);
    }

    /**
     * Draws the stage and returns true only when the full scene was drawn. It returns false when
     * states -2 or 3 draw nothing, during the two screen-clear flash frames, during the tutorial,
     * and once the death or clear sequence is past frame 2.
     */
    public final boolean render() {
        if (this.state == -2 || this.state == 3) {
            return false;
        }

        // The screen-clear countdown and its effects run from here, so they advance only when
        // render is called.
        updateScreenFlash();

        // On the two flash frames updateScreenFlash has already painted the whole screen, so
        // nothing else is drawn.
        if (this.screenFlash >= 14) return false;

        // The tutorial draws only the hero, shots and explosions, and stops drawing them on its
        // last segment.
        if (this.intro) {
            if (this.segment < GameData.tutorialKeys.length - 1) {
                drawHero();
                drawHeroShots();
                drawExplosions();
            }

            return false;
        }

        // After frame 2 of the death or clear sequence the stage is no longer drawn; drawResult
        // shows the sequence instead.
        if ((this.state == -1 || this.state == 2) && this.animTimer > 2) {
            return false;
        }

        drawBackground();
        drawTerrain();
        drawHero();
        drawBoss();
        drawEnemies();
        drawMissiles();
        drawBullets();
        drawBombs();
        drawHeroShots();
        drawExplosions();
        drawEquipUps();
        drawHud();
        return true;
    }

    /**
     * Draws the hero with gun, muzzle flash, dust, shield and melee strike, and advances the dust
     * and melee timers. Melee damage is applied here as each strike frame is drawn.
     */
    private void drawHero() {
        if (action == -1) {
            return;
        }

        // While hitFlash is positive, every even value skips drawing, which makes the hero blink.
        if (hitFlash > 0 && hitFlash % 2 == 0) return;

        // In actionType 2 the gun, and the muzzle flash when firing, are drawn before the body so
        // the body overlaps them; in actionType 0 the gun is drawn after it.
        if (actionType == 2) {
            short offX = GameData.gunOffsets[action][frameIndex][0];
            short offY = GameData.gunOffsets[action][frameIndex][1];

            if (firing) {
                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 7, aimIndex, shotCounter % 3, heroX + offX - cameraX, heroY + offY + cameraY);
            }

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 2, aimIndex, shotCounter % 2, heroX + offX - cameraX, heroY + offY + cameraY);
        }

        // The dust plays once through npcFrames[1][0] at the spot where it started, then switches
        // itself off.
        if (this.dustTimer >= 0) {
            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 1, 0, this.dustTimer, this.dustX - cameraX, groundLine + cameraY);
            this.dustTimer++;

            if (this.dustTimer >= GameData.npcFrames[1][0].length) {
                this.dustTimer = -1;
            }
        }

        drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 0, action, frameIndex, heroX - cameraX, heroY + cameraY);

        if (actionType == 0) {
            short offX = GameData.gunOffsets[action][frameIndex][0];
            short offY = GameData.gunOffsets[action][frameIndex][1];

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 2, aimIndex, shotCounter % 2, heroX + offX - cameraX, heroY + offY + cameraY);
        }

        // Shield levels 1-3 pick the shield sprite row; at 0 or after the -1 left by death,
        // nothing is drawn. It sits higher for actionType 0, whose box is taller.
        int shieldFrame;

        if ((shieldFrame = shield - 1) >= 0) {
            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 23, shieldFrame, this.frameCount % GameData.npcFrames[23][shieldFrame].length, heroX - cameraX, heroY - (actionType == 0 ? 24 : 12) + cameraY);
        }

        // A melee strike is shown and applied one frame per drawn frame and ends after the length
        // of npcFrames[3][0]. It is not shown during the stance transitions 3 and 7.
        if (action != 3 && action != 7 && this.shotTimer >= 0) {
            short offX = GameData.gunOffsets[action][frameIndex][0];
            short offY = GameData.gunOffsets[action][frameIndex][1];

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 3, aimIndex, this.shotTimer, heroX + offX - cameraX, heroY + offY + cameraY);
            // The damage boxes come from the same frame data as the drawn strike, anchored at the
            // gun point in world coordinates.
            applyHitbox(GameData.npcFrames, GameData.npcDrawPos, 3, aimIndex, this.shotTimer, heroX + offX, heroY + offY);

            this.shotTimer++;
            if (this.shotTimer >= GameData.npcFrames[3][0].length) {
                this.shotTimer = -1;
            }
        }
    }

    /**
     * Counts the screen-clear down from 16. At 15 it damages the boss for 300 or kills every
     * enemy, and clears all projectiles; until 0 it scatters explosions around the screen. At 15
     * and 14 it fills the screen: 255 / 2 = 127 at 15, then 255 at 14.
     */
    private void updateScreenFlash() {
        if (this.screenFlash > 0) {
            this.screenFlash--;

            // Value 15 is reached exactly once per trigger, so the damage is applied once.
            if (this.screenFlash == 15) {
                if (bossState > -2) {
                    hitBoss(this.bossX, this.bossY, 4, 4, 300);
                } else {
                    killAllEnemies();
                }

                clearProjectiles();
            }

            if (this.screenFlash > 0) {
                spawnExplosion(2, cameraX + GameUtil.randomRange(0, GameCanvas.screenWidth), cameraY + GameUtil.randomRange(0, GameCanvas.screenHeight));
            }

            // These are the two frames on which render skips the rest of the scene.
            if (this.screenFlash >= 14) {
                Graphics graphics = GameCanvas.graphics;
                int shade = 255 / (1 + this.screenFlash % 2);
                graphics.setColor(shade, shade, shade);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }

    /**
     * Draws the parallax layers. Each layer is tiled twice with period width + gap and scrolled by
     * cameraX * speed% / 100; layer 0 scrolls by frameCount instead, moving even while the camera
     * stands still.
     */
    private void drawBackground() {
        for (int layer = 0; layer < GameData.backgroundLayers[GameCanvas.level].length; layer++) {
            if (layer == 3 && (GameCanvas.level == 0 || GameCanvas.level == 3)) {
                spawnButterflies();
            }

            // Level 0, part 0 leaves out layer 3. Butterflies are handled just before layer 3 in
            // levels 0 and 3, so layers from 3 up are drawn over them.
            if (GameCanvas.level != 0 || part != 0 || layer != 3) {
                int period = GameData.backgroundLayers[GameCanvas.level][layer][0] + GameData.backgroundLayers[GameCanvas.level][layer][1];
                short speedPct = GameData.backgroundLayers[GameCanvas.level][layer][2];
                int offset = cameraX * speedPct / 100;

                if (layer == 0) {
                    offset = this.frameCount;
                }

                // Example: speed 50%, cameraX 300 and period 240 give offset 150 and shift -150,
                // so the copies are drawn at -150 and 90, which covers a 240-pixel screen.
                int shift = -(offset % period);

                for (int copy = 0; copy < 2; copy++) {
                    drawLevelSprite(null, GameData.mapFrames, GameData.mapDrawPos, GameCanvas.level, layer, 0, shift + copy * period, cameraY);
                }
            }
        }
    }

    /**
     * Spawns, moves and draws the background flyers. A free slot is filled on any frame where
     * randomInt(10) is not 0. Flyers never free their slot: past the far edge they turn back with
     * a new height.
     */
    private void spawnButterflies() {
        for (int idx = 0; idx < this.flyers.length; idx++) {
            if (this.flyers[idx][0] == -1) {
                if (GameUtil.randomInt(10) == 0) {
                    continue;
                }
                this.flyers[idx][0] = 21 + GameUtil.randomInt(2);

                int side = GameUtil.randomInt(2);

                this.flyers[idx][2] = side;
                this.flyers[idx][1] = (side == 0 ? 1 : -1) * GameUtil.randomRange(1, 5);

                this.flyers[idx][3] = 0;

                // Flyers enter 20 to 40 pixels past the edge they start from, moving 1 to 5 pixels
                // a frame toward the other edge.
                if (side == 0) {
                    this.flyers[idx][4] = cameraX - GameUtil.randomRange(20, 40);
                } else {
                    this.flyers[idx][4] = cameraX + GameCanvas.screenWidth + GameUtil.randomRange(20, 40);
                }

                this.flyers[idx][5] = cameraY + GameUtil.randomRange(10, 60);
            } else {
                this.flyers[idx][4] += this.flyers[idx][1];
                this.flyers[idx][3]++;

                // The turn happens 40 pixels past the far edge, out of sight, so the change of
                // direction is not seen.
                if ((this.flyers[idx][2] == 0 && this.flyers[idx][4] > cameraX + GameCanvas.screenWidth + 40) || (this.flyers[idx][2] == 1 && this.flyers[idx][4] < cameraX - 40)) {
                    this.flyers[idx][2] = (this.flyers[idx][2] + 1) % 2;
                    this.flyers[idx][1] *= -1;
                    this.flyers[idx][5] = cameraY + GameUtil.randomRange(10, 60);
                }

                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, this.flyers[idx][0], this.flyers[idx][2], this.flyers[idx][3] % 2, this.flyers[idx][4] - cameraX, this.flyers[idx][5] + 12);
            }
        }
    }

    /**
     * Draws the prop grid. Each row of propMapData is 50 pixels tall and each column 100 pixels
     * wide. The first row's top is 60 pixels above the ground (65 on level 2).
     */
    private void drawTerrain() {
        int level = GameCanvas.level;
        int baseY = groundLine - 50 - (level == 2 ? 15 : 10);

        for (int row = 0; row < GameData.propMapData.length; row++) {
            int startCol;

            // Only columns near the view are drawn. Example: cameraX 450 with a 240-pixel screen
            // draws columns 3 to 6 (from 450 / 100 - 1 up to, but not including, 690 / 100 + 1).
            if ((startCol = cameraX / 100 - 1) < 0) {
                startCol = 0;
            } else if (startCol >= GameData.propMapData[row].length) {
                continue;
            }

            int endCol;

            if ((endCol = (cameraX + GameCanvas.screenWidth) / 100 + 1) >= GameData.propMapData[row].length) {
                endCol = GameData.propMapData[row].length;
            }

            for (int col = startCol; col < endCol; col++) {
                int tile;

                // The top 16 bits hold the prop sprite index plus one, so 0 means an empty cell.
                if ((tile = GameData.propMapData[row][col] >> 16) != 0) {
                    drawSprite(this.propsImage, GameData.propFrames, GameData.propDrawPos, tile - 1, 0, 0, col * 100 + 50 - cameraX, cameraY + baseY + row * 50 + 25);
                }
            }

            baseY += 50;
        }
    }

    /**
     * Airborne enemies are drawn with the fixed offset 12; ground enemies use cameraY, so only
     * they move with the landing shake.
     */
    private void drawEnemies() {
        for (int idx = 0; idx < this.enemies.length; idx++) {
            int type;
            if ((type = this.enemies[idx][0]) != -1) {
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, this.enemies[idx][0] + 8, this.enemies[idx][6], this.enemies[idx][5], this.enemies[idx][7] - cameraX, this.enemies[idx][8] + 12);
                        break;
                    case 4:
                    case 5:
                        drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, this.enemies[idx][0] + 8, this.enemies[idx][6], this.enemies[idx][5], this.enemies[idx][7] - cameraX, this.enemies[idx][8] + cameraY);
                        break;
                }
            }
        }
    }

    /**
     * Enemy missiles use group 14, with one row per direction. A hero missile shows the launch
     * effect at the hero for ages 0-4, positioned by stance, and its own sprite from age 1.
     */
    private void drawMissiles() {
        for (int idx = 0; idx < this.missiles.length; idx++) {
            if (this.missiles[idx][0] != -1) {
                int dir = this.missiles[idx][1];
                int age = this.missiles[idx][2];
                int x = this.missiles[idx][3] >> 8;
                int y = this.missiles[idx][4] >> 8;
                int kind;

                if ((kind = this.missiles[idx][0]) >= 1) {
                    drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 14, dir, age % 2, x - cameraX, y + 12);
                } else if (kind == 0) {
                    if (age <= 4) {
                        if (actionType == 0) {
                            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 4, 0, age, -6 + heroX - cameraX, -8 + heroY + cameraY);
                        } else if (actionType == 2) {
                            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 4, 0, age, heroX - cameraX, heroY + cameraY);
                        }
                    }

                    if (age > 0) {
                        drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 5, dir, age % 2, x - cameraX, y + cameraY);
                    }
                }
            }
        }

    }

    /**
     * Bullet sprites come from group 15, with the row stored in the bullet and the frame looped by
     * updateBullets.
     */
    private void drawBullets() {
        for (int idx = 0; idx < this.bullets.length; idx++) {
            if (this.bullets[idx][0] != -1) {
                int x = this.bullets[idx][2] >> 8;
                int y = this.bullets[idx][3] >> 8;
                int frame = this.bullets[idx][1];

                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 15, this.bullets[idx][4], frame, x - cameraX, y + 12);
            }
        }
    }

    /**
     * The bomb's state (0 to 3) is the sprite row, and its counter, wrapped by the row length, is
     * the frame.
     */
    private void drawBombs() {
        for (int idx = 0; idx < this.bombs.length; idx++) {
            if (this.bombs[idx][0] != -1) {
                int x = this.bombs[idx][2] >> 8;
                int y = this.bombs[idx][3] >> 8;
                int dir = this.bombs[idx][0];
                int type = this.bombs[idx][4];
                int frame = this.bombs[idx][1] % GameData.npcFrames[type][dir].length;

                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, type, dir, frame, x - cameraX, y + 12);
            }
        }
    }

    /**
     * Hero bullets always use the bullets sheet passed in directly, with the aim index as the
     * sprite row.
     */
    private void drawHeroShots() {
        for (int idx = 0; idx < this.heroBullets.length; idx++) {
            if (this.heroBullets[idx][0] != -1) {
                int dir = this.heroBullets[idx][0];
                int x = this.heroBullets[idx][1] >> 8;
                int y = this.heroBullets[idx][2] >> 8;

                drawSprite(this.spriteImages[2], GameData.npcFrames, GameData.npcDrawPos, 6, dir, 0, x - cameraX, y + 12);
            }
        }
    }

    /**
     * Explosions are drawn with cameraY, so they follow the landing shake.
     */
    private void drawExplosions() {
        for (int idx = 0; idx < this.explosions.length; idx++) {
            if (this.explosions[idx][0] != -1) {
                int kind = this.explosions[idx][0];
                int x = this.explosions[idx][2];
                int y = this.explosions[idx][3];
                int frame = this.explosions[idx][1];

                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 17, kind, frame, x - cameraX, y + cameraY);
            }
        }
    }

    /**
     * Pickups loop their row in group 18 and are drawn 12 pixels below their stored y.
     */
    private void drawEquipUps() {
        for (int idx = 0; idx < this.equipUps.length; idx++) {
            if (this.equipUps[idx][0] != -1) {
                int x = this.equipUps[idx][2];
                int y = this.equipUps[idx][3];
                int type = this.equipUps[idx][4];
                int frame = this.equipUps[idx][1] % GameData.npcFrames[18][type].length;

                drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 18, type, frame, x - cameraX, y + 12);
            }
        }

    }

    /**
     * Draws the HUD overlays: the stuck warning and the stage title.
     */
    private void drawHud() {
        // warnTimer counts down here, once per drawn frame; its sprite sits at the right edge,
        // halfway down, cycling four frames.
        if (this.warnTimer >= 0) {
            this.warnTimer--;

            int x = GameCanvas.screenWidth - 20;
            int y = GameCanvas.screenHeight / 2;
            int frame = this.warnTimer % 4;

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 18, 5, frame, x, y);
        }

        // The stage title shows for the first 30 frames. It is drawn at the nine offsets around
        // its position in the outline colour, then once in the centre colour, which gives a
        // one-pixel outline.
        if (this.frameCount < 30) {
            Graphics graphics;

            (graphics = GameCanvas.graphics).setFont(GameCanvas.font);

            int stringWidth = GameCanvas.font.stringWidth(this.stageTitle);
            int height = GameCanvas.font.getHeight();
            int x = (GameCanvas.screenWidth - stringWidth) / 2;
            int y = (GameCanvas.screenHeight - height) / 2;

            graphics.setClip(x - 1, y - 1, stringWidth + 2, height + 2);
            graphics.setColor(8334593);

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    graphics.drawString(this.stageTitle, x + dx, y + dy, 0);
                }
            }

            graphics.setColor(16777215);
            graphics.drawString(this.stageTitle, x, y, 0);
        }
    }

    /**
     * Draws the death or clear sequence centered on the screen. The clear sequence holds its last
     * frame once animTimer passes the end; the death sequence draws nothing once it has ended.
     */
    public final void drawResult() {
        if (this.state == 2) {
            int frame;

            if ((frame = this.animTimer) >= GameData.npcFrames[19][1].length) {
                frame = GameData.npcFrames[19][1].length - 1;
            }

            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 19, 1, frame, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
        } else if (this.state == -1) {
            if (this.animTimer >= GameData.npcFrames[19][0].length) {
                return;
            }
            drawSprite(null, GameData.npcFrames, GameData.npcDrawPos, 19, 0, this.animTimer, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
        }
    }

    /**
     * Draws frame `frame` of sequence `seq` in group `group`. Each frame is a run of triples [rect
     * index, offX, offY], and each rect row is [sheet, srcX, srcY, width, height] with an optional
     * sixth transform value. Pieces are centered on (x + offX, y + offY) and drawn from the image
     * passed in, or from spriteImages[sheet] when it is null.
     */
    public final void drawSprite(Image image, short[][][][] frames, short[][] rects, int group, int seq, int frame, int x, int y) {
        if (group < 0 || group >= frames.length) {
            return;
        }

        // Out-of-range frames are clamped to the first or last frame, so callers may pass a
        // counter that has run past the end.
        if (frame >= frames[group][seq].length) {
            frame = frames[group][seq].length - 1;
        } else if (frame < 0) {
            frame = 0;
        }

        Graphics graphics = GameCanvas.graphics;
        short[] box = frames[group][seq][frame];

        for (int n = 0; n < box.length / 3; n++) {
            short rect = box[n * 3];
            short srcX = rects[rect][1];
            short srcY = rects[rect][2];
            short rectW = rects[rect][3];
            short rectH = rects[rect][4];
            short offX = box[n * 3 + 1];
            short offY = box[n * 3 + 2];
            int dstX = x + offX - rectW / 2;
            int dstY = y + offY - rectH / 2;
            short sheet = rects[rect][0];

            Image sheetImage;
            if (image != null) {
                sheetImage = image;
            } else {
                sheetImage = spriteImages[sheet];
            }

            // Pieces wholly outside the screen are skipped; the test uses screen coordinates, so
            // callers must already have subtracted the camera.
            if (dstX + rectW < 0 || dstX > GameCanvas.screenWidth || dstY + rectH < 0 || dstY > GameCanvas.screenHeight) continue;

            // Rect rows with five columns are drawn with transform 0; a sixth column is passed to
            // GameUtil.drawFrame as the transform.
            if (rects[rect].length <= 5) {
                GameUtil.drawFrame(graphics, sheetImage, dstX, dstY, srcX, srcY, rectW, rectH, 0);
            } else {
                GameUtil.drawFrame(graphics, sheetImage, dstX, dstY, srcX, srcY, rectW, rectH, rects[rect][5]);
            }
        }

    }

    /**
     * Same drawing as drawSprite, but the default sheet comes from levelImages, for the background
     * layers.
     */
    private void drawLevelSprite(Image image, short[][][][] frames, short[][] rects, int group, int seq, int frame, int x, int y) {
        if (group >= frames.length) {
            return;
        }

        if (frame >= frames[group][seq].length) {
            frame = frames[group][seq].length - 1;
        } else if (frame < 0) {
            frame = 0;
        }

        Graphics graphics = GameCanvas.graphics;
        short[] box = frames[group][seq][frame];

        for (int n = 0; n < box.length / 3; n++) {
            short rect = box[n * 3];
            short srcX = rects[rect][1];
            short srcY = rects[rect][2];
            short rectW = rects[rect][3];
            short rectH = rects[rect][4];
            short offX = box[n * 3 + 1];
            short offY = box[n * 3 + 2];
            int dstX = x + offX - rectW / 2;
            int dstY = y + offY - rectH / 2;
            short sheet = rects[rect][0];

            Image sheetImage;

            if (image != null) {
                sheetImage = image;
            } else {
                sheetImage = levelImages[sheet];
            }

            if (dstX + rectW < 0 || dstX > GameCanvas.screenWidth || dstY + rectH < 0 || dstY > GameCanvas.screenHeight) {
                continue;
            }

            if (rects[rect].length <= 5) {
                GameUtil.drawFrame(graphics, sheetImage, dstX, dstY, srcX, srcY, rectW, rectH, 0);
            } else {
                GameUtil.drawFrame(graphics, sheetImage, dstX, dstY, srcX, srcY, rectW, rectH, rects[rect][5]);
            }
        }
    }

    /**
     * True when a w x h box centered on (x, y) lies wholly outside the camera view, which spans
     * cameraX to cameraX + screenWidth and cameraY to cameraY + screenHeight. Callers pass a box
     * larger than the sprite to get a margin.
     */
    private boolean isOffscreen(int x, int y, int w, int h) {
        if (x + w / 2 >= cameraX && x - w / 2 <= cameraX + GameCanvas.screenWidth && y + h / 2 >= cameraY && y - h / 2 <= cameraY + GameCanvas.screenHeight) {
            return false;
        }
        return true;
    }

    /**
     * Drops every image reference and asks for garbage collection. loadAssets must run again
     * before any drawing, since drawSprite reads these arrays.
     */
    public final void releaseImages() {
        for (int idx = 0; idx < this.levelImages.length; idx++) {
            if (this.levelImages[idx] != null) {
                this.levelImages[idx] = null;
            }
        }

        for (int idx = 0; idx < this.spriteImages.length; idx++) {
            if (this.spriteImages[idx] != null) {
                this.spriteImages[idx] = null;
            }
        }

        this.propsImage = null;
        System.gc();
    }

    /**
     * Restarts the hero after death within the same stage. Pools, boss, camera, part and power-ups
     * are kept, while the hero's action, lives, aim and timers are reset.
     */
    public final void resetHero() {
        this.frameCount = 0;
        this.state = 0;
        this.allClear = false;
        this.shakeIndex = -1;

        // A hero who died mid-jump is put back where the jump began, rather than left in the air.
        if (jumping) {
            heroX = jumpStartX;
            heroY = jumpStartY;
        }

        action = 0;
        actionType = 0;
        heroWidth = 31;
        heroHeight = 42;
        frameIndex = 0;
        lives = 3;
        aimIndex = 0;
        dustTimer = -1;
        dustX = 0;
        shotTimer = -1;
        shotCounter = 0;
        firing = false;
        hurtTimer = 0;
        hitFlash = 0;
        stuckFrames = 0;
        warnTimer = -1;
        spawnTimer = 0;
        animTimer = -1;
        jumping = false;
        // Set after the zeroing above, so the revived hero starts with 8 frames of immunity to
        // hazards.
        hurtTimer = 8;
        System.out.println(">>>>>>>>>>>>>>>>>>> resetHero");
    }
}
