/**
 * Holds the game's lookup tables and display text as static fields shared by the whole program.
 * Most tables are fixed arrays filled when the class is initialised: sprite rectangles, enemy
 * stats, spawn tables, gun and shot offsets, and direction vectors. The prop, NPC and map tables
 * start as null and are filled from files under data/ by loadProps and loadNpcAndMap, so code that
 * reads them must run after the matching loader. Each loader call replaces the previous arrays
 * outright. Several tables have matching row counts: seven rows for the enemy tables and ten for
 * spawnChances and enemyHitPoints.
 */
public final class GameData {
	
    /**
     * Holds the values 1 to 8 in order, so levelIds[i] equals i + 1. It has fewer entries than the
     * ten groups in spawnChances and enemyHitPoints.
     */
    public static byte levelIds[] = {
        1, 2, 3, 4, 5, 6, 7, 8
    };
    
    /**
     * Null until loadProps runs, then read from data/propDrawPos.dat through
     * GameUtil.loadShortMatrix.
     */
    public static short propDrawPos[][] = null;
    /**
     * Four-level array read by GameUtil.loadShortHyperCube in loadProps; null before the first
     * call.
     */
    public static short propFrames[][][][] = null;
    /**
     * The only prop table that depends on the level passed to loadProps, which overwrites it on
     * each call.
     */
    public static int propMapData[][] = null;
    /**
     * Built by loadProps as six rows, the same count as tutorialLines. Row lengths are 2, 2, 1, 1,
     * 1, 1.
     */
    public static int tutorialKeys[][] = null;
    /**
     * Null until loadNpcAndMap runs.
     */
    public static short npcDrawPos[][] = null;
    /**
     * Four-level array from data/npcFrames.dat, set by loadNpcAndMap.
     */
    public static short npcFrames[][][][] = null;
    /**
     * Null until loadNpcAndMap runs.
     */
    public static short mapDrawPos[][] = null;
    /**
     * Four-level array from data/mapFrames.dat, set by loadNpcAndMap.
     */
    public static short mapFrames[][][][] = null;
    /**
     * Has 46 rows of four values, and the last two values of each row are at least 1. The rows at
     * indexes 16, 17, 20, 21, 24, 25 and 26 are all 0, 0, 1, 1. The field is not final, so the
     * array can be reassigned.
     */
    public static short spriteRects[][] = {
        {
            0, 0, 163, 39
        }, {
            197, 0, 43, 43
        }, {
            0, 129, 240, 29
        }, {
            207, 56, 23, 12
        }, {
            184, 56, 23, 12
        }, {
            216, 44, 24, 12
        }, {
            184, 43, 24, 12
        }, {
            163, 17, 20, 15
        }, {
            62, 39, 34, 17
        }, {
            62, 56, 34, 17
        }, {
            62, 73, 34, 17
        }, {
            96, 39, 34, 17
        }, {
            96, 56, 34, 17
        }, {
            96, 73, 34, 16
        }, {
            163, 0, 34, 16
        }, {
            132, 40, 51, 16
        }, {
            0, 0, 1, 1
        }, {
            0, 0, 1, 1
        }, {
            40, 57, 5, 12
        }, {
            36, 67, 5, 5
        }, {
            0, 0, 1, 1
        }, {
            0, 0, 1, 1
        }, {
            132, 56, 51, 17
        }, {
            132, 73, 51, 17
        }, {
            0, 0, 1, 1
        }, {
            0, 0, 1, 1
        }, {
            0, 0, 1, 1
        }, {
            0, 71, 31, 16
        }, {
            31, 55, 31, 16
        }, {
            0, 39, 62, 16
        }, {
            31, 71, 31, 16
        }, {
            0, 55, 31, 16
        }, {
            0, 0, 136, 67
        }, {
            0, 68, 148, 112
        }, {
            0, 181, 145, 145
        }, {
            0, 91, 240, 38
        }, {
            184, 81, 5, 8
        }, {
            185, 69, 36, 11
        }, {
            189, 19, 6, 6
        }, {
            183, 19, 6, 6
        }, {
            0, 158, 26, 18
        }, {
            82, 158, 26, 18
        }, {
            26, 158, 25, 18
        }, {
            108, 158, 25, 18
        }, {
            51, 158, 31, 18
        }, {
            133, 158, 31, 18
        }
    };
    /**
     * Five pairs of ints. The field is not final, unlike the enemy tables below.
     */
    public static int spawnPoints[][] = {
        {
            228, 40
        }, {
            140, 48
        }, {
            237, 110
        }, {
            123, 32
        }, {
            207, 39
        }
    };
    /**
     * Two groups of four-value boxes: the first group has one box and the second has two. In every
     * box the first value is minus half the third, so each box is centred on x: for example, -42 +
     * 84 / 2 = 0.
     */
    public static final int collisionBoxes[][][] = {
        {
            {
                -39, -20, 78, 35
            }
        }, {
            {
                -42, -37, 84, 42
            }, {
                -17, 5, 34, 22
            }
        }
    };
    /**
     * Sections are separated by '|' and the text contains no newline. Wrapping the literal in new
     * String gives a separate String object rather than the interned literal.
     */
    public static final String introText = new String("《游戏介绍》|西历2046年，地球遭受外星军队的突然袭击，人类联合政府集合了最先进的科技力量，制造了前所未有的机甲，叫做雷霆战甲。|作为最优秀的驾驶员之一，驾驶着这辆战甲与外星武装集团展开激烈的战斗，黎明终于到来了。|《按键信息》|导航上键和导航下键：调整炮管方向|导航左键和导航右键：前后移动|导航中间键：火力发射");
    /**
     * A one-line prompt to press the confirm key to skip.
     */
    public static final String skipHint = new String("按确认键跳过");
    /**
     * Uses '\n' between its lines, unlike the '|' separators in introText. The field is not final
     * and can be reassigned.
     */
    public static String noticeText = new String("此游戏由user001破解\n仅供交流学习\n下载后24小时内自行删除");
    /**
     * Six entries: the first five are mission briefings and the last is a closing message. The
     * field is not final.
     */
    public static String storyLines[] = {
        "日本遭到了不明武装集团的大规模入侵，许多城市遭到攻击，变成了废墟，首府东京仍然在拼死抵抗，我们需要拯救东京，把它作为战略基地之一，祝你好运！", 
        "战斗是由一名叫“终审日”的武装集团所控制。“终审日”决定夺取埃及古老的狮身人面像，据悉，狮身人面像蕴藏着一种特殊的能源动力，探查出结果，并阻止敌人的计划。", 
        "前方传来消息，大批“终审日”的部队集结在悉尼附近，准备采取大规模的进攻。上级派遣你去悉尼支援作战，粉碎敌人的进攻。", 
        "连续的战斗让我们渐渐探明了敌人的情况，据可靠情报，被占领的法国是该武装集团的作战分部之一，摧毁它～！", 
        "据情报部门的分析，“终审日”在亚洲最大的基地是中国的长城附近，千万小心敌人的攻击，摧毁敌人的基地，祝你好运！", 
        "恭喜你～！我们的部队彻底摧毁了“终审日”在亚欧大陆的势力，遗憾的是“终审日”的首脑逃往北美，我们没能抓住敌人。为了彻底打垮“终审日”，我们需要训练更加强悍的战士，接下来的战斗将会更加的激烈～！"
    };
    /**
     * Six entries, one for each row that loadProps puts in tutorialKeys.
     */
    public static final String tutorialLines[] = {
        "进入战场之前让我们熟练一下装甲兵的操作过程。【导航左键】与【导航右键】控制装甲兵的左右移动，请尝试操作。", 
        "【导航上键】与【导航下键】控制装甲兵火炮的方向，请尝试操作。", 
        "【导航中间键】为火力发射键，请尝试操作。", 
        "在游戏中【点击装甲兵身体】可以操纵装甲兵切换形态，按导航中间键继续。", 
        "在游戏中获得超级炸弹时，【点击超级炸弹灯】引爆超级炸弹键，可瞬间消灭敌人（boss除外），威力巨大，按导航中间键继续。", 
        "恭喜，您已经完成了训练课程，按触摸笔【点击“开始”】进行游戏，游戏中触摸笔【点击返回图标】调出副菜单。"
    };
    /**
     * Eight prompts. The first five follow the order of powerUpNames: firepower, missile speed,
     * shield, super bomb, then skip level. The last three cover reviving, continuing and uploading
     * a score.
     */
    public static final String helpMessages[] = {
        "火力太弱了？您可以选择直接购买火力到最高级哦，让您轻松的消灭敌人，试试吧！增强火力只在本关有效[已经破解]", 
        "敌人太难打了？导弹发射太慢了？尝试导弹加速直接升到最高级吧，威力无穷，瞬间消灭敌人，只在本关有效[已经破解]", 
        "没有护盾好难打啊，试试增加护盾到最高级吧，让您能抵抗更多的敌人攻击，相当实用，试试吧，只在本关有效[已经破解]", 
        "敌人太难打了？武器弹药又不够了？购买超级炸弹吧，威力无穷，瞬间消灭敌人，试试吧！超级炸弹数量增加3只在本关有效[已经破解]", 
        "游戏太难了？您可以选择直接过关哦，更多的乐趣都隐藏在后面的关卡中哦试试吧！[已经破解]", 
        "真可惜，您死亡了，但没关系，您可以选择复活继续游戏[已经破解]", 
        "想要继续挑战吗？后面的关卡更精彩它将带给您无穷的快乐，试试吧！[已经破解]", 
        "发送您的成绩，参加排名，即可赢得每月及季度年度玩家俱乐部大奖。上传积分1.5元。"
    };
    /**
     * Five entries in a different order from powerUpNames: score, shield, firepower, missile
     * speed, bomb count. An index into one list therefore does not select the same item in the
     * other.
     */
    public static final String upgradeOptions[] = {
        "增加得分[已经破解]", 
        "增加护盾等级[已经破解]", 
        "增强坦克火力[已经破解]", 
        "增强导弹发射速度[已经破解]", 
        "增加超级炸弹数量[已经破解]"
    };
    /**
     * Entry i begins with the digit i + 1, from 1 to 5.
     */
    public static final String powerUpNames[] = {
        "1 增加火力[已经破解]", 
        "2 导弹加速[已经破解]", 
        "3 增加护盾[已经破解]", 
        "4 超级炸弹[已经破解]", 
        "5 一键过关[已经破解]"
    };
    /**
     * Eight entries, the same count as levelIds. The last is -1, while the others are positive.
     */
    public static final byte animationDelays[] = {
        12, 12, 12, 12, 12, 5, 12, -1
    };
    /**
     * The five ranges are contiguous and include both ends: each range starts one past the
     * previous end, covering 0 to 26 with no gaps (0–8, 9–12, 13–18, 19–22, 23–26).
     */
    public static final byte spriteRanges[][] = {
        {
            0, 8
        }, {
            9, 12
        }, {
            13, 18
        }, {
            19, 22
        }, {
            23, 26
        }
    };
    /**
     * Ten groups, matching the rows of enemyHitPoints. Each row has seven ints: a first value,
     * then six more, which is the width of an enemyHitPoints row. Within every group the first
     * value rises from 88 to 2100, and the first row has six zeros after its first value. Group 1
     * has nine rows and every other group has eight, so loops must use each group's own length.
     */
    public static final int spawnChances[][][] = {
        {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 5, 0, 0, 0, 0, 0
            }, {
                400, 5, 5, 0, 0, 0, 0
            }, {
                700, 5, 10, 0, 0, 0, 0
            }, {
                1100, 5, 10, 0, 0, 0, 0
            }, {
                1400, 5, 10, 0, 10, 0, 0
            }, {
                1700, 10, 20, 0, 25, 0, 0
            }, {
                2100, 10, 20, 0, 25, 0, 0
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 5, 0, 0, 0, 0, 0
            }, {
                400, 10, 5, 0, 0, 0, 0
            }, {
                700, 10, 10, 0, 0, 0, 0
            }, {
                1000, 20, 10, 0, 0, 0, 0
            }, {
                1300, 20, 10, 0, 10, 10, 0
            }, {
                1600, 10, 10, 0, 0, 0, 0
            }, {
                1800, 10, 20, 0, 10, 10, 0
            }, {
                2100, 10, 10, 0, 10, 10, 0
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 0, 10, 0, 10, 0, 0
            }, {
                700, 10, 10, 0, 0, 10, 0
            }, {
                1000, 20, 0, 20, 0, 10, 0
            }, {
                1300, 20, 10, 20, 20, 0, 0
            }, {
                1700, 10, 10, 0, 10, 0, 0
            }, {
                2100, 10, 10, 10, 10, 10, 0
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 0, 0, 0, 0, 0
            }, {
                700, 0, 10, 10, 0, 10, 0
            }, {
                1000, 10, 10, 10, 10, 10, 0
            }, {
                1400, 10, 0, 10, 0, 10, 0
            }, {
                1700, 10, 20, 10, 10, 10, 0
            }, {
                2100, 10, 10, 10, 0, 10, 0
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 0, 0, 0, 10, 0
            }, {
                700, 0, 10, 10, 0, 0, 10
            }, {
                1000, 10, 10, 10, 10, 10, 10
            }, {
                1400, 10, 0, 10, 0, 0, 10
            }, {
                1700, 10, 10, 10, 10, 0, 10
            }, {
                2100, 10, 10, 10, 0, 10, 10
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 0, 0, 0, 10, 0
            }, {
                700, 0, 20, 20, 0, 0, 10
            }, {
                1000, 10, 20, 10, 10, 10, 10
            }, {
                1400, 20, 10, 10, 0, 0, 20
            }, {
                1700, 20, 10, 20, 20, 0, 10
            }, {
                2100, 10, 10, 10, 0, 10, 10
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 20, 10, 0, 10, 0
            }, {
                700, 0, 10, 40, 0, 0, 10
            }, {
                1000, 20, 10, 10, 20, 10, 10
            }, {
                1400, 10, 0, 20, 0, 0, 10
            }, {
                1700, 20, 10, 10, 10, 0, 10
            }, {
                2100, 10, 10, 10, 0, 10, 10
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 20, 10, 0, 10, 0
            }, {
                700, 0, 20, 10, 10, 0, 10
            }, {
                1000, 20, 10, 10, 0, 10, 10
            }, {
                1400, 20, 10, 20, 0, 0, 10
            }, {
                1700, 10, 10, 20, 10, 0, 10
            }, {
                2100, 10, 10, 10, 0, 0, 10
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 20, 10, 0, 10, 0
            }, {
                700, 0, 20, 10, 0, 0, 10
            }, {
                1000, 20, 10, 20, 20, 20, 10
            }, {
                1400, 20, 10, 20, 0, 0, 0
            }, {
                1700, 10, 20, 10, 10, 0, 10
            }, {
                2100, 10, 20, 10, 0, 10, 10
            }
        }, {
            {
                88, 0, 0, 0, 0, 0, 0
            }, {
                180, 10, 0, 0, 0, 0, 0
            }, {
                400, 10, 20, 10, 0, 10, 0
            }, {
                700, 0, 10, 20, 10, 0, 10
            }, {
                1000, 20, 20, 20, 0, 10, 10
            }, {
                1400, 20, 10, 20, 0, 0, 10
            }, {
                1700, 10, 20, 10, 20, 0, 10
            }, {
                2100, 10, 20, 10, 0, 0, 10
            }
        }
    };
    /**
     * Row lengths are 2, 2, 2, 1, 1, 1 and 3, so an index into a row must stay below that row's
     * length. For example, row 6 allows 0 to 2.
     */
    public static final int enemySpeeds[][] = {
        {
            5, 6
        }, {
            5, 6
        }, {
            5, 6
        }, {
            5
        }, {
            1
        }, {
            1
        }, {
            2, 4, 6
        }
    };
    /**
     * The new int[1] rows hold a single 0. Only rows 2 ({1, 2}) and 3 ({3}) hold other values.
     */
    public static final int enemyStances[][] = {
        new int[1], new int[1], {
            1, 2
        }, {
            3
        }, new int[1], new int[1], new int[1]
    };
    /**
     * Ten rows of six values, non-decreasing down each column, e.g. the last column goes 8, 12,
     * 16, ... 50. The count matches spawnChances, not levelIds, which has eight.
     */
    public static final int enemyHitPoints[][] = {
        {
            3, 5, 3, 1, 4, 8
        }, {
            3, 5, 3, 1, 8, 12
        }, {
            5, 9, 5, 5, 12, 16
        }, {
            5, 9, 5, 5, 16, 20
        }, {
            7, 11, 7, 7, 20, 24
        }, {
            7, 11, 7, 7, 20, 30
        }, {
            9, 15, 9, 9, 25, 35
        }, {
            11, 18, 11, 11, 30, 40
        }, {
            13, 20, 13, 13, 35, 45
        }, {
            15, 22, 15, 15, 40, 50
        }
    };
    /**
     * Five groups of three-short rows, with 5, 4, 5, 5 and 5 rows. Every group starts with 352, 0,
     * 10 and contains one row 240, 0, 0, though that row is not at the same index in each group.
     * Third values range from 0 to 100.
     */
    public static final short backgroundLayers[][][] = {
        {
            {
                352, 0, 10
            }, {
                240, 0, 0
            }, {
                710, 0, 60
            }, {
                525, 15, 100
            }, {
                352, 0, 100
            }
        }, {
            {
                352, 0, 10
            }, {
                240, 0, 0
            }, {
                352, 0, 100
            }, {
                352, 0, 100
            }
        }, {
            {
                352, 0, 10
            }, {
                360, 0, 60
            }, {
                338, 0, 80
            }, {
                360, 0, 100
            }, {
                240, 0, 0
            }
        }, {
            {
                352, 0, 10
            }, {
                240, 0, 0
            }, {
                296, 0, 50
            }, {
                306, 0, 100
            }, {
                336, 0, 100
            }
        }, {
            {
                352, 0, 10
            }, {
                336, 0, 100
            }, {
                240, 0, 0
            }, {
                356, 0, 80
            }, {
                352, 0, 100
            }
        }
    };
    /**
     * The first three rows equal the first three rows of enemyHitSizes; the two tables differ
     * from row 3 on.
     */
    public static final int enemySizes[][] = {
        {
            50, 22
        }, {
            36, 12
        }, {
            52, 27
        }, {
            36, 13
        }, {
            54, 29
        }, {
            50, 26
        }, {
            50, 40
        }
    };
    /**
     * Not final, unlike enemySizes, so this array can be reassigned at runtime. From row 3 on, the
     * pairs differ from enemySizes: row 3 is 13, 30 here against 36, 13 there.
     */
    public static int enemyHitSizes[][] = {
        {
            50, 22
        }, {
            36, 12
        }, {
            52, 27
        }, {
            13, 30
        }, {
            34, 9
        }, {
            30, 6
        }, {
            30, 20
        }
    };
    /**
     * Rows 4 and 5 read GameCanvas.spawnHeightBase once, when GameData is initialised; later changes to
     * that field do not reach these ints. Row lengths differ (3, 2, 2, 1, 1, 1), so index by each
     * row's length.
     */
    public static int spawnHeights[][] = {
        {
            80, 60, 40
        }, {
            50, 20
        }, {
            70, 30
        }, {
            30
        }, {
            GameCanvas.spawnHeightBase + 12
        }, {
            GameCanvas.spawnHeightBase + 12
        }
    };
    /**
     * Rows 0 and 1 are zero pairs. Rows 2 to 11 all step 4 in the first value, and their second
     * values (-11, -8, -6, -5, -4, 4, 5, 6, 8, 11) sum to 0. Walking rows 2 to 11 in order
     * therefore ends at the starting second coordinate after a total first-value change of 40.
     */
    public static final short jumpSteps[][] = {
        new short[2], new short[2], {
            4, -11
        }, {
            4, -8
        }, {
            4, -6
        }, {
            4, -5
        }, {
            4, -4
        }, {
            4, 4
        }, {
            4, 5
        }, {
            4, 6
        }, {
            4, 8
        }, {
            4, 11
        }
    };
    /**
     * Ten groups with 2, 6, 6, 0, 1, 6, 6, 0, 12 and 12 pairs. Groups 3 and 7 are empty arrays, so
     * any frame index there throws ArrayIndexOutOfBoundsException. Groups 8 and 9 hold identical
     * values.
     */
    public static final short gunOffsets[][][] = {
        {
            {
                -6, -44
            }, {
                -6, -43
            }
        }, {
            {
                -6, -44
            }, {
                -6, -45
            }, {
                -6, -43
            }, {
                -6, -44
            }, {
                -6, -45
            }, {
                -6, -43
            }
        }, {
            {
                -6, -44
            }, {
                -6, -43
            }, {
                -6, -45
            }, {
                -6, -44
            }, {
                -6, -43
            }, {
                -6, -45
            }
        }, new short[0][], {
            {
                -2, -16
            }
        }, {
            {
                -2, -16
            }, {
                -2, -15
            }, {
                -2, -16
            }, {
                -2, -15
            }, {
                -2, -16
            }, {
                -2, -15
            }
        }, {
            {
                -2, -16
            }, {
                -2, -15
            }, {
                -2, -16
            }, {
                -2, -15
            }, {
                -2, -16
            }, {
                -2, -15
            }
        }, new short[0][], {
            {
                -6, -44
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -35
            }
        }, {
            {
                -6, -44
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -41
            }, {
                -6, -35
            }
        }
    };
    /**
     * Seven pairs. In each pair the second offset is the negation of the first, so the two
     * positions sit symmetric about the origin. Every offset has |x| + |y| = 3; for example, (-2,
     * -1) gives 2 + 1 = 3.
     */
    public static final short twinShotOffsets[][][] = {
        {
            {
                0, -3
            }, {
                0, 3
            }
        }, {
            {
                -1, -2
            }, {
                1, 2
            }
        }, {
            {
                -2, -1
            }, {
                2, 1
            }
        }, {
            {
                -3, 0
            }, {
                3, 0
            }
        }, {
            {
                -2, -1
            }, {
                2, 1
            }
        }, {
            {
                -1, -2
            }, {
                1, 2
            }
        }, {
            {
                0, -3
            }, {
                0, 3
            }
        }
    };
    // Unit vectors in 15-degree steps, scaled by 10000
    public static final int directionVectors[][] = {
        {
            10000, 0
        }, {
            9659, -2588
        }, {
            8660, -5000
        }, {
            7071, -7071
        }, {
            5000, -8660
        }, {
            2588, -9659
        }, {
            0, -10000
        }, {
            -2588, -9659
        }, {
            -5000, -8660
        }, {
            -7071, -7071
        }, {
            -8660, -5000
        }, {
            -9659, -2588
        }, {
            -10000, 0
        }, {
            -9659, 2588
        }, {
            -8660, 5000
        }, {
            -7071, 7071
        }, {
            -5000, 8660
        }, {
            -2588, 9659
        }, {
            0, 10000
        }, {
            2588, 9659
        }, {
            5000, 8660
        }, {
            7071, 7071
        }, {
            8660, 5000
        }, {
            9659, 2588
        }
    };
    /**
     * Seven entries, the same count as enemySpeeds, enemyStances, enemySizes and
     * enemyHitSizes; rows at the same index are meant to line up across these tables.
     */
    public static int cooldownTimes[] = {
        50, 60, 40, 30, 80, 80, 30
    };

    /**
     * All members are static, so an instance carries no state.
     */
    public GameData() {
    }

    // Loads the prop tables and the prop map of the given level
    public static void loadProps(int level) {
        // Re-reads the same file on every call, whatever level is passed.
        propDrawPos = GameUtil.loadShortMatrix("data/propDrawPos.dat");
        propFrames = GameUtil.loadShortHyperCube("data/propFrames.dat");
        // The file name is built from the level number: for example, level 3 gives
        // data/propMapData3.dat.
        propMapData = GameUtil.loadIntMatrix(new StringBuffer("data/propMapData").append(level).append(".dat").toString());
        // A fresh array is built on each call and does not depend on the level argument.
        tutorialKeys = new int[][]{{13, 15}, {11, 17}, {14}, {14}, {14}, {5}};
    }

    // Loads the NPC and map tables
    public static void loadNpcAndMap() {
        // Takes no level argument, so every call reloads the same four files in the same order.
        npcDrawPos = GameUtil.loadShortMatrix("data/npcDrawPos.dat");
        npcFrames = GameUtil.loadShortHyperCube("data/npcFrames.dat");
        mapDrawPos = GameUtil.loadShortMatrix("data/mapDrawPos.dat");
        mapFrames = GameUtil.loadShortHyperCube("data/mapFrames.dat");
    }
}
