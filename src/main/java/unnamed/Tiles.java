/*
 * Holds fixed layout tables and sprite-composition lists, and turns a pose ID into a batch of
 * queued sprite draws. Each drawGroup method picks a hard-coded list of five-byte entries for its
 * ID. It looks up each entry's sprite in its own table (sprites, tilesB or tilesC) and queues it
 * on DrawQueue at the caller's base position, mirrored when flip is set. The matching setMetrics
 * method stores that pose's size or offsets in shared static fields for callers to read
 * afterwards. regionAt and floorAt map a point to an area index or a floor number. The class
 * initializer runs cinitclone, so the tables exist before first use; after clears, cinitclone must
 * run again before any drawGroup or regionAt call.
 */
package unnamed;

public final class Tiles {

    /**
     * {min x, max x, upper floor y, lower floor y}: where the kid may walk and the two floors.
     * Public and reassigned by cinitclone and clears, so a caller holding this array keeps the old
     * one after either call.
     */
    public static short[] bounds;
    /**
     * Rows are {low x, low y, high x, high y}, tested inclusively by regionAt, and a row's array
     * index is the region number regionAt returns.
     */
    static short[][] regions;
    /**
     * Rows of five shorts, rebuilt as a new array on every cinitclone call and set to null by
     * clears.
     */
    static short[][] markers;
    /**
     * Rows of six shorts; in the table cinitclone builds, the last column runs 0 to 7 and equals
     * each row's own index.
     */
    static short[][] buttons;
    /**
     * One pose per row of buttons, 0 being the resting pose; MapScreen.initMapState makes it.
     * Cleared by clears but not filled by cinitclone.
     */
    static byte[] buttonPoses;
    /**
     * Sprite rows for drawGroupA: 106 rows of four bytes, each chosen by the first byte of a list
     * entry and passed whole to DrawQueue.queueSpriteBytes. Case 57 reaches row 105, the last one.
     */
    private static byte[][] sprites;
    /**
     * Pose size written only by setMetricsA and by clears; an ID with no case leaves the previous
     * pair unchanged.
     */
    static int cellWidth, cellHeight;
    /**
     * 127 rows of four shorts for drawGroupB, chosen by an entry's first byte; case 31 reaches row
     * 126, the last.
     */
    private static short[][] tilesB;
    /**
     * 77 rows of four shorts for drawGroupC; case 6 reaches row 76, the last.
     */
    private static short[][] tilesC;
    /**
     * Written by both setMetricsB and setMetricsC, and zeroed by clears, so they hold whichever of
     * those calls ran last; read them straight after the call for the pose in question.
     */
    static int offsetX, offsetY;

    static {Static.regClass(6); cinitclone(); }       // Register in static-class table; populate the data tables.

    /**
     * Queues one sprite per five-byte entry of the list for groupID, in list order, at worldX and
     * yBase plus that entry's offsets. groupID must be 0 to 58, the same IDs setMetricsA sizes.
     * Any other value leaves spriteList null, and reading its length in the loop throws
     * NullPointerException. Each draw also indexes sprites, so the tables must not be cleared at
     * the time of the call.
     */
    public static void drawGroupA(int worldX, int yBase,
                             final int groupID, final boolean flip) {

        byte[] spriteList = null;

        switch (groupID) {
            // An unlisted ID lands here, and the loop below then fails on the null list.
            default -> spriteList = null;
            case 0 -> {
                // Five entries; for example, the first queues sprite 3 at worldX + 0, yBase - 23
                // unflipped, or at worldX + 0 with flag 1 when flipped, because its mirrored x is
                // also 0.
                spriteList = new byte[] { 3, 0, -23, 0, 0, 20, 7, -13, 5, 0, 69, 4, 0, 0,
                                          0, 35, 1, -8, 10, 0, 87, 15, -13, 1, 0 };
            }
            case 1 -> {
                // The same five entries as case 0 with a sixth appended, sprite 86 at x 10, y -28,
                // mirrored x 5.
                spriteList = new byte[] { 3, 0, -23, 0, 0, 20, 7, -13, 5, 0, 69, 4, 0, 0, 0, 35, 1, -8, 10, 0, 87, 15, -13, 1, 0, 86, 10, -28, 5, 0 };
            }
            case 2 -> {
                spriteList = new byte[] { 3, 0, -22, 0, 0, 32, 7, -15, 5, 0, 89, 4, -6, 6, 0, 56, 7, 0, 1, 0, 55, 4, -10, 6, 0, 99, 14, -12, 2, 0 };
            }
            case 3 -> {
                spriteList = new byte[] { 3, 0, -23, 2, 0, 32, 7, -16, 7, 0, 85, 7, -7, 0, 0, 93, 5, 0, 6, 0, 64, 6, -17, 11, 0, 61, 6, -11, 5, 0 };
            }
            case 4 -> {
                spriteList = new byte[] { 3, 0, -22, 3, 0, 32, 7, -15, 8, 0, 17, 5, -8, 6, 0, 58, 14, -2, 0, 0, 92, 3, 0, 11, 0, 34, 4, -15, 11, 0, 53, 12, -13, 2, 0 };
            }
            case 5 -> {
                spriteList = new byte[] { 3, 0, -21, 0, 0, 32, 7, -14, 5, 0, 59, 6, -9, 5, 0, 61, 6, -9, 3, 0, 54, 6, -15, 9, 0, 88, 2, 0, 1, 0 };
            }
            case 6 -> {
                spriteList = new byte[] { 3, 0, -21, 1, 0, 32, 7, -14, 6, 0, 68, 7, 0, 5, 0, 62, 16, -1, 0, 0, 55, 4, -9, 7, 0, 99, 14, -11, 3, 0 };
            }
            case 7 -> {
                spriteList = new byte[] { 3, 0, -23, 2, 0, 32, 7, -16, 7, 0, 79, 4, -4, 7, 0, 91, 12, 0, 0, 0, 37, 1, -11, 12, 0, 98, 14, -14, 1, 0 };
            }
            case 8 -> {
                spriteList = new byte[] { 3, 0, -22, 0, 0, 32, 7, -15, 5, 0, 89, 4, -6, 6, 0, 56, 7, 0, 1, 0, 33, 4, -14, 7, 0, 103, 14, -16, 0, 0 };
            }
            case 9 -> {
                spriteList = new byte[] { 3, 0, -23, 2, 0, 32, 7, -16, 7, 0, 85, 7, -7, 0, 0, 93, 5, 0, 6, 0, 103, 14, -17, 2, 0, 33, 4, -15, 9, 0 };
            }
            case 10 -> {
                spriteList = new byte[] { 3, 0, -22, 3, 0, 32, 7, -15, 8, 0, 17, 5, -8, 6, 0, 58, 14, -2, 0, 0, 92, 3, 0, 11, 0, 33, 4, -14, 10, 0, 103, 14, -16, 3, 0 };
            }
            case 11 -> {
                spriteList = new byte[] { 3, 0, -21, 0, 0, 32, 7, -14, 5, 0, 59, 6, -9, 5, 0, 88, 2, 0, 1, 0, 103, 14, -15, 0, 0, 33, 4, -13, 7, 0 };
            }
            case 12 -> {
                spriteList = new byte[] { 3, 0, -21, 1, 0, 32, 7, -14, 6, 0, 68, 7, 0, 5, 0, 62, 16, -1, 0, 0, 33, 4, -13, 8, 0, 103, 14, -15, 1, 0 };
            }
            case 13 -> {
                spriteList = new byte[] { 3, 0, -23, 2, 0, 32, 7, -16, 7, 0, 79, 4, -4, 7, 0, 91, 12, 0, 0, 0, 103, 14, -17, 2, 0, 33, 4, -15, 9, 0 };
            }
            case 14 -> {
                // Sprite 38 appears twice, at x 0 with flag 0 and at x 15 with flag 1, and sprite
                // 80 is paired the same way, so one image covers both sides. With flip set, each
                // pair trades places: the second 38 goes to x 0 with flag 1 ^ 1 = 0, and the first
                // goes to x 15 with flag 1.
                spriteList = new byte[] { 2, 1, -23, 2, 0, 24, 6, -12, 6, 0, 38, 0, -9, 15, 0, 38, 15, -9, 0, 1, 80, 2, 0, 10, 0, 80, 10, 0, 2, 1 };
            }
            case 15 -> {
                // Case 14's list plus sprite 97 at x 5, y -29.
                spriteList = new byte[] { 2, 1, -23, 2, 0, 24, 6, -12, 6, 0, 38, 0, -9, 15, 0, 38, 15, -9, 0, 1, 80, 2, 0, 10, 0, 80, 10, 0, 2, 1, 97, 5, -29, 5, 0 };
            }
            case 16 -> {
                // Worked entry: {72, 4, 0, 1, 0} queues sprite 72 at worldX + 4, yBase, flag 0.
                // With flip set it queues at worldX + 1, yBase, flag 1, since the mirrored x comes
                // from the fourth byte and the flag is XORed with 1.
                spriteList = new byte[] { 72, 4, 0, 1, 0, 22, 2, -11, 1, 0, 2, 0, -23, 0, 0 };
            }
            case 17 -> {
                spriteList = new byte[] { 81, 4, 0, 3, 0, 23, 1, -10, 1, 0, 2, 0, -22, 0, 0 };
            }
            case 18 -> {
                spriteList = new byte[] { 2, 0, -24, 1, 0, 24, 5, -13, 5, 0, 39, 0, -10, 14, 0, 39, 14, -10, 0, 1, 73, 5, 0, 4, 0 };
            }
            case 19 -> {
                spriteList = new byte[] { 72, 2, 0, 3, 1, 22, 2, -11, 1, 1, 2, 0, -23, 0, 0 };
            }
            case 20 -> {
                spriteList = new byte[] { 81, 4, 0, 3, 1, 23, 2, -10, 0, 1, 2, 0, -22, 0, 0 };
            }
            case 21 -> {
                spriteList = new byte[] { 2, 0, -24, 1, 0, 24, 5, -13, 5, 0, 39, 0, -10, 14, 0, 39, 14, -10, 0, 1, 73, 4, 0, 5, 1 };
            }
            case 22 -> {
                spriteList = new byte[] { 2, 6, -23, 7, 0, 27, 11, -12, 11, 0, 50, 0, -13, 20, 0, 50, 20, -14, 0, 1, 72, 10, 0, 8, 0 };
            }
            case 23 -> {
                spriteList = new byte[] { 2, 6, -22, 7, 0, 27, 11, -11, 11, 0, 50, 0, -12, 20, 0, 50, 20, -12, 0, 1, 81, 10, 0, 10, 0 };
            }
            case 24 -> {
                spriteList = new byte[] { 2, 6, -24, 7, 0, 27, 11, -13, 11, 0, 50, 0, -15, 20, 0, 50, 20, -14, 0, 1, 73, 11, 0, 10, 0 };
            }
            case 25 -> {
                spriteList = new byte[] { 2, 6, -23, 7, 0, 27, 11, -12, 11, 0, 50, 0, -14, 20, 0, 50, 20, -13, 0, 1, 72, 8, 0, 10, 1 };
            }
            case 26 -> {
                spriteList = new byte[] { 2, 6, -22, 7, 0, 27, 11, -11, 11, 0, 50, 0, -12, 20, 0, 50, 20, -12, 0, 1, 81, 10, 0, 10, 1 };
            }
            case 27 -> {
                spriteList = new byte[] { 2, 6, -24, 7, 0, 27, 11, -13, 11, 0, 50, 0, -14, 20, 0, 50, 20, -15, 0, 1, 73, 10, 0, 11, 1 };
            }
            case 28 -> {
                spriteList = new byte[] { 5, 1, -24, 1, 0, 26, 5, -13, 5, 0, 40, 0, -10, 14, 0, 40, 14, -10, 0, 1, 70, 2, 0, 9, 0, 70, 9, 0, 2, 1 };
            }
            case 29 -> {
                spriteList = new byte[] { 74, 3, 0, 2, 0, 10, 1, -11, 1, 0, 5, 0, -24, 0, 0 };
            }
            case 30 -> {
                spriteList = new byte[] { 5, 1, -23, 0, 0, 11, 0, -10, 0, 0, 78, 3, 0, 2, 0 };
            }
            case 31 -> {
                spriteList = new byte[] { 5, 1, -25, 1, 0, 26, 5, -14, 5, 0, 40, 0, -11, 14, 0, 40, 14, -11, 0, 1, 66, 3, 0, 3, 0 };
            }
            case 32 -> {
                spriteList = new byte[] { 74, 2, 0, 3, 1, 10, 1, -11, 1, 1, 5, 0, -24, 0, 0 };
            }
            case 33 -> {
                spriteList = new byte[] { 5, 0, -23, 1, 0, 11, 0, -10, 0, 1, 78, 2, 0, 3, 1 };
            }
            case 34 -> {
                spriteList = new byte[] { 5, 1, -25, 1, 0, 26, 5, -14, 5, 0, 40, 0, -11, 14, 0, 40, 14, -11, 0, 1, 66, 3, 0, 3, 1 };
            }
            case 35 -> {
                spriteList = new byte[] { 5, 9, -24, 9, 0, 26, 13, -13, 13, 0, 42, 0, -19, 22, 0, 42, 22, -18, 0, 1, 74, 12, 0, 11, 0 };
            }
            case 36 -> {
                spriteList = new byte[] { 5, 9, -23, 9, 0, 26, 13, -12, 13, 0, 42, 0, -17, 22, 0, 42, 22, -17, 0, 1, 78, 11, 0, 11, 0 };
            }
            case 37 -> {
                spriteList = new byte[] { 5, 9, -25, 9, 0, 26, 13, -14, 13, 0, 42, 0, -19, 22, 0, 42, 22, -20, 0, 1, 66, 11, 0, 11, 0 };
            }
            case 38 -> {
                spriteList = new byte[] { 5, 9, -24, 9, 0, 26, 13, -13, 13, 0, 42, 0, -18, 22, 0, 42, 22, -19, 0, 1, 74, 11, 0, 12, 1 };
            }
            case 39 -> {
                spriteList = new byte[] { 5, 9, -23, 9, 0, 26, 13, -12, 13, 0, 42, 0, -17, 22, 0, 42, 22, -17, 0, 1, 78, 11, 0, 11, 1 };
            }
            case 40 -> {
                // Against case 37, the flagged sprite-42 entry is listed before the plain one, and
                // the final sprite 66 carries flag 1 instead of 0. Entries are queued in list
                // order, so reordering entries changes the order of the queue calls.
                spriteList = new byte[] { 5, 9, -25, 9, 0, 26, 13, -14, 13, 0, 42, 22, -19, 0, 1, 42, 0, -20, 22, 0, 66, 11, 0, 11, 1 };
            }
            case 41 -> {
                spriteList = new byte[] { 3, 10, -23, 0, 1, 20, 15, -13, 7, 1, 35, 20, -8, 1, 1, 69, 10, 0, 4, 1, 51, 0, -22, 15, 0 };
            }
            case 42 -> {
                spriteList = new byte[] { 3, 10, -23, 0, 1, 32, 15, -16, 7, 1, 79, 15, -4, 4, 1, 37, 20, -11, 1, 1, 91, 8, 0, 12, 1, 51, 0, -22, 15, 0 };
            }
            case 43 -> {
                spriteList = new byte[] { 3, 10, -22, 0, 1, 32, 15, -15, 7, 1, 89, 16, -6, 4, 1, 55, 16, -10, 4, 1, 56, 11, 0, 7, 1, 51, 0, -21, 15, 0 };
            }
            case 44 -> {
                spriteList = new byte[] { 3, 0, -23, 4, 0, 102, 3, -20, 13, 0, 31, 6, -13, 6, 0, 18, 5, -6, 8, 0, 63, 18, -9, 0, 0, 57, 5, 0, 4, 0 };
            }
            case 45 -> {
                spriteList = new byte[] { 2, 6, -23, 4, 0, 19, 1, -16, 0, 0, 65, 10, -10, 9, 0, 83, 7, 0, 6, 0, 101, 0, -11, 22, 0 };
            }
            case 46 -> {
                spriteList = new byte[] { 5, 9, -23, 4, 0, 28, 12, -13, 0, 1, 9, 0, -18, 17, 1, 71, 11, 0, 5, 0, 96, 7, 0, 19, 0 };
            }
            case 47 -> {
                spriteList = new byte[] { 5, 4, -23, 9, 1, 28, 0, -13, 12, 0, 9, 17, -18, 0, 0, 71, 8, 0, 8, 0, 96, 4, 0, 22, 0 };
            }
            case 48 -> {
                spriteList = new byte[] { 5, 8, -24, 3, 0, 52, 19, -19, 0, 0, 25, 10, -13, 8, 0, 41, 0, -11, 18, 0, 71, 10, 0, 4, 0, 96, 6, 0, 18, 0 };
            }
            case 49 -> {
                spriteList = new byte[] { 5, 8, -24, 5, 0, 25, 10, -13, 10, 0, 41, 0, -11, 20, 0, 71, 10, 0, 6, 0, 96, 6, 0, 20, 0, 47, 19, -17, 0, 0 };
            }
            case 50 -> {
                spriteList = new byte[] { 4, 0, -29, 2, 0, 29, 5, -13, 5, 0, 75, 5, 0, 2, 0, 45, 17, -21, 0, 0 };
            }
            case 51 -> {
                spriteList = new byte[] { 75, 5, 0, 2, 0, 29, 5, -12, 5, 0, 45, 17, -20, 0, 0, 4, 0, -28, 2, 0 };
            }
            case 52 -> {
                spriteList = new byte[] { 7, 5, -26, 4, 0, 30, 11, -12, 8, 0, 48, 0, -26, 22, 0, 44, 3, -20, 18, 0, 36, 21, -8, 0, 0, 76, 16, 0, 3, 0, 84, 6, -2, 13, 0 };
            }
            case 53 -> {
                spriteList = new byte[] { 7, 0, -26, 1, 0, 21, 3, -14, 1, 0, 67, 7, 0, 0, 0 };
            }
            case 54 -> {
                spriteList = new byte[] { 13, 0, -30, 6, 0, 14, 0, -18, 5, 0, 43, 0, -12, 0, 0, 76, 0, 0, 4, 0 };
            }
            case 55 -> {
                spriteList = new byte[] { 8, 1, -24, 3, 0, 6, 1, -8, 6, 0, 46, 16, -16, 0, 0, 94, 10, 0, 3, 0, 95, 0, 0, 12, 0 };
            }
            case 56 -> {
                spriteList = new byte[] { 8, 1, -24, 3, 0, 6, 1, -8, 6, 0, 46, 16, -16, 0, 0, 94, 10, 0, 3, 0, 60, 0, -2, 12, 0 };
            }
            case 57 -> {
                // Cases 57 and 58 are the only IDs that setMetricsA sizes at 50 by 26 rather than
                // around 20 by 42, and their entries mostly sit at small or zero y offsets.
                spriteList = new byte[] { 1, 31, 0, 4, 0, 105, 46, -12, 0, 0, 12, 11, -5, 19, 0, 82, 0, -12, 39, 0, 90, 11, -18, 30, 0, 100, 13, 0, 30, 0 };
            }
            case 58 -> {
                spriteList = new byte[] { 0, 30, -3, 0, 0, 16, 16, 0, 20, 0, 15, 0, -9, 34, 0, 77, 16, -14, 24, 0 };
            }

        }

        // Five bytes per entry: sprite index, x offset, y offset, mirrored x offset, transform flag.
        for (int i = 0; i < spriteList.length; i += 5) {

            // The x offset comes from byte 1, or from byte 3 when flipped; the y offset always
            // comes from byte 2; the flag's low bit is toggled by flip. For {20, 7, -13, 5, 0} at
            // worldX 100, yBase 200, the sprite goes to (107, 187) with flag 0, or to (105, 187)
            // with flag 1 when flipped. The byte table requires the byte overload of the queue
            // call.
            DrawQueue.queueSpriteBytes(64,
                                       worldX + spriteList[i + (flip ? 3 : 1)],
                                       yBase + spriteList[i + 2],
                                       sprites[spriteList[i]],
                                       36,
                                       (byte) (flip ? spriteList[i + 4] ^ 0x1 : spriteList[i + 4]),
                                       40);
        }
    }

    /**
     * Stores the pose size for a drawGroupA ID in cellWidth and cellHeight. Callers read those
     * fields after the call, because nothing is returned.
     */
    public static void setMetricsA(final int typeID) {
        switch (typeID) {

            // Unlisted IDs change nothing, so the fields keep the last size set, or 0 after
            // clears.
            default -> {}

            case 0 -> {

                // IDs 0 and 1 share the size 20 by 42; case 1's list only adds one sprite above
                // case 0's.
                cellWidth  = 20;
                cellHeight = 42;
            }

            case 1 -> {
                cellWidth  = 20;
                cellHeight = 42;
            }

            case 2 -> {
                cellWidth  = 20;
                cellHeight = 41;
            }

            case 3 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 4 -> {
                cellWidth  = 23;
                cellHeight = 41;
            }

            case 5 -> {
                cellWidth  = 20;
                cellHeight = 40;
            }

            case 6 -> {
                cellWidth  = 21;
                cellHeight = 40;
            }

            case 7 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 8 -> {
                cellWidth  = 20;
                cellHeight = 41;
            }

            case 9 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 10 -> {
                cellWidth  = 23;
                cellHeight = 41;
            }

            case 11 -> {
                cellWidth  = 20;
                cellHeight = 40;
            }

            case 12 -> {
                cellWidth  = 21;
                cellHeight = 40;
            }

            case 13 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 14 -> {
                cellWidth  = 21;
                cellHeight = 42;
            }

            case 15 -> {
                cellWidth  = 21;
                cellHeight = 42;
            }

            case 16 -> {
                cellWidth  = 18;
                cellHeight = 42;
            }

            case 17 -> {
                cellWidth  = 18;
                cellHeight = 41;
            }

            case 18 -> {
                cellWidth  = 19;
                cellHeight = 43;
            }

            case 19 -> {
                cellWidth  = 18;
                cellHeight = 42;
            }

            case 20 -> {
                cellWidth  = 18;
                cellHeight = 41;
            }

            case 21 -> {
                cellWidth  = 19;
                cellHeight = 43;
            }

            case 22 -> {
                // IDs 22 to 27 all have width 31, with heights cycling 42, 41, 43. IDs 35 to 40
                // repeat the cycle at width 35.
                cellWidth  = 31;
                cellHeight = 42;
            }

            case 23 -> {
                cellWidth  = 31;
                cellHeight = 41;
            }

            case 24 -> {
                cellWidth  = 31;
                cellHeight = 43;
            }

            case 25 -> {
                cellWidth  = 31;
                cellHeight = 42;
            }

            case 26 -> {
                cellWidth  = 31;
                cellHeight = 41;
            }

            case 27 -> {
                cellWidth  = 31;
                cellHeight = 43;
            }

            case 28 -> {
                cellWidth  = 19;
                cellHeight = 42;
            }

            case 29 -> {
                cellWidth  = 17;
                cellHeight = 42;
            }

            case 30 -> {
                cellWidth  = 18;
                cellHeight = 41;
            }

            case 31 -> {
                cellWidth  = 19;
                cellHeight = 43;
            }

            case 32 -> {
                cellWidth  = 17;
                cellHeight = 42;
            }

            case 33 -> {
                cellWidth  = 18;
                cellHeight = 41;
            }

            case 34 -> {
                cellWidth  = 19;
                cellHeight = 43;
            }

            case 35 -> {
                cellWidth  = 35;
                cellHeight = 42;
            }

            case 36 -> {
                cellWidth  = 35;
                cellHeight = 41;
            }

            case 37 -> {
                cellWidth  = 35;
                cellHeight = 43;
            }

            case 38 -> {
                cellWidth  = 35;
                cellHeight = 42;
            }

            case 39 -> {
                cellWidth  = 35;
                cellHeight = 41;
            }

            case 40 -> {
                cellWidth  = 35;
                cellHeight = 43;
            }

            case 41 -> {
                cellWidth  = 30;
                cellHeight = 42;
            }

            case 42 -> {
                cellWidth  = 30;
                cellHeight = 42;
            }

            case 43 -> {
                cellWidth  = 30;
                cellHeight = 41;
            }

            case 44 -> {
                cellWidth  = 24;
                cellHeight = 42;
            }

            case 45 -> {
                cellWidth  = 28;
                cellHeight = 42;
            }

            case 46 -> {
                cellWidth  = 30;
                cellHeight = 41;
            }

            case 47 -> {
                cellWidth  = 30;
                cellHeight = 41;
            }

            case 48 -> {
                cellWidth  = 28;
                cellHeight = 42;
            }

            case 49 -> {
                cellWidth  = 30;
                cellHeight = 42;
            }

            case 50 -> {
                cellWidth  = 22;
                cellHeight = 47;
            }

            case 51 -> {
                cellWidth  = 22;
                cellHeight = 46;
            }

            case 52 -> {
                cellWidth  = 29;
                cellHeight = 42;
            }

            case 53 -> {
                cellWidth  = 21;
                cellHeight = 42;
            }

            case 54 -> {
                cellWidth  = 14;
                cellHeight = 42;
            }

            case 55 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 56 -> {
                cellWidth  = 22;
                cellHeight = 42;
            }

            case 57 -> {
                // 57 and 58 give the same 50 by 26 size.
                cellWidth  = 50;
                cellHeight = 26;
            }

            case 58 -> {
                cellWidth  = 50;
                cellHeight = 26;
            }
        }
    }

    /**
     * Works like drawGroupA but takes its sprites from tilesB, for IDs 0 to 40. Those IDs are the
     * ones setMetricsB covers, and any other ID throws NullPointerException in the loop. Entries
     * keep the same five-byte layout and are queued in list order.
     */
    public static void drawGroupB(int worldX, int yBase,
                            final int groupID, final boolean flip) {

        byte[] spriteList = null;

        switch (groupID) {
            // The null set here is read by the loop below, which fails for any ID outside 0 to 40.
            default -> spriteList = null;
            case 0 -> {
                spriteList = new byte[] { 12, 0, -28, 2, 0, 19, 1, -14, 2, 0, 32, 6, -10, 5, 0, 57, 5, 0, 0, 0 };
            }
            case 1 -> {
                spriteList = new byte[] { 12, 0, -28, 4, 0, 16, 6, -16, 4, 0, 36, 5, -6, 7, 0, 62, 9, 0, 1, 0, 76, 2, -14, 14, 0, 119, 10, -13, 10, 0, 92, 16, -8, 0, 0 };
            }
            case 2 -> {
                spriteList = new byte[] { 12, 0, -28, 5, 0, 16, 6, -16, 5, 0, 53, 6, 0, 0, 0, 77, 6, -15, 13, 0, 115, 12, -13, 6, 0 };
            }
            case 3 -> {
                spriteList = new byte[] { 12, 0, -27, 8, 0, 16, 6, -15, 8, 0, 99, 2, -16, 13, 0, 50, 2, 0, 8, 0, 66, 20, -2, 0, 0, 124, 3, -9, 19, 0, 100, 15, -16, 5, 0 };
            }
            case 4 -> {
                spriteList = new byte[] { 12, 0, -26, 4, 0, 16, 6, -14, 4, 0, 43, 7, -9, 5, 0, 59, 4, 0, 0, 0, 77, 6, -13, 12, 0, 115, 12, -11, 5, 0 };
            }
            case 5 -> {
                spriteList = new byte[] { 44, 9, -12, 7, 0, 16, 6, -17, 6, 0, 76, 2, -15, 16, 0, 119, 10, -14, 12, 0, 12, 0, -29, 6, 0, 46, 10, 0, 0, 0, 91, 17, -10, 2, 0 };
            }
            case 6 -> {
                spriteList = new byte[] { 12, 0, -28, 7, 0, 16, 6, -16, 7, 0, 28, 6, -4, 8, 0, 58, 16, 0, 0, 1, 70, 1, -13, 17, 0, 86, 19, -10, 1, 0 };
            }
            case 7 -> {
                // Two mirrored pairs in one list: sprite 40 at x 5 / 12 and sprite 65 at x 3 / 13.
                // In each pair the second entry carries flag 1, so flipping swaps which copy is
                // mirrored.
                spriteList = new byte[] { 11, 2, -28, 5, 0, 22, 5, -15, 8, 0, 40, 5, -7, 15, 0, 40, 12, -7, 8, 1, 65, 3, 0, 16, 0, 65, 13, 0, 6, 1, 72, 0, -13, 23, 0, 108, 19, -7, 0, 0, 84, 20, -17, 3, 0 };
            }
            case 8 -> {
                spriteList = new byte[] { 11, 1, -28, 3, 0, 22, 4, -15, 6, 0, 30, 5, 0, 5, 0, 79, 0, -15, 16, 0, 82, 18, -16, 1, 0, 122, 20, -11, 0, 0 };
            }
            case 9 -> {
                spriteList = new byte[] { 11, 1, -27, 4, 0, 22, 4, -14, 7, 0, 37, 5, -5, 8, 0, 65, 12, 0, 5, 1, 74, 0, -13, 19, 0, 73, 18, -13, 2, 0, 121, 20, -8, 0, 0 };
            }
            case 10 -> {
                spriteList = new byte[] { 11, 2, -29, 5, 0, 22, 5, -16, 8, 0, 27, 6, -4, 9, 0, 65, 13, 0, 6, 1, 72, 0, -14, 23, 0, 84, 20, -18, 3, 0, 108, 19, -8, 0, 0 };
            }
            case 11 -> {
                spriteList = new byte[] { 11, 2, -28, 1, 0, 22, 5, -15, 4, 0, 82, 0, -16, 18, 1, 30, 4, 0, 5, 1, 79, 15, -15, 0, 1, 89, 14, -7, 0, 0 };
            }
            case 12 -> {
                spriteList = new byte[] { 11, 2, -27, 3, 0, 22, 5, -14, 6, 0, 37, 6, -5, 7, 1, 65, 3, 0, 14, 0, 73, 0, -13, 20, 1, 74, 17, -13, 2, 1, 90, 16, -6, 0, 0 };
            }
            case 13 -> {
                spriteList = new byte[] { 11, 2, -29, 5, 0, 22, 5, -16, 8, 0, 27, 6, -4, 9, 1, 65, 3, 0, 16, 0, 84, 20, -18, 3, 0, 108, 19, -8, 0, 0, 72, 0, -14, 23, 0 };
            }
            case 14 -> {
                spriteList = new byte[] { 10, 5, -29, 3, 0, 31, 8, -17, 5, 0, 33, 8, -7, 12, 0, 33, 15, -7, 5, 1, 61, 6, 0, 13, 0, 64, 16, 0, 3, 0, 71, 23, -13, 0, 0, 71, 3, -13, 20, 1, 107, 0, -7, 19, 0 };
            }
            case 15 -> {
                spriteList = new byte[] { 81, 1, -15, 17, 0, 31, 5, -17, 5, 0, 24, 3, -5, 6, 0, 64, 12, 0, 4, 0, 82, 19, -16, 0, 0, 110, 0, -9, 17, 0, 10, 2, -29, 3, 0 };
            }
            case 16 -> {
                spriteList = new byte[] { 10, 3, -28, 3, 0, 31, 6, -16, 5, 0, 25, 4, -4, 6, 0, 63, 14, 0, 4, 0, 80, 2, -14, 17, 0, 95, 0, -6, 17, 0, 73, 20, -13, 0, 0 };
            }
            case 17 -> {
                spriteList = new byte[] { 10, 5, -30, 3, 0, 31, 8, -18, 5, 0, 26, 9, -6, 4, 0, 61, 7, 0, 12, 0, 71, 23, -14, 0, 0, 71, 3, -14, 20, 1, 107, 0, -8, 19, 0 };
            }
            case 18 -> {
                spriteList = new byte[] { 31, 6, -17, 4, 0, 10, 3, -29, 2, 0, 82, 1, -16, 18, 1, 24, 7, -5, 2, 1, 64, 5, 0, 11, 1, 97, 0, -11, 19, 0, 81, 18, -15, 0, 1 };
            }
            case 19 -> {
                spriteList = new byte[] { 10, 4, -28, 2, 0, 31, 7, -16, 4, 0, 25, 8, -4, 2, 1, 63, 6, 0, 12, 1, 73, 2, -13, 18, 1, 96, 0, -8, 19, 0, 80, 19, -14, 0, 1 };
            }
            case 20 -> {
                spriteList = new byte[] { 10, 5, -30, 3, 0, 31, 8, -18, 5, 0, 71, 23, -14, 0, 0, 71, 3, -14, 20, 1, 107, 0, -8, 19, 0, 26, 7, -6, 6, 1, 61, 15, 0, 4, 1 };
            }
            case 21 -> {
                spriteList = new byte[] { 12, 7, -26, 11, 0, 14, 11, -14, 11, 0, 113, 17, -29, 11, 0, 68, 13, -21, 2, 0, 56, 11, -2, 0, 0, 47, 0, 0, 27, 0, 88, 26, -32, 0, 0 };
            }
            case 22 -> {
                spriteList = new byte[] { 12, 0, -28, 11, 0, 14, 4, -16, 11, 0, 113, 10, -31, 11, 0, 68, 6, -23, 2, 0, 88, 19, -34, 0, 0, 52, 2, 0, 10, 0 };
            }
            case 23 -> {
                spriteList = new byte[] { 12, 7, -26, 11, 0, 14, 11, -14, 11, 0, 113, 17, -29, 11, 0, 68, 13, -21, 2, 0, 88, 26, -32, 0, 0, 39, 11, -6, 10, 0, 67, 0, -3, 27, 0, 55, 28, 0, 0, 0 };
            }
            case 24 -> {
                spriteList = new byte[] { 12, 0, -28, 11, 0, 14, 4, -16, 11, 0, 113, 10, -31, 11, 0, 68, 6, -23, 2, 0, 88, 19, -34, 0, 0, 51, 3, 0, 10, 0 };
            }
            case 25 -> {
                spriteList = new byte[] { 12, 14, -28, 0, 1, 19, 14, -14, 1, 1, 48, 12, 0, 2, 0, 114, 5, -27, 15, 0, 125, 0, -29, 29, 0 };
            }
            case 26 -> {
                spriteList = new byte[] { 12, 14, -28, 1, 1, 114, 5, -27, 16, 0, 125, 0, -29, 30, 0, 9, 14, -4, 0, 0, 58, 7, 0, 17, 0 };
            }
            case 27 -> {
                spriteList = new byte[] { 12, 14, -28, 0, 1, 114, 5, -27, 15, 0, 125, 0, -29, 29, 0, 20, 14, -15, 2, 0, 38, 17, -6, 5, 0, 62, 11, 0, 9, 1 };
            }
            case 28 -> {
                spriteList = new byte[] { 12, 0, -28, 7, 0, 15, 5, -16, 5, 0, 106, 1, -23, 22, 0, 34, 3, -6, 12, 0, 62, 7, 0, 6, 0, 117, 19, -11, 0, 0 };
            }
            case 29 -> {
                spriteList = new byte[] { 11, 11, -28, 7, 0, 13, 13, -13, 11, 0, 102, 4, -24, 25, 0, 116, 0, -18, 31, 0, 111, 28, -22, 0, 0, 109, 33, -13, 1, 0, 54, 11, 0, 8, 0 };
            }
            case 30 -> {
                spriteList = new byte[] { 7, 12, -21, 13, 0, 21, 13, -7, 14, 0, 65, 11, 0, 26, 0, 65, 25, 0, 12, 1, 104, 8, -21, 31, 0, 104, 30, -21, 9, 1, 98, 0, -15, 38, 0, 69, 37, -8, 0, 0 };
            }
            case 31 -> {
                // Uses row 126 of tilesB, the last, and pairs sprites 112 and 65 as mirror images.
                // Its setMetricsB offsets, 53 and 34, are the widest x and smallest y in that
                // method.
                spriteList = new byte[] { 8, 17, -7, 17, 0, 112, 8, -22, 36, 0, 112, 36, -22, 8, 1, 126, 0, -23, 45, 0, 93, 45, -22, 0, 0, 65, 15, 0, 29, 0, 65, 29, 0, 15, 1 };
            }
            case 32 -> {
                spriteList = new byte[] { 7, 13, -26, 12, 0, 23, 15, -15, 14, 0, 41, 14, -7, 24, 0, 45, 24, -9, 14, 0, 65, 12, 0, 25, 0, 65, 25, -2, 12, 1, 103, 7, -27, 30, 0, 103, 31, -27, 6, 1, 105, 0, -24, 38, 0, 87, 40, -16, 0, 0 };
            }
            case 33 -> {
                spriteList = new byte[] { 5, 12, -24, 15, 0, 23, 14, -13, 16, 0, 45, 23, -7, 16, 0, 45, 14, -7, 25, 1, 65, 12, 0, 26, 0, 65, 24, 0, 14, 1, 85, 4, -28, 35, 0, 85, 32, -27, 7, 1, 101, 0, -38, 40, 0, 94, 37, -31, 0, 0 };
            }
            case 34 -> {
                spriteList = new byte[] { 2, 6, -13, 0, 0, 49, 4, 0, 20, 0, 120, 0, -29, 35, 0, 123, 13, -34, 21, 0 };
            }
            case 35 -> {
                spriteList = new byte[] { 1, 6, -12, 0, 0, 49, 5, 0, 19, 0, 120, 0, -28, 35, 0, 123, 13, -33, 21, 0 };
            }
            case 36 -> {
                // Three-entry list. Every entry's mirrored x differs from its plain x, so flip
                // moves all three sprites.
                spriteList = new byte[] { 6, 0, -18, 18, 0, 17, 22, -14, 1, 0, 29, 20, 0, 0, 0 };
            }
            case 37 -> {
                spriteList = new byte[] { 6, 0, -17, 19, 0, 18, 22, -14, 1, 0, 29, 21, 0, 0, 0 };
            }
            case 38 -> {
                spriteList = new byte[] { 31, 16, -17, 5, 0, 4, 12, -23, 3, 0, 35, 15, -7, 3, 0, 61, 13, -3, 14, 0, 64, 27, 0, 0, 0, 75, 0, -26, 24, 0, 71, 31, -13, 0, 0 };
            }
            case 39 -> {
                spriteList = new byte[] { 0, 0, -6, 5, 0, 60, 8, 0, 1, 0, 78, 15, -13, 0, 0 };
            }
            case 40 -> {
                spriteList = new byte[] { 3, 0, -7, 7, 0, 118, 10, -17, 0, 0, 64, 2, 0, 6, 0 };
            }
        }

        // Five bytes per entry: sprite index, x offset, y offset, mirrored x offset, transform flag.
        for (int i = 0; i < spriteList.length; i += 5) {

            // tilesB holds short rows, so this goes through queueSpriteShorts with fixed arguments
            // 44, 36 and 45. drawGroupC differs only in its first fixed argument, 43. Example:
            // {19, 1, -14, 2, 0} at worldX 50 queues at x 51, or at x 52 with flag 1 when flipped.
            DrawQueue.queueSpriteShorts(44,
                                        worldX + spriteList[i + (flip ? 3 : 1)],
                                        yBase + spriteList[i + 2],
                                        tilesB[spriteList[i]],
                                        36,
                                        (byte) (flip ? spriteList[i + 4] ^ 0x1 : spriteList[i + 4]),
                                        45);
        }
    }

    /**
     * Stores the offsets for a drawGroupB ID. It has no default arm, so an ID outside 0 to 40
     * leaves offsetX and offsetY as they were, possibly from a setMetricsC call. Example: ID 30
     * gives offsetX 46, offsetY 44.
     */
    public static void setMetricsB(final int tileGroup) {
        switch (tileGroup) { case 0 -> { offsetX = 22; offsetY = 49; }
            case 1 -> { offsetX = 24; offsetY = 49; }
            case 2 -> { offsetX = 25; offsetY = 49; }
            case 3 -> { offsetX = 28; offsetY = 48; }
            case 4 -> { offsetX = 24; offsetY = 47; }
            case 5 -> { offsetX = 26; offsetY = 50; }
            case 6 -> { offsetX = 27; offsetY = 49; }
            case 7 -> { offsetX = 28; offsetY = 49; }
            case 8 -> { offsetX = 25; offsetY = 49; }
            case 9 -> { offsetX = 26; offsetY = 48; }
            case 10 -> { offsetX = 28; offsetY = 50; }
            case 11 -> { offsetX = 24; offsetY = 49; }
            case 12 -> { offsetX = 26; offsetY = 48; }
            case 13 -> { offsetX = 28; offsetY = 50; }
            case 14 -> { offsetX = 28; offsetY = 49; }
            case 15 -> { offsetX = 25; offsetY = 49; }
            case 16 -> { offsetX = 26; offsetY = 48; }
            case 17 -> { offsetX = 28; offsetY = 50; }
            case 18 -> { offsetX = 25; offsetY = 49; }
            case 19 -> { offsetX = 26; offsetY = 48; }
            case 20 -> { offsetX = 28; offsetY = 50; }
            case 21 -> { offsetX = 38; offsetY = 47; }
            case 22 -> { offsetX = 31; offsetY = 49; }
            case 23 -> { offsetX = 38; offsetY = 47; }
            case 24 -> { offsetX = 31; offsetY = 49; }
            case 25 -> { offsetX = 34; offsetY = 49; }
            case 26 -> { offsetX = 35; offsetY = 49; }
            case 27 -> { offsetX = 34; offsetY = 49; }
            case 28 -> { offsetX = 27; offsetY = 49; }
            case 29 -> { offsetX = 39; offsetY = 49; }
            case 30 -> { offsetX = 46; offsetY = 44; }
            case 31 -> { offsetX = 53; offsetY = 34; }
            case 32 -> { offsetX = 46; offsetY = 49; }
            case 33 -> { offsetX = 47; offsetY = 49; }
            case 34 -> { offsetX = 41; offsetY = 38; }
            case 35 -> { offsetX = 41; offsetY = 37; }
            case 36 -> { offsetX = 40; offsetY = 40; }
            case 37 -> { offsetX = 41; offsetY = 39; }
            case 38 -> { offsetX = 36; offsetY = 49; }
            case 39 -> { offsetX = 20; offsetY = 49; }
            case 40 -> { offsetX = 17; offsetY = 48; }
        }
    }

    /**
     * Works like drawGroupB but takes its sprites from tilesC, for IDs 0 to 35. setMetricsC covers
     * those IDs, and any other ID throws NullPointerException in the loop.
     */
    public static void drawGroupC(int worldX, int yBase,
                            final int groupID, final boolean flip) {

        byte[] spriteList = null;

        switch (groupID) {
                // Unlisted IDs leave the list null, and the loop then fails reading its length.
                default -> spriteList = null;
                case 0 -> {
                    spriteList = new byte[] { 5, 18, -34, 1, 0, 11, 16, -27, 5, 0, 55, 8, -18, 19, 0, 48, 0, -6, 21, 0,
                                              69, 5, 0, 28, 0, 66, 29, -20, 4, 0, 60, 24, -9, 0, 0 };
                }
                case 1 -> {
                    // Case 0's entries plus a leading sprite 47. Sprite 5 moves from first to last
                    // place in the queue order.
                    spriteList = new byte[] { 47, 1, -26, 13, 0, 11, 16, -27, 5, 0, 55, 8, -18, 19, 0, 48, 0, -6, 21, 0, 69, 5, 0,
                                              28, 0, 66, 29, -20, 4, 0, 60, 24, -9, 0, 0, 5, 18, -34, 1, 0 };
                }
                case 2 -> {
                    spriteList = new byte[] { 5, 23, -34, 1, 0, 11, 21, -27, 5, 0, 55, 13, -18, 19, 0, 48, 5, -6, 21, 0, 69, 10, 0,
                                              28, 0, 66, 34, -20, 4, 0, 60, 29, -9, 0, 0, 47, 0, -28, 19, 0 };
                }
                case 3 -> {
                    spriteList = new byte[] { 55, 8, -18, 21, 0, 48, 0, -6, 23, 0, 69, 5, 0, 30, 0, 4, 14, -27, 0, 0, 53, 25, -47, 2, 0,
                                              59, 6, -38, 28, 0 };
                }
                case 4 -> {
                    spriteList = new byte[] { 55, 8, -18, 21, 0, 48, 0, -6, 23, 0, 69, 5, 0, 30, 0, 4, 14, -27, 0, 0, 53, 25, -47, 2, 0, 59, 6, -38, 28, 0,
                                              70, 21, -35, 16, 0 };
                }
                case 5 -> {
                    spriteList = new byte[] { 11, 16, -27, 5, 0, 55, 8, -18, 19, 0, 48, 0, -6, 21, 0, 69, 5, 0, 28, 0, 66, 29, -20, 4, 0, 60, 24, -9, 0, 0,
                                              2, 18, -32, 1, 0 };
                }
                case 6 -> {
                    spriteList = new byte[] { 11, 16, -27, 5, 0, 55, 8, -18, 19, 0, 48, 0, -6, 21, 0, 69, 5, 0, 28, 0, 66, 29, -20, 4, 0, 60, 24, -9, 0, 0,
                                              2, 18, -32, 1, 0, 76, 23, -42, 6, 0 };
                }
                case 7 -> {
                    spriteList = new byte[] { 11, 16, -27, 5, 0, 55, 8, -18, 19, 0, 48, 0, -6, 21, 0, 69, 5, 0, 28, 0, 66, 29, -20, 4, 0, 60, 24, -9, 0, 0,
                                              6, 18, -33, 1, 0, 13, 4, -24, 20, 0 };
                }
                case 8 -> {
                    spriteList = new byte[] { 1, 0, -23, 10, 0, 29, 18, -24, 0, 0, 45, 4, -14, 11, 0, 41, 0, 0, 14, 0, 52, 15, 0, 8, 0,
                                              34, 23, -1, 1, 0 };
                }
                case 9 -> {
                    spriteList = new byte[] { 1, 0, -23, 13, 0, 30, 18, -24, 0, 0, 46, 5, -13, 12, 0, 41, 1, 0, 16, 0, 52, 16, 0, 10, 0,
                                              34, 24, -1, 3, 0 };
                }
                case 10 -> {
                    spriteList = new byte[] { 8, 0, -31, 9, 0, 23, 0, -13, 11, 0, 41, 2, 0, 13, 0, 52, 17, 0, 7, 0, 71, 19, -20, 6, 0,
                                              34, 25, -1, 0, 0 };
                }
                case 11 -> {
                    spriteList = new byte[] { 14, 4, -32, 5, 0, 21, 0, -18, 12, 0, 43, 17, -18, 0, 0, 44, 7, -8, 11, 0, 17, 18, -9, 7, 0,
                                              65, 5, 0, 15, 0, 64, 15, -1, 5, 0, 34, 0, 0, 24, 0 };
                }
                case 12 -> {
                    spriteList = new byte[] { 14, 4, -32, 5, 0, 21, 0, -18, 12, 0, 43, 17, -18, 0, 0, 44, 7, -8, 11, 0, 65, 5, 0, 15, 0,
                                              65, 15, -1, 5, 1, 18, 18, -9, 7, 0, 34, 0, 0, 24, 0 };
                }
                case 13 -> {
                    spriteList = new byte[] { 44, 8, -8, 8, 0, 65, 6, 0, 12, 0, 65, 16, -1, 2, 1,
                                              19, 0, -19, 0, 0, 14, 4, -32, 3, 0, 18, 19, -9, 4, 0, 34, 1, 0, 21, 0 };
                }
                case 14 -> {
                    spriteList = new byte[] { 44, 7, -8, 11, 0, 65, 5, 0, 15, 0, 65, 15, -1, 5, 1, 16, 2, -19, 0, 0,
                                              14, 4, -32, 5, 0, 18, 18, -9, 7, 0, 34, 0, 0, 24, 0 };
                }
                case 15 -> {
                    spriteList = new byte[] { 14, 4, -32, 3, 0, 21, 0, -18, 10, 0, 37, 22, -34, 0, 0, 42, 17, -20, 0, 0,
                                              44, 7, -8, 9, 0, 17, 18, -9, 5, 0, 65, 5, 0, 13, 0,
                                              65, 15, -1, 3, 1, 34, 0, 0, 22, 0 };
                }
                case 16 -> {
                    spriteList = new byte[] { 14, 4, -32, 2, 0, 21, 0, -18, 9, 0, 44, 7, -8, 8, 0, 17, 18, -9, 4, 0, 65, 5, 0, 12, 0,
                                              65, 15, -1, 2, 1, 20, 17, -20, 0, 0, 34, 0, 0, 21, 0 };
                }
                case 17 -> {
                    spriteList = new byte[] { 9, 6, -31, 6, 0, 31, 0, -12, 0, 0, 27, 4, 0, 4, 0 };
                }
                case 18 -> {
                    // Two entries are flagged 1 in the unflipped pose, so the flip XOR turns them
                    // to 0; a flipped pose is not all flags set.
                    spriteList = new byte[] { 0, 2, -12, 0, 0, 41, 8, 0, 11, 1, 52, 2, 0, 26, 1, 33, 0, -40, 23, 0, 56, 14, -40, 2, 0 };
                }
                case 19 -> {
                    spriteList = new byte[] { 0, 2, -12, 0, 0, 41, 8, 0, 11, 1, 52, 2, 0, 26, 1, 56, 14, -40, 2, 0, 32, 0, -40, 22, 0,
                            73, 12, -30, 16, 0 };
                }
                case 20 -> {
                    spriteList = new byte[] { 5, 12, -29, 0, 0, 25, 9, -10, 5, 0, 61, 7, 0, 9, 0, 72, 21, -6, 7, 0, 58, 3, -26, 20, 0, 35, 0, -34, 25, 0 };
                }
                case 21 -> {
                    spriteList = new byte[] { 5, 8, -29, 2, 0, 61, 3, 0, 11, 0, 24, 5, -10, 8, 0, 49, 18, -20, 5, 0, 51, 18, -12, 0, 0, 63, 0, -18, 17, 0 };
                }
                case 22 -> {
                    spriteList = new byte[] { 5, 8, -29, 2, 0, 61, 3, 0, 11, 0, 24, 5, -10, 8, 0, 49, 18, -20, 5, 0, 51, 18, -12, 0, 0, 57, 0, -20, 17, 0 };
                }
                case 23 -> {
                    spriteList = new byte[] { 25, 9, -10, 5, 0, 61, 7, 0, 9, 0, 72, 21, -6, 7, 0, 58, 3, -26, 20, 0, 35, 0, -34, 25, 0, 6, 12, -28, 0, 0 };
                }
                case 24 -> {
                    spriteList = new byte[] { 5, 5, -29, 0, 0, 61, 0, 0, 9, 0, 24, 2, -10, 6, 0, 68, 9, -24, 8, 0, 67, 7, -31, 12, 0, 34, 18, 0, 3, 0 };
                }
                case 25 -> {
                    spriteList = new byte[] { 5, 5, -29, 0, 0, 61, 0, 0, 9, 0, 24, 2, -10, 6, 0, 34, 18, 0, 3, 0, 68, 10, -23, 7, 0, 67, 8, -30, 11, 0 };
                }
                case 26 -> {
                    spriteList = new byte[] { 6, 2, -29, 15, 1, 36, 1, -18, 27, 0, 22, 11, -16, 11, 0, 38, 13, 0, 0, 0, 62, 0, 0, 25, 0 };
                }
                case 27 -> {
                    spriteList = new byte[] { 6, 1, -32, 7, 1, 36, 0, -21, 19, 0, 22, 10, -19, 3, 0, 28, 12, 0, 0, 0 };
                }
                case 28 -> {
                    spriteList = new byte[] { 6, 1, -29, 15, 1, 36, 0, -18, 27, 0, 22, 10, -16, 11, 0, 39, 12, 0, 0, 0 };
                }
                case 29 -> {
                    spriteList = new byte[] { 10, 0, -20, 28, 0, 15, 2, 0, 20, 0, 40, 30, -5, 0, 0 };
                }
                case 30 -> {
                    spriteList = new byte[] { 50, 0, -9, 53, 0, 3, 7, -7, 26, 0, 12, 34, -8, 0, 0, 54, 24, 0, 22, 0 };
                }
                case 31 -> {
                    // The only single-entry list. Both x offsets are 0, so flip changes only the
                    // flag, not the position.
                    spriteList = new byte[] { 5, 0, 0, 0, 0 };
                }
                case 32 -> {
                    spriteList = new byte[] { 6, 5, -13, 0, 0, 26, 0, 0, 4, 0 };
                }
                case 33 -> {
                    spriteList = new byte[] { 26, 0, 0, 1, 0, 74, 5, -13, 3, 0, 7, 2, -17, 0, 0 };
                }
                case 34 -> {
                    // Case 33's three entries plus sprite 75 at the same offsets as sprite 74.
                    spriteList = new byte[] { 26, 0, 0, 1, 0, 74, 5, -13, 3, 0, 7, 2, -17, 0, 0, 75, 5, -13, 3, 0 };
                }
                case 35 -> {
                    spriteList = new byte[] { 41, 8, 0, 2, 1, 23, 5, -13, 1, 1, 71, 0, -20, 20, 1, 52, 2, 0, 17, 1,
                                              34, 17, 0, 3, 0, 2, 4, -27, 0, 1 };
                }
            }

        // Five bytes per entry: sprite index, x offset, y offset, mirrored x offset, transform flag.
        for (int i = 0; i < spriteList.length; i += 5) {

            // Same entry decoding as the other draw methods, against tilesC, with first fixed
            // argument 43. For {5, 0, 0, 0, 0} in case 31, the sprite is queued at exactly
            // (worldX, yBase) either way, with flag 0 unflipped and 1 flipped.
            DrawQueue.queueSpriteShorts(43,
                                        worldX + spriteList[i + (flip ? 3 : 1)],
                                        yBase + spriteList[i + 2],
                                        tilesC[spriteList[i]],
                                        36,
                                        (byte) (flip ? spriteList[i + 4] ^ 0x1 : spriteList[i + 4]),
                                        45);
        }
    }

    /**
     * Stores the offsets for a drawGroupC ID in the same offsetX/offsetY fields that setMetricsB
     * uses. It has no default arm, so IDs outside 0 to 35 leave the fields unchanged. Example: ID
     * 30 gives 60 and 27; ID 31 gives 21 and 20.
     */
    public static void setMetricsC(final int tileGroup) {
        switch (tileGroup) {
            case 0 -> { offsetX = 40; offsetY = 54; }
            case 1 -> { offsetX = 40; offsetY = 54; }
            case 2 -> { offsetX = 45; offsetY = 54; }
            case 3 -> { offsetX = 42; offsetY = 55; }
            case 4 -> { offsetX = 42; offsetY = 55; }
            case 5 -> { offsetX = 40; offsetY = 53; }
            case 6 -> { offsetX = 40; offsetY = 53; }
            case 7 -> { offsetX = 40; offsetY = 54; }
            case 8 -> { offsetX = 29; offsetY = 48; }
            case 9 -> { offsetX = 32; offsetY = 48; }
            case 10 -> { offsetX = 30; offsetY = 49; }
            case 11 -> { offsetX = 29; offsetY = 49; }
            case 12 -> { offsetX = 29; offsetY = 49; }
            case 13 -> { offsetX = 27; offsetY = 49; }
            case 14 -> { offsetX = 29; offsetY = 49; }
            case 15 -> { offsetX = 27; offsetY = 49; }
            case 16 -> { offsetX = 26; offsetY = 49; }
            case 17 -> { offsetX = 33; offsetY = 49; }
            case 18 -> { offsetX = 34; offsetY = 54; }
            case 19 -> { offsetX = 34; offsetY = 53; }
            case 20 -> { offsetX = 33; offsetY = 49; }
            case 21 -> { offsetX = 31; offsetY = 49; }
            case 22 -> { offsetX = 31; offsetY = 49; }
            case 23 -> { offsetX = 33; offsetY = 49; }
            case 24 -> { offsetX = 26; offsetY = 49; }
            case 25 -> { offsetX = 26; offsetY = 49; }
            case 26 -> { offsetX = 38; offsetY = 50; }
            case 27 -> { offsetX = 29; offsetY = 53; }
            case 28 -> { offsetX = 37; offsetY = 50; }
            case 29 -> { offsetX = 50; offsetY = 39; }
            case 30 -> { offsetX = 60; offsetY = 27; }
            case 31 -> { offsetX = 21; offsetY = 20; }
            case 32 -> { offsetX = 26; offsetY = 34; }
            case 33 -> { offsetX = 23; offsetY = 34; }
            case 34 -> { offsetX = 23; offsetY = 34; }
            case 35 -> { offsetX = 25; offsetY = 48; }
        }
    }

    /**
     * The floor a height y lies on: 1 (the lower floor) only when y is above 140, so 140 gives 0
     * and 141 gives 1. Zero and negative values give 0.
     */
    public static byte floorAt(int y) {

        byte floor = 0;

        if (y > 140) floor = 1;

        return floor;
    }

    /**
     * Returns the index of the last row in regions whose inclusive rectangle contains the point,
     * or -1 if none does. Every row is tested, so a point on an edge shared by two rows goes to
     * the later row. With cinitclone's table, (100, 50) gives 0, and (159, 200) matches rows 2 and
     * 3 and gives 3. (50, 140) falls in the gap between y 128 and 146 and gives -1.
     */
    public static byte regionAt(int xValue, int yValue) {

        // Returned unchanged when no row matches, including when regions is empty.
        byte regionIndex = -1;

        // A byte counter is enough for the five rows cinitclone builds. After clears, regions is
        // null and reading its length throws NullPointerException.
        for (byte i = 0; i < regions.length; i++) {
            // All four comparisons are inclusive, so a point exactly on a rectangle's corner
            // counts as inside.
            if (xValue >= regions[i][0] && xValue <= regions[i][2]
                && yValue >= regions[i][1] && yValue <= regions[i][3]) {
                // No break: a later match overwrites an earlier one, which is what gives later
                // rows priority on shared edges.
                regionIndex = i;
            }
        }

        return regionIndex;
    }

    /**
     * Builds every table as a new array, which lets it restore them after clears. It leaves
     * buttonPoses, cellWidth, cellHeight, offsetX and offsetY untouched, so any value clears
     * zeroed stays zero until the setters run.
     */
    public static void cinitclone() {

        bounds = new short[] { 45, 630, 122, 250 };

        // Rows 2 and 3 share x 159, so regionAt gives 3 there; x 576 and 577 lie between rows 3
        // and 4 and belong to no region.
        regions = new short[][] {{ 34, 21, 381, 128 }, { 382, 20, 638, 128 },
                { 34, 149, 159, 256 }, { 159, 147, 575, 257 }, { 578, 146, 672, 257 } };

        // The fourth column is 0 in every row except the one starting 124, 97, which has 1.
        markers = new short[][] {
                { 600, 107, 32, 0, 25 }, { 565, 56, 9, 0, 25 },
                { 540, 107, 14, 0, 25 }, { 97, 102, 52, 0, 25 },
                { 75, 253, 53, 0, 50 }, { 106, 254, 54, 0, 50 }, { 61, 245, 24, 0, 25 },
                { 38, 240, 72, 0, 25 }, { 48, 232, 2, 0, 25 }, { 59, 189, 73, 0, 25 },
                { 160, 63, 51, 0, 25 }, { 95, 97, 74, 0, 25 }, { 124, 97, 74, 1, 25 },
                { 99, 188, 75, 0, 25 }, { 155, 256, 21, 0, 50 }, { 379, 128, 21, 0, 50 },
                { 571, 256, 21, 0, 50 }, { 576, 224, 22, 0, 25 }, { 630, 103, 76, 0, 25 },
                { 548, 80, 3, 0, 30 }, { 77, 118, 23, 0 , 25 }, { 435, 63, 70, 0, 25 },
                { 623, 120, 31, 0, 30 }, { 625, 104, 36, 0, 35 }, { 439, 227, 6, 0, 25 },
                { 256, 256, 52, 0, 50 }, { 399, 256, 52, 0, 50 }, { 530, 128, 52, 0, 50 },
                { 48, 128, 53, 0, 50 }, { 20, 289, 55, 0, 50 }, { 150, 298, 55, 0, 50 },
                { 282, 297, 55, 0, 50 }, { 411, 291, 55, 0, 50 }, { 543, 296, 55, 0, 50 },
                { 398, 104, 13, 0, 25 }, { 364, 227, 68, 0, 25 }, { 464, 210, 11, 0, 25 },
                { 248, 194, 45, 0, 25 }, { 608, 210, 56, 0, 30 },
                { 310, 100, 50, 0, 25 }, { 463, 80, 4, 0, 30 }, { 140, 215, 65, 0, 25 },
                { 94, 190, 70, 0, 30 }
        };

        // Every row has 30 in its fifth column and its own row index, 0 to 7, in the sixth.
        buttons = new short[][]{
                { 405, 81, 40, 0, 30, 0 },
                { 144, 114, 66, 0, 30, 1 },
                { 55, 114, 69, 0, 30, 2 },
                { 335, 195, 49, 0, 30, 3 },
                { 578, 82, 7, 0, 30, 4 },
                { 115, 236, 10, 0, 30, 5 },
                { 556, 98, 29, 0 , 30, 6 },
                { 325, 80, 41, 0, 30, 7 },
        };

        // Blank lines only group the rows visually; the index an entry names is simply the row's
        // position counted from 0 across all groups, ending at 105.
        sprites = new byte[][] { { 0, 0, 20, 22 }, { 20, 0, 15, 20 }, { 36, 0, 18, 19 },
                { 55, 0, 20, 19 }, { 75, 0, 20, 18 }, { 95, 0, 17, 18 }, { 113, 0, 15, 16 },

                { 0, 23, 20, 16}, { 20, 21, 18, 18 }, { 38, 20, 13, 19 },
                { 51, 20, 15, 13 }, { 66, 20, 18, 13 }, { 84, 19, 20, 13 }, { 104, 19, 8, 12 },
                { 104, 31, 9, 12 }, { 112, 17, 16, 14 }, { 114, 32, 14, 14 },

                { 52, 33, 12, 7 }, { 65, 33, 11, 7 }, { 77, 33, 27, 7 }, { 0, 40, 8, 12 },
                { 9, 40, 17, 12 }, { 26, 40, 15, 12 }, { 42, 40, 16, 12 },

                { 0, 53, 9, 11 }, { 10, 53, 10, 11 }, { 21, 53, 9, 11 }, { 31, 53, 9, 11 },
                { 40, 53, 18, 11 }, { 0, 65, 12, 16 }, { 13, 65, 10, 14 }, { 24, 64, 12, 10 },
                { 37, 65, 8, 9 }, { 46, 65, 9, 10 }, { 56, 65, 8, 10 },

                { 58, 40, 9, 17 }, { 68, 41, 8, 16 }, { 76, 41, 9, 14 }, { 85, 41, 6, 14 },
                { 92, 41, 5, 14 }, { 98, 41, 5, 14 }, { 104, 43, 10, 12 }, { 115, 47, 13, 7 },
                { 59, 58, 14, 6 }, { 73, 58, 8, 6 }, { 82, 56, 5, 8 }, { 88, 56, 6, 8 },
                { 95, 56, 11, 8 }, { 107, 55, 7, 9 }, { 114, 55, 14, 7 }, { 64, 65, 11, 11 },
                { 76, 65, 15, 9 },

                { 92, 65, 9, 9 }, { 102, 65, 9, 7 }, { 112, 65, 5, 7 }, { 118, 63, 10, 13 },
                { 24, 75, 12, 6 }, { 37, 76, 15, 6 }, { 53, 76, 9, 6 }, { 63, 76, 9, 6 },
                { 73, 76, 10, 6 }, { 84, 76, 11, 6 }, { 96, 76, 5, 6 }, { 102, 75, 6, 7 },

                { 112, 75, 5, 7 }, { 119, 76, 9, 6 }, { 0, 82, 13, 14 }, { 13, 82, 14, 14 },
                { 28, 82, 9, 14}, { 37, 83, 16, 13 }, { 54, 83, 8, 13 }, { 63, 83, 14, 13 },
                { 77, 83, 13, 13 }, { 90, 83, 10, 13 }, { 100, 83, 12, 13 },

                { 113, 83, 15, 13 }, { 0, 97, 10, 12 }, { 11, 97, 10, 12 }, { 22, 97, 13, 12 },
                { 36, 97, 11, 12 }, { 47, 97, 9, 12 }, { 57, 97, 11, 12 }, { 68, 97, 11, 10 },
                { 80, 97, 15, 10 }, { 96, 97, 10, 10 }, { 107, 97, 15, 10 }, { 123, 96, 5, 5 },
                { 124, 102, 4, 5 }, { 0, 110, 17, 9 }, { 18, 110, 10, 9 }, { 29, 111, 9, 8 },

                { 39, 111, 10, 8 }, { 50, 111, 9, 8 }, { 60, 111, 11, 8 }, { 72, 111, 9, 8 },
                { 82, 111, 10, 8 }, { 92, 111, 4, 8 }, { 85, 107, 11, 3 }, { 97, 108, 7, 5 },
                { 106, 108, 4, 5 }, { 112, 108, 7, 5 }, { 120, 108, 6, 5 }, { 99, 113, 8, 6 },
                { 109, 113, 6, 6 }, { 116, 113, 7, 6 }, { 124, 113, 4, 6 }
       };

        // Indices run on across the blank lines from 0 to 126, and drawGroupB entries name rows by
        // that running position.
        tilesB = new short[][] { { 0, 0, 15, 43 }, { 16, 0, 35, 21 }, { 16, 22, 35, 21 }, { 52, 0, 10, 41 },
                { 63, 0, 21, 26 }, { 85, 0, 20, 25 }, { 106, 0, 22, 22 }, { 63, 26, 21, 23 }, { 85, 26, 19, 23 },
                { 107, 23, 21, 27 }, { 0, 44, 20, 20 }, { 21, 43, 21, 21 }, { 43, 43, 20, 21 }, { 63, 50, 15, 15 },
                { 79, 50, 16, 15 }, { 96, 50, 17, 15 }, { 114, 50, 14, 15 }, { 0, 64, 17, 18 }, { 17, 65, 18, 17 },
                { 36, 65, 19, 17 }, { 56, 66, 18, 16 }, { 75, 66, 19, 14 }, { 95, 66, 15, 13 }, { 111, 66, 17, 11 },

                { 0, 83, 16, 12 },  { 17, 83, 16, 12 }, { 34, 83, 15, 12 }, { 50, 83, 13, 12 }, { 63, 83, 13, 12 },
                { 77, 81, 20, 14 }, { 97, 80, 15, 15 }, { 113, 78, 15, 12 }, { 117, 90, 11, 4 }, { 0, 96, 8, 10 },
                { 9, 96, 12, 10 }, { 22, 96, 18, 10 }, { 41, 96, 12, 10 }, { 54, 96, 13, 9 }, { 68, 96, 12, 9 },
                { 81, 96, 17, 8 }, { 99, 96, 8, 8 }, { 108, 96, 8, 8 }, { 117, 95, 9, 8 }, { 96, 105, 12, 5 },
                { 109, 105, 10, 5 }, { 120, 104, 8, 6 }, { 98, 111, 16, 12 }, { 115, 111, 11, 12 }, { 0, 107, 20, 20 },
                { 21, 107, 17, 15 },  { 39, 107, 18, 15 }, { 58, 106, 18, 16 }, { 77, 106, 19, 16 }, { 0, 127, 19, 17 },
                { 20, 123, 20, 13 }, { 41, 123, 10, 13 }, { 51, 123, 27, 13 }, { 78, 123, 17, 10 }, { 96, 124, 11, 10 },
                { 108, 124, 20, 9 }, { 19, 137, 11, 7 }, { 31, 137, 9, 7 }, { 41, 137, 14, 7 }, { 56, 137, 8, 7 },

                { 65, 137, 9, 7 }, { 75, 137, 9, 7 }, { 85, 135, 8, 9 }, { 93, 134, 11, 10 }, { 105, 134, 23, 11 },
                { 0, 144, 9, 18 }, { 9, 144, 9, 18 }, { 19, 144, 5, 18 }, { 25, 144, 5, 18 }, { 30, 144, 6, 18 },
                { 37, 145, 7, 17 }, { 44, 145, 12, 17 }, { 57, 145, 8, 17 }, { 66, 145, 6, 16 }, { 73, 145, 5, 16 },
                { 79, 145, 9, 16 }, { 88, 145, 7, 16 }, { 95, 145, 7, 16 }, { 102, 145, 6, 16 }, { 109, 146, 5, 15 },
                { 115, 146, 5, 14 }, { 120, 150, 8, 10 }, { 0, 163, 7, 15 }, { 8, 163, 6, 15 }, { 15, 163, 12, 15 },
                { 27, 163, 10, 15 }, { 37, 163, 10, 15 }, { 48, 163, 7, 15 }, { 55, 162, 8, 16 }, { 64, 162, 8, 12 },
                { 73, 162, 10, 12 }, { 84, 162, 9, 12 },  { 93, 162, 7, 10 }, { 100, 162, 6, 10 }, { 106, 162, 8, 11 },
                { 115, 161, 13, 14 }, { 0, 179, 8, 7 }, { 9, 179, 7, 7 }, { 17, 179, 10, 7 },  { 28, 179, 9, 7 },
                { 38, 179, 7, 7 }, { 46, 179, 8, 7 }, { 55, 179, 4, 8 }, { 61, 177, 9, 9 }, { 71, 176, 9, 10 },

                { 81, 177, 5, 9 }, { 87, 175, 8, 10 }, { 96, 175, 11, 9 }, { 108, 176, 9, 9 }, { 118, 176, 10, 9 },
                { 0, 187, 14, 6 }, { 15, 187, 7, 6 }, { 23, 187, 8, 6 }, { 32, 187, 8, 6 }, { 41, 187, 7, 6 },
                { 49, 187, 4, 6 }, { 54, 188, 6, 5 }, { 61, 187, 6, 6 }, { 69, 187, 5, 6 }, { 75, 189, 7, 4 },
                { 83, 186, 6, 7 }, { 90, 185, 5, 8 }, { 96, 185, 8, 8 } };

        // Indices run from 0 to 76 across both groups; drawGroupC entries name rows by that
        // running position.
        tilesC = new short[][] { { 0, 0, 32, 28 }, { 32, 0, 19, 25 }, { 51, 0, 21, 21 }, { 72, 0, 27, 20 },
                { 100, 0, 28, 20 },  { 0, 28, 21, 20 }, { 21, 28, 21, 21 }, { 42, 25, 21, 17 }, { 63, 21, 21, 18 },
                { 85, 21, 21, 18 }, { 106, 20, 22, 19 },  { 45, 43, 19, 7 }, { 65, 40, 26, 17 }, { 92, 40, 16, 17 },
                { 108, 40, 20, 17 }, { 0, 49, 28, 20 }, { 28, 51, 27, 13 }, { 55, 51, 4, 11 }, { 60, 51, 4, 11 },
                { 0, 70, 27, 13 }, { 27, 68, 9, 15 }, { 37, 64, 17, 14 }, { 55, 63, 16, 14 }, { 71, 59, 19, 18 },
                { 91, 58, 18, 19 }, { 109, 58, 19, 19 }, { 0, 83, 22, 14 }, { 23, 84, 25, 12 }, { 50, 77, 17, 20 },
                { 68, 78, 11, 19 }, { 80, 78, 14, 19 }, { 95, 78, 33, 19 },

                { 0, 98, 12, 13 }, { 12, 97, 11, 14 }, { 24, 98, 5, 13 }, { 30, 98, 8, 13 }, { 38, 97, 10, 15 },
                { 49, 99, 5, 12 }, { 56, 98, 25, 17 }, { 82, 98, 25, 17 }, { 108, 98, 20, 24 }, { 0, 112, 15, 15 },
                { 16, 112, 10, 14 }, { 27, 112, 12, 14 }, { 40, 113, 11, 12 }, { 52, 116, 14, 9 }, { 66, 115, 15, 10 },
                { 82, 115, 26, 7 }, { 0, 128, 19, 12 }, { 20, 128, 8, 10 }, { 28, 127, 7, 10 }, { 36, 126, 13, 8 },
                { 36, 134, 6, 7 }, { 50, 126, 15, 8 }, { 67, 125, 14, 7 }, { 82, 123, 13, 9 }, { 96, 122, 18, 10 },
                { 114, 123, 14, 10 }, { 47, 135, 10, 8 }, { 58, 135, 8, 9 }, { 66, 132, 16, 11 }, { 82, 135, 17, 10 },
                { 100, 133, 13, 12 }, { 114, 134, 14, 12 }, { 0, 142, 9, 8 }, { 10, 142, 9, 8 }, { 20, 143, 7, 7 },
                { 28, 143, 7, 7 }, { 36, 143, 9, 7 }, { 46, 144, 7, 6 }, { 54, 145, 5, 5 }, { 60, 145, 5, 5 },
                { 66, 146, 5, 4 }, { 72, 144, 6, 6 },  { 79, 146, 15, 4 }, { 95, 146, 15, 4 }, { 111, 147, 11, 3 }
        };
    }

    /**
     * Nulls every table and zeroes the metric fields. After this call, drawGroupA, drawGroupB,
     * drawGroupC and regionAt throw NullPointerException until cinitclone runs again. floorAt and
     * the setMetrics methods still work, since they only write fields or compare numbers.
     */
    public static void clears() {

        // Callers that kept a reference to the old bounds array keep seeing its values; only the
        // field becomes null.
        bounds = null;
        regions = null;
        markers = null;
        buttons = null;
        buttonPoses = null;
        sprites = null;
        // Once these are zero, a setMetrics call with an unlisted ID leaves them at 0 instead of a
        // previous pose's size.
        cellWidth = 0;
        cellHeight = 0;
        tilesB = null;
        tilesC = null;
        offsetX = 0;
        offsetY = 0;

    }
}
