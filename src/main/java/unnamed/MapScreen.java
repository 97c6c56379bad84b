/*
 * Loads a tile map resource, clamps a scroll position to it, and each frame queues the visible
 * tiles and many stage-specific sprites onto DrawQueue. initMapState picks the entry table for the
 * static stage, counts entries per item box and resets the collection and animation flags. drawMap
 * then reads that state together with the player and target actors on game, and it also advances
 * several per-frame counters. unlockTile appends entries to game.items and matchesItem tests an
 * item against the selected one. Tile size, scroll, stage and the animation flags are static and
 * shared by every instance; cinitclone fills static arrays at class load and clears zeroes them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapScreen {

    /**
     * Rows of four bytes handed to DrawQueue.queueSpriteBytes as frames. drawMap treats column 2
     * of a row as a width (it halves it to centre a sprite), and drawItem reads column 3 as a
     * height.
     */
    byte[][] frameSetA = { { 0, 0, 28, 79 }, { 28, 0, 32, 79 }, { 60, 0, 42, 79 } };
    byte[][] frameSetB = { { 0, 0, 40, 59 }, { 40, 7, 27, 49 } };
    byte[][] frameSetC = { { 0, 0, 44, 65 }, { 44, 0, 15, 49 } };

    /**
     * Read from the map file by loadMap. drawMap divides by both, so they must be non-zero before
     * any drawing.
     */
    private static byte tileWidth;
    private static byte tileHeight;
    /**
     * Index 0 is the column count and index 1 the row count, both 0..255.
     */
    private int[] mapSize = new int[2];

    /**
     * One byte per cell, stored column by column, with -1 meaning an empty cell that is not drawn.
     */
    private byte[] tiles;
    /**
     * Parallel to tileNames: index i holds the short read right after name i.
     */
    private short[] tileNameOffsets;
    String[] tileNames;

    /**
     * Top-left corner of the view in map pixels. setScroll keeps it within the map when the map is
     * larger than the screen.
     */
    static int scrollX;
    static int scrollY;
    int pixelWidth, pixelHeight;

    /**
     * Selects the row of the stage table in initMapState, so it must be 0..6 there. Many drawing
     * branches in drawMap also test it.
     */
    public static byte stage;
    /**
     * Set to the number of entries for the current stage.
     */
    static byte itemCount;
    static byte phase;

    private GameState game;

    /**
     * setScroll subtracts these from the focus point, so that point appears 78 px right of and 240
     * px below the view's corner unless clamping moves the view.
     */
    private int offsetX = 78;
    private int offsetY = 240;

    /**
     * Three x,y pairs: slot s uses indices 2s and 2s+1.
     */
    int[] slotPositions = { 160, 217, 575, 217, 385, 87 };
    /**
     * Both are written by isSlotActive and read straight after it in drawMap, so they hold the
     * last matching actor's values.
     */
    private int currentSlot = 0;
    private byte currentFrame = 0;

    /**
     * Four x,y pairs for slots 3..6; slot s uses pair s - 3.
     */
    short[] panelPositions = { 214, 66, 512, 66, 216, 194, 502, 194 };
    short[] labelPosition = { 305, 197 };

    /**
     * Frames for button type 2. Row 0 is the base, and drawItem picks rows 1..3 as extra pieces.
     */
    private byte[][] frameSetH = { { 0, 0, 31, 37 },
            { 0, 38, 10, 17 },
            { 11, 49, 17, 12 },
            { 12, 37, 16, 12 } };

    byte[][] frameSetD = { { 0, 0, 33, 41 },
            { 0, 41, 39, 32 },
            { 43, 37, 44, 32 },
            { 33, 0, 54, 36 } };

    byte[][] frameSetE = { { 0, 0, 30, 22 },
            { 30, 0, 15, 11 } };

    private byte[][] frameSetI = { { 0, 0, 21, 42 }, { 0, 42, 19, 13 } };
    byte[][] frameSetF = { { 0, 0, 21, 15 }, { 21, 0, 21, 10 } };
    private byte[][] frameSetJ = { { 0, 0, 37, 33 }, { 37, 0, 15, 12 } };
    private byte[][] frameSetK = { { 0, 0, 12, 18 }, { 12, 0, 5, 6 } };
    private byte[][] frameSetL = { { 0, 0, 10, 12 }, { 10, 0, 10, 12 } };

    private byte[][] frameSetM = { { 0, 0, 21, 8 }, { 0, 8, 15, 6 }, { 0, 14, 15, 9 } };

    static boolean hasPendingEvent;

    int triggerIndex;

    int triggerStep;

    /**
     * Counts drawMap calls in stage 4 while entry 0 has state 2; from 150 on it resets that state
     * to 0.
     */
    short animTimer;

    static String[] itemNames;

    /**
     * Four groups of four shorts, one per hotspot. drawMap reads group i as x at 4i, y at 4i+1 and
     * width at 4i+2, and centres the marker at x + width / 2.
     */
    short[] hotspotPositions = {
            599, 61,
            26, 52,
            548, 81,
            28, 30,
            439, 197,
            34, 35,
            93, 168,
            24, 70,
    };

    /**
     * One flag per hotspot. A value of 0 shows its marker and lets unlockTile fire for that id.
     */
    byte[] collected;

    /**
     * Becomes the item id of the first stage 5 entry. It is only read for the stage 5 row, which
     * is chosen only right after it is set to 9.
     */
    private byte collectStep;

    /**
     * Twenty boxes of x, y, width and height, where the row index is the item id. Indicators
     * centre on x + width / 2, and labels sit at y + height / 2.
     */
    short[][] itemBoxes = {
            { 375, 180, 25, 55 },
            { 138, 75, 39, 43 },
            { 312, 58, 40, 46 },
            { 404, 59, 34, 49 },
            { 546, 63, 21, 42 },
            { 579, 66, 19, 44 },
            { 611, 87, 25, 35 },
            { 595, 100, 18, 20 },
            { 430, 111, 60, 12 },
            { 65, 204, 20, 33 },
            { 55, 213, 20, 40 },
            { 110, 238, 20, 12 },
            { 335, 168, 32, 65 },
            { 52, 75, 40, 43 },
            { 604, 189, 23, 45 },
            { 112, 194, 27, 46 },
            { 95, 50, 35, 60 },
            { 245, 170, 35, 65 },
            { 85, 190, 30, 52 },
            { 255, 90, 40, 30 }
    };

    /**
     * Rows of five bytes. Column 2 is an item id, where 25 stands for boxes 11 and 8 together.
     * unlockTile matches column 3 against a hotspot id. Column 4 is a state that drawMap tests for
     * 1, 2 and 3.
     */
    byte[][] mapEntries;
    byte[] itemCounts;
    /**
     * Two x positions, chosen by label frame 0 or 1 in drawMap.
     */
    static int[] slotLabelX;

    /**
     * These drive the stage 4 animation of entry 19. animStep climbs to animLength - 1 and then
     * clears animating; while reversing is set it falls to 0 instead.
     */
    static boolean animating;
    static boolean reversing;
    static byte animStep;
    static byte animLength;
    static boolean endTriggered;
    /**
     * Stage 5 bulb state. blinkTimer cycles through 0..39, and blinkOn records whether the player
     * is left of x 255.
     */
    private byte blinkTimer;
    private boolean blinkOn;

    static {
        Static.regClass(3);
        // Runs once at class load, so itemNames, slotLabelX and animLength are set before any
        // instance exists.
        cinitclone();
    }

    public MapScreen(GameState gs) {
        // Every draw reads game.player, game.target and game.tick through this reference, so it
        // must be set before drawMap.
        game = gs;
        triggerIndex = 380;
        triggerStep = 240;
    }

    /**
     * Call after stage is set and before drawMap, because drawMap, unlockTile and matchesItem all
     * read the arrays built here.
     */
    public final void initMapState() {
        int i;
        // buttonPoses is allocated fresh, one byte per button, all 0. Stages 2..5 start button 2 in
        // state -1, so Tiles.buttons needs at least three rows.
        Tiles.buttonPoses = new byte[Tiles.buttons.length];

        if (stage > 1 && stage < 6) {
            Tiles.buttonPoses[2] = -1;
        }

        // This must come before the table literal below, because the literal copies collectStep's
        // value when it is built.
        if (stage == 5) {
            collectStep = 9;
        }

        // One row of entries per stage 0..6. A stage outside that range throws
        // ArrayIndexOutOfBoundsException at the lookup below.
        byte[][][] stageEntries = {
                {
                        { 1, 2, 13, -1, 1 }, { 0, -1, 1, 2, 0 }, { 3, -1, 6, 3, 0 }, { 4, 0, 3, 0, 0 }
                },
                {
                        { 1, 2, 13, -1, 1 },
                        { 21, -1, 1, 2, 0 },
                        { 5, -1, 4, 3, 0 },
                        { 4, 0, 3, 0, 0 },
                        { 9, 5, 15, 3, 0 }
                },
                {
                        { 6, -1, 14, 2, 0 },
                        { 4, 0, 3, 0, 0 },
                        { 7, 4, 5, 2, 0 },
                        { 8, -1, 25, 3, 0 },
                        { 9, 5, 15, 3, 0 },
                        { 14, 3, 12, 2, 0 }
                },
                {
                        { 4, 0, 3, 0, 0 },
                        { 15, 4, 3, 3, 0 },
                        { 8, -1, 25, 3, 0 },
                        { 9, 5, 15, 3, 0 },
                        { 14, 3, 12, 2, 0 },
                        { 3, -1, 18, 2, 0 },
                        { 16, -1, 10, 3, 0 }
                },
                {
                        { 10, -1, 0, 2, 0 },
                        { 19, -1, 7, 2, 0 },
                        { 2, -1, 16, 0, 0 },
                        { 8, -1, 25, 3, 0 },
                        { 9, 5, 15, 3, 0 },
                        { 4, 0, 3, 0, 0 },
                        { 14, 7, 2, 2, 0 }
                },
                {
                        { 11, -1, collectStep, 1, 0 }, { 20, -1, 18, 2, 0 },
                        { 4, 0, 3, 0, 0 },
                        { 14, 3, 12, 2, 0 },
                        { 12, -1, 17, 2, 0 },
                        { 8, -1, 25, 3, 0 },
                        { 13, -1, 25, 3, 0 },
                        { 16, -1, 9, 3, 0 },
                        { 9, 5, 15, 3, 0 }
                },
                { { 4, 0, 3, 0, 0 } }
        };

        mapEntries = null;
        // The table is rebuilt on each call, so any state written into column 4 during play is
        // gone after the next initMapState.
        mapEntries = stageEntries[stage];

        itemCounts = null;
        // Holds the number of entries per item box. drawMap shows an indicator over every box
        // whose count is at least 1.
        itemCounts = new byte[itemBoxes.length];

        for (i = 0; i < mapEntries.length; i++) {
            byte itemId = mapEntries[i][2];

            // The stage 4 entry { 10, -1, 0, .. } skips both special cases and is counted on box 0
            // below.
            if (stage != 4 || mapEntries[i][0] != 10 || itemId != 0) {
                // The stage 5 first entry holds item 9 from collectStep, so box 9 gets 1. Entry {
                // 20, -1, 18, .. } then falls through to box 18.
                if (stage == 5 && i == 0 && mapEntries[i][0] == 11 && itemId == 9) {
                    itemCounts[9]++;
                    continue;
                }
                // item 25 stands for both box 11 and box 8
                if (itemId == 25) {
                    // For example, stage 2's entry { 8, -1, 25, 3, 0 } adds 1 to box 11 and 1 to
                    // box 8.
                    itemCounts[11]++;
                    itemCounts[8]++;
                    continue;
                }
            }
            // Apart from 25, an item id must be 0..19 to index itemCounts.
            itemCounts[itemId]++;
        }

        itemCount = (byte) mapEntries.length;
        phase = 0;
        collected = null;

        // In stage 6 with a mission active, hotspots 1..3 start collected. Only hotspot 0 then
        // shows a marker and can be unlocked.
        if (stage == 6 && MainCanvas.missionActive) {
            collected = new byte[] { 0, 1, 1, 1 };
        } else {
            collected = new byte[4];
        }

        animating = false;
        hasPendingEvent = false;
        endTriggered = false;
    }

    /**
     * The file holds column and row counts as unsigned bytes (0..255), then tile width and height
     * as signed bytes. Next come the tiles in column-major order, then a short count of tile
     * image names. Each name is a length byte, that many bytes and a short offset.
     */
    public final void loadMap(String stageName) {
        tiles = null;
        tileNameOffsets = null;
        // The map is read from the classpath resource "/mapData/" + stageName + ".dat".
        DataInputStream in = new DataInputStream(
                getClass().getResourceAsStream(new StringBuffer().append("/mapData/").append(stageName).append(".dat").toString()));

        try {
            // Read as unsigned, so a map can have up to 255 columns and 255 rows.
            mapSize[0] = toUnsigned(in.readByte());
            mapSize[1] = toUnsigned(in.readByte());
            tileWidth = in.readByte();
            tileHeight = in.readByte();
            pixelWidth = mapSize[0] * tileWidth;
            pixelHeight = mapSize[1] * tileHeight;
            // The cell count is columns times rows, and readFully throws EOFException if the file
            // is shorter.
            tiles = new byte[mapSize[0] * mapSize[1]];
            in.readFully(tiles);

            short tileNameCount = in.readShort();
            tileNames = new String[tileNameCount];
            tileNameOffsets = new short[tileNameCount];

            for (int i = 0; i < tileNameCount; i++) {
                byte len;
                // The length byte is signed, so a name holds at most 127 bytes. new String decodes
                // it with the platform default charset.
                byte[] strBuf = new byte[len = in.readByte()];
                in.readFully(strBuf);
                tileNames[i] = new String(strBuf);
                tileNameOffsets[i] = in.readShort();
            }

            return;
        } catch (IOException e) {
            // On a read error the trace is printed and the fields keep whatever was assigned
            // before the failure.
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the stream on both the success and the error path.
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Example with pixelWidth 800 and screenWidth 240: x 500 gives 422, which is kept. x 50 gives
     * -28, which is raised to 0. If the map is narrower than the screen, the upper bound is
     * negative and wins.
     */
    public final void setScroll(int x, int y) {
        // The short casts keep each step in 16 bits.
        int newX = (short) (x - offsetX);
        scrollX = (short) newX;
        newX = (short) Math.max(newX, 0);
        scrollX = (short) newX;
        newX = (short) Math.min(newX, pixelWidth - MainCanvas.screenWidth);
        scrollX = (short) newX;
        newX = (short) (y - offsetY);
        scrollY = (short) newX;
        newX = (short) Math.max(newX, 0);
        scrollY = (short) newX;
        newX = (short) Math.min(newX, pixelHeight - MainCanvas.screenHeight);
        scrollY = (short) newX;
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    private static int toUnsigned(byte b) {
        int val = b;
        if (b < 0)
            val += 256;
        return val;
    }

    /**
     * Queues one frame, and also advances animTimer, animStep and blinkTimer. It needs loadMap and
     * initMapState to have run.
     */
    public final void drawMap() {
        int srcX, srcY;
        int tileIdx;
        int row, col;
        // Despite the names, colCount is the first visible column and rowCount the first visible
        // row.
        int colCount = scrollX / tileWidth;
        int rowCount = scrollY / tileHeight;
        // tiles are stored column by column
        int startIdx = colCount * mapSize[1] + rowCount;
        // maxRows is the number of columns across the screen and maxCols the number of rows down
        // it. Each gets 2 extra to cover tiles cut off at both edges.
        int maxRows = MainCanvas.screenWidth / tileWidth + 2;
        int maxCols = MainCanvas.screenHeight / tileHeight + 2;
        int i;

        for (row = 0; row < maxRows; row++) {
            // Each outer step moves one column, which is mapSize[1] cells further on.
            tileIdx = startIdx + row * mapSize[1];
            for (col = tileIdx; col < tileIdx + maxCols; col++) {
                if (col < tiles.length && col >= 0 && tiles[col] != -1) {
                    // low 6 bits pick the tile image, the top 2 bits its transform
                    byte tileVal;
                    int imageId = ((tileVal = tiles[col]) & 63) + 200;
                    // srcX and srcY are the cell's map pixel position. With 20 rows and 16-pixel
                    // tiles, index 85 is column 4 and row 5, so it draws at 64, 80.
                    srcX = col / mapSize[1] * tileWidth;
                    srcY = col % mapSize[1] * tileHeight;
                    DrawQueue.queueSpriteRegion(imageId, srcX, srcY, 0, 0, tileWidth, tileHeight, 20,
                            (byte) (tiles[col] >> 6 & 3), 20);
                }
            }
        }

        // Markers are queued from last to first. Columns 0 and 1 give the position and column 2
        // the image; columns 3 and 4 are passed through.
        for (i = Tiles.markers.length - 1; i >= 0; i--) {
            // Marker image 36 is drawn only in stage 0, and there only while entry 2 is not in
            // state 3 or the target state is 1. Marker image 3 is drawn only in stage 1.
            if ((Tiles.markers[i][2] != 36 || stage == 0 && (stage != 0 || mapEntries[2][4] != 3 && game.target.y != 1)) && (stage == 1 || Tiles.markers[i][2] != 3)) {
                DrawQueue.queueImage(Tiles.markers[i][2], Tiles.markers[i][0], Tiles.markers[i][1], 36,
                        (byte) Tiles.markers[i][3], Tiles.markers[i][4]);
                // In stage 5 a marker with image 45 gets an extra sprite above it while the target
                // stands at 17.
                if (stage == 5 && Tiles.markers[i][2] == 45 && game.target.standsAt(false, (byte) 17)) {
                    DrawQueue.queueSpriteBytes(41, Tiles.markers[i][0] + 11, Tiles.markers[i][1] - 16, new byte[] { 12, 3, 7, 6 },
                            3, (byte) 0, 100);
                }
            }
        }
        // Button columns 0 and 1 give the position, column 2 the image and column 5 the type;
        // columns 3 and 4 are passed through.
        for (i = 0; i < Tiles.buttons.length; i++) {
            // Button type 4 shows only in stage 2 and type 7 only in stage 4. In stage 1, type 1
            // is hidden while the target is at origin and has covered less than half the map width.
            if ((Tiles.buttons[i][5] != 4 || stage == 2)
                    && (stage != 1 || !game.target.origin || Tiles.buttons[i][5] != 1 || game.target.x >= game.map.pixelWidth / 2)
                    && (stage == 4 || Tiles.buttons[i][5] != 7)) {
                // Types 0..7 each pick a frame set. Any other type leaves frameSet null.
                byte[][] frameSet = null;

                switch (Tiles.buttons[i][5]) {
                    case 2:
                        frameSet = frameSetH;
                        break;
                    case 1:
                        frameSet = frameSetD;
                        break;
                    case 0:
                        frameSet = frameSetE;
                        break;
                    case 5:
                        frameSet = frameSetI;
                        break;
                    case 4:
                        frameSet = frameSetF;
                        break;
                    case 3:
                        frameSet = frameSetJ;
                        break;
                    case 6:
                        frameSet = frameSetK;
                        break;
                    case 7:
                        frameSet = frameSetL;
                        break;
                }

                // Every visible button first gets frame 0 of its set at its own position.
                DrawQueue.queueSpriteBytes(Tiles.buttons[i][2], Tiles.buttons[i][0], Tiles.buttons[i][1], frameSet[0],
                        36, (byte) Tiles.buttons[i][3], Tiles.buttons[i][4]);

                // A buttonPoses value of 0 means the resting pose. Type 2 uses the sub-frames drawn
                // by drawItem, and the other types add their second frame at an offset from bAnim.
                if (Tiles.buttonPoses[i] != 0) {
                    if (2 == Tiles.buttons[i][5]) {
                        switch (Tiles.buttonPoses[i]) {
                            case 1:
                                drawItem(i, frameSet, 0);
                                // game.tick / 2 % 2 is 0 for two ticks and then 1 for two ticks.
                                // The extra piece therefore flickers on a four-tick cycle.
                                if (game.tick / 2 % 2 == 0)
                                    drawItem(i, frameSet, -1);
                                break;
                            case -1:
                                drawItem(i, frameSet, -1);
                                drawItem(i, frameSet, 1);
                                break;
                        }
                    } else {
                        // x/y offset pairs of the second frame, per button type
                        byte[] bAnim = new byte[] { 7, -5, 0, 0, 0, 0, 10, -7, 0, -3, 1, -11, 7, -12, 0, 0 };
                        // For example, type 3 reads pair 3, so the second frame is drawn at x +
                        // 10, y - 7.
                        int animIndex = Tiles.buttons[i][5];
                        DrawQueue.queueSpriteBytes(Tiles.buttons[i][2], Tiles.buttons[i][0] + bAnim[animIndex * 2],
                                Tiles.buttons[i][1] + bAnim[animIndex * 2 + 1], frameSet[1], 36, (byte) Tiles.buttons[i][3],
                                Tiles.buttons[i][4]);
                    }
                } else if (2 == Tiles.buttons[i][5]) {
                    // A resting type 2 button adds frame 3 of frameSetH at the button's x.
                    drawItem(i, frameSet, 1);
                }
            }
        }
        int itemIndex = 0;
        int frameIndex = 380;
        // While entry 0 of stage 4 is in state 2, odd ticks select the second record set and move
        // x from 380 to 377, giving a shake.
        if (stage == 4 && mapEntries[0][4] == 2) {
            animTimer++;
            if (animTimer >= 150) {
                mapEntries[0][4] = 0;
            }
            if ((itemIndex = game.tick % 2) == 1) {
                frameIndex -= 3;
            }
        }
        // The variables are reused: itemIndex becomes the base x, frameIndex the base y of 202,
        // and animId the record set.
        srcX = frameIndex;
        int animOffset = 30;
        int animId = itemIndex;
        frameIndex = 202;
        itemIndex = srcX;

        // records of five: frame, x offset, y offset
        byte[][] itemAnims = {
                {
                        2, 0, 0, 0, 0, 1, 0, -7, 0, 0
                },
                {
                        2, 3, 0, 3, 0, 1, 3, -8, 3, 0, 0, 0, -15, 0,
                        0
                }
        };
        // In each record the first byte picks a row of frameSetM and the next two are x and y
        // offsets; bytes 4 and 5 are not read.
        for (int k = 0; k < itemAnims[animId].length; k += 5) {
            DrawQueue.queueSpriteBytes(animOffset, itemIndex + itemAnims[animId][k + 1],
                    frameIndex + itemAnims[animId][k + 2], frameSetM[itemAnims[animId][k]], 36, (byte) 0,
                    animOffset);
        }
        // Slots 0..2 step through frames { 1, 2, 2 }. An active slot is shifted right by half of
        // frameSetA[0]'s width, 28 / 2 = 14.
        byte[] visitedSlots = { 1, 2, 2 };
        for (int slot = 0; slot < 3; slot++) {
            if (isSlotActive(visitedSlots, slot)) {
                DrawQueue.queueSpriteBytes(20, slotPositions[slot << 1] + frameSetA[0][2] / 2,
                        slotPositions[(slot << 1) + 1],
                        frameSetA[currentFrame], 10, (byte) 0, 25);
            } else {
                DrawQueue.queueSpriteBytes(20, slotPositions[slot << 1], slotPositions[(slot << 1) + 1],
                        frameSetA[0], 3, (byte) 0, 25);
            }
        }
        // Panels for slots 3..6 draw their base frame first. An active panel adds frame 1, since
        // every step of { 1, 1, 1 } is 1, mirrored or not.
        visitedSlots = new byte[] { 1, 1, 1 };
        for (int slot = 3; slot < 7; slot++) {
            int slotIdx = slot - 3;
            DrawQueue.queueSpriteBytes(19, panelPositions[slotIdx << 1],
                    panelPositions[(slotIdx << 1) + 1], frameSetB[0], 3, (byte) 0, 25);
            if (isSlotActive(visitedSlots, slot)) {
                byte animFrame = visitedSlots[currentSlot];
                if (!game.player.facingLeft) {
                    animFrame = visitedSlots[visitedSlots.length - 1 - currentSlot];
                }
                DrawQueue.queueSpriteBytes(19, panelPositions[slotIdx << 1],
                        panelPositions[(slotIdx << 1) + 1], frameSetB[animFrame], 3, (byte) 0, 25);
            }
        }
        // Two fixed x,y pairs, each drawn with frameSetB[0] and image 35 placed 4 right and 20 up.
        short[] extraJointsAnimPair = { 249, 95, 399, 223 };
        for (i = 0; i < 2; i++) {
            DrawQueue.queueSpriteBytes(19, extraJointsAnimPair[i << 1], extraJointsAnimPair[(i << 1) + 1],
                    frameSetB[0], 36, (byte) 0, 25);

            DrawQueue.queueImage(35, extraJointsAnimPair[i << 1] + 4,
                    extraJointsAnimPair[(i << 1) + 1] - 20, 36, (byte) 0, 25);
        }
        visitedSlots = new byte[] { 1, 1, 1 };
        // Slot 7 has one base sprite. When active it adds a frame 3 left and 17 up.
        for (int slot = 7; slot < 8; slot++) {
            DrawQueue.queueSpriteBytes(5, labelPosition[0], labelPosition[1], frameSetC[0], 3,
                    (byte) 0, 25);
            if (isSlotActive(visitedSlots, 7)) {
                byte animFrame = visitedSlots[currentSlot];
                if (!game.player.facingLeft) {
                    animFrame = visitedSlots[visitedSlots.length - 1 - currentSlot];
                }
                DrawQueue.queueSpriteBytes(5, labelPosition[0] - 3, labelPosition[1] - 17,
                        frameSetC[animFrame], 24, (byte) 0, 25);
            }
        }
        // While Options.listening is set, no hotspot or item indicators are queued.
        if (!Options.listening) {
            for (i = 0; i < 4; i++) {
                // An uncollected hotspot's marker bobs by game.tick % 2, that is 0 or 1 pixel.
                // Hotspot markers use the 13x15 cell at x 0 of image 1, and item boxes use the
                // cell at x 13.
                if (collected[i] == 0)
                    DrawQueue.queueSpriteRegion(1, hotspotPositions[i << 2]
                            + hotspotPositions[(i << 2) + 2] / 2,
                            hotspotPositions[(i << 2) + 1] + game.tick % 2, 0, 0, 13, 15, 33, (byte) 0, 35);
            }

            for (i = 0; i < itemCounts.length; i++) {
                if (itemCounts[i] >= 1)
                    DrawQueue.queueSpriteRegion(1, itemBoxes[i][0] + itemBoxes[i][2] / 2,
                            itemBoxes[i][1] + game.tick % 2, 13, 0, 13, 15, 33, (byte) 0, 35);
            }
        }

        byte[][] itemFrames = {
                { 40, 79, 15, 9 },
                { 39, 88, 12, 12 },
                { 56, 79, 5, 13 },
        };
        for (i = 0; i < mapEntries.length; i++) {
            // Labels go only on entries in state 2 whose item is 11 or 8, placed at the item box's
            // vertical middle.
            if (mapEntries[i][4] == 2 && (mapEntries[i][2] == 11 || mapEntries[i][2] == 8)) {
                int slotX = 0;
                // Stage 5 entry 13 uses the second label frame and slotLabelX[1].
                if (stage == 5 && mapEntries[i][0] == 13 && mapEntries[i][4] == 2) {
                    slotX = 1;
                }

                byte collectedIdx = mapEntries[i][2];
                // slotLabelX is created all zero in cinitclone, so until something else fills it
                // these sprites draw at x 0.
                DrawQueue.queueSpriteBytes(58, slotLabelX[slotX],
                        itemBoxes[collectedIdx][1] + itemBoxes[collectedIdx][3] / 2, itemFrames[slotX],
                        3, (byte) 0, 20);
            }

            // stage / 2 - 1 selects the x: stage 3 gives index 0, which is 438, and stage 5 gives
            // index 1, which is 554.
            if (stage == 3 && (game.target.origin
                    || game.target.y0 >= 140
                    || game.target.place != 3
                    || game.target.y != 5)
                    || stage == 5) {
                DrawQueue.queueSpriteBytes(58, (new short[] { 438, 554 })[stage / 2 - 1], 80, itemFrames[2], 36,
                        (byte) 0, 30);
            }

            if (stage == 4 && mapEntries[i][0] == 19) {
                itemIndex = i;

                if (animating) {
                    // x/y offset pairs per animation step
                    byte[] animPairs = {
                            0, 0, 0, -1, 0, 0, 1, -2, 1, 0, 2, -1, 2, 0, 2, -3, 4, 7, 10, 15, 14, 20, 27, 30, 32, 35
                    };
                    // Example with animLength 12: going forward, the step that reaches 11 clears
                    // animating. Reversing stops at step 0 and leaves animating set.
                    if (reversing && animStep > 0) {
                        animStep--;
                    } else if (!reversing && animStep < animLength - 1 && ++animStep >= animLength - 1) {
                        animating = false;
                    }

                    // Frame 18 or 19 gives source x 18 % 5 * 20 = 60 or 80 on row 60. Step 3 reads
                    // pair (1, -2) and draws at 608, 116.
                    int animFrame = 18;
                    if (mapEntries[itemIndex][4] == 2 || Options.triggered)
                        animFrame = 19;
                    DrawQueue.queueSpriteRegion(58, 607 + animPairs[animStep * 2], 114 - animPairs[animStep * 2 + 1],
                            animFrame % 5 * 20, 60, 20, 20, 3, (byte) 0, 30);
                }
            }
        }

        byte[][] extraJoints = {
                { 0, 0, 28, 6 }, { 0, 6, 10, 16 }, { 11, 6, 10, 16 }
        };

        if (stage == 5 || stage == 3) {
            for (i = 0; i < mapEntries.length; i++) {
                if (mapEntries[i][2] == 18) {
                    byte jointVariant;
                    // The update step assigns jointVariant + 1 to j. Setting jointVariant to 2
                    // therefore ends the loop after that draw (j becomes 3).
                    for (byte j = 0; j < 2; j = (byte) (jointVariant = (byte) (jointVariant + 1))) {
                        jointVariant = j;
                        if (j == 1) {
                            // In stages 3 and 5 the second joint piece is skipped while the target
                            // is at origin; state 2 swaps it for piece 2.
                            if ((stage == 3 || stage == 5) && game.target.origin) {
                                continue;
                            }
                            if (mapEntries[i][4] == 2) {
                                jointVariant = 2;
                            }
                        }
                        DrawQueue.queueSpriteBytes(71, 100, 190, extraJoints[jointVariant], 17, (byte) 0, 35);
                    }
                    // Only the first entry holding item 18 is drawn.
                    break;
                }
            }
        }

        if (stage == 5) {
            // endTriggered makes this fire at most once per initMapState, so setState(4) is called
            // only one time.
            if (!endTriggered && Tiles.regionAt(game.player.x,
                    game.player.y0) == 0
                    && !game.player.origin
                    && (game.player.y == 10
                            || game.player.y == 2)) {
                endTriggered = true;
                game.player.setState((byte) 4);
            }

            short bulbX = 255;
            int bulbFrame = 2;
            // Before the trigger the bulb stays at x 255 with frame 2. After it, the bulb sits at
            // 237 or 252 while blinkOn, and at 250 otherwise.
            if (endTriggered) {
                if (game.player.x < 255) {
                    blinkOn = true;
                } else {
                    blinkOn = false;
                }

                blinkTimer++;
                // blinkTimer / 2 % 2 flips every two calls: a timer of 5 gives frame 0, and 6
                // gives frame 1.
                blinkTimer = (byte) (blinkTimer % 40);
                bulbFrame = blinkTimer / 2 % 2;

                if (blinkOn) {
                    bulbX = (short) (237 + bulbFrame * 15);
                } else {
                    bulbX = 250;
                }
            }

            boolean lightOn = blinkOn;
            int frame = bulbFrame;
            int bulbBaseY = 112;
            short bulbXPos = bulbX;

            byte[][] lightFrames = {
                    { 0, 0, 25, 24 }, { 26, 0, 27, 17 }, { 26, 18, 27, 12 }, { 0, 24, 23, 15 }, { 24, 31, 10, 18 },
                    { 35, 31, 10, 11 }, { 45, 31, 8, 6 }, { 14, 40, 4, 9 }, { 0, 39, 13, 11 }
            };

            // records of five: frame, x when lit, y, x when unlit, transform
            byte[] bulbAnims = null;

            switch (frame) {
                case 2:
                    bulbAnims = new byte[] { 1, 0, 0, 8, 0, 6, 27, -9, 0, 0 };
                    break;
                case 1:
                    bulbAnims = new byte[] { 0, 0, 0, 4, 0, 5, 13, -24, 6, 0, 7, 25, -8, 0, 0 };
                    break;
                case 0:
                    bulbAnims = new byte[] {
                            3, 11, -12, 10, 0, 8, 0, -6, 31, 0, 2, 16, 0, 1, 0, 4, 34, -12, 0, 0
                    };
                    break;
            }

            // A record from frame 2's set { 1, 0, 0, 8, 0 } draws lightFrames[1] at bulbX + 0 when
            // lit. When unlit it draws at bulbX + 8 with the transform's low bit flipped to 1.
            for (i = 0; i < bulbAnims.length; i += 5) {
                byte frameIdx = bulbAnims[i];
                DrawQueue.queueSpriteBytes(17,
                        bulbXPos + bulbAnims[i + (lightOn ? 1 : 3)],
                        bulbBaseY + bulbAnims[i + 2],
                        lightFrames[frameIdx], 36,
                        !lightOn ? (byte) (bulbAnims[i + 4] ^ 1) : bulbAnims[i + 4], 30);
            }

            if (!endTriggered) {
                byte[][] gearFrames = {
                        { 0, 0, 11, 18 }, { 11, 0, 11, 18 }, { 22, 0, 13, 18 }, { 35, 0, 13, 18 }
                };
                int animCycle = 33;
                if (blinkOn)
                    animCycle = 10;
                // The gear cycles its four frames with game.tick. With animCycle 33 and bulbX 255
                // it sits at x 283.
                DrawQueue.queueSpriteBytes(18, bulbX - 5 + animCycle, 99,
                        gearFrames[game.tick % gearFrames.length], 36, (byte) 0, 30);
            }
        }
    }

    /**
     * Reports whether the player or target actor is running the trigger for this slot. As a
     * side effect it sets currentSlot and currentFrame. When both actors match, the target is
     * checked last and its values win. Moving backwards mirrors the step, so step 0 of { 1, 2, 2 }
     * gives frame 2.
     */
    private boolean isSlotActive(byte[] slots, int slot) {
        boolean result = false;
        if (game.player.visible && game.player.z == slot && game.player.doRewind < slots.length) {
            result = true;
            currentSlot = game.player.doRewind;
            currentFrame = slots[currentSlot];
            if (!game.player.facingLeft) {
                currentFrame = slots[slots.length - 1 - currentSlot];
            }
        }
        if (game.target.visible && game.target.z == slot && game.target.doRewind < slots.length) {
            result = true;
            currentSlot = game.target.doRewind;
            currentFrame = slots[currentSlot];
            if (!game.target.facingLeft) {
                currentFrame = slots[slots.length - 1 - currentSlot];
            }
        }
        return result;
    }

    /**
     * xOff 0 draws frames[2] 3 px right and xOff 1 draws frames[3]; both are raised by the base
     * height frames[0][3]. xOff -1 draws frames[1] near the centre, which for frameSetH is x + 16,
     * y - 17. Any other value draws nothing.
     */
    private static void drawItem(int itemIndex, byte[][] frames, int xOff) {
        switch (xOff) {
            case 1:
            case 0:
                DrawQueue.queueSpriteBytes(Tiles.buttons[itemIndex][2],
                        Tiles.buttons[itemIndex][0] + (1 - xOff) * 3,
                        Tiles.buttons[itemIndex][1] - frames[0][3], frames[xOff + 2], 36,
                        (byte) Tiles.buttons[itemIndex][3], Tiles.buttons[itemIndex][4]);
                break;
            case -1:
                DrawQueue.queueSpriteBytes(Tiles.buttons[itemIndex][2],
                        Tiles.buttons[itemIndex][0] + frames[0][2] / 2 + 1,
                        Tiles.buttons[itemIndex][1] - frames[0][3] / 2 + 1, frames[1], 36,
                        (byte) Tiles.buttons[itemIndex][3], Tiles.buttons[itemIndex][4]);
                return;
            default:
                return;
        }
    }

    /**
     * tileId must be 0..3 to index collected. A tile that is already collected returns false and
     * queues nothing again. Every entry whose column 3 equals tileId is appended to game.items,
     * so several entries can be queued by one unlock.
     */
    public final boolean unlockTile(byte tileId) {
        boolean found = false;
        if (collected[tileId] == 0) {
            collected[tileId] = 1;
            for (int i = 0; i < mapEntries.length; i++) {
                if (mapEntries[i][3] == tileId) {
                    found = true;
                    // Vector stores the row array itself, so a state change in game.items also
                    // shows in mapEntries.
                    game.items.addElement(mapEntries[i]);
                }
            }
        }
        return found;
    }

    /**
     * Checks the entry at game.itemIndex, which must be valid whenever game.items is not empty. In
     * stage 0 or 1, item 13 matches early while entry 0 has state 1, even with no entries queued.
     */
    public final boolean matchesItem(byte itemId) {
        if (stage < 2 && 13 == itemId && mapEntries[0][4] == 1) {
            return true;
        }
        if (game.items.size() > 0) {
            byte[] entry;
            // A selected entry with item 25 matches only items 11 and 8.
            if ((entry = (byte[]) game.items.elementAt(game.itemIndex))[2] == 25) {
                if (11 == itemId || 8 == itemId) {
                    return true;
                }
            } else {
                // In stage 5, item 9 on entries 11 or 16 matches only once the target has the
                // key. In other cases it is not matched by the plain comparison below.
                if (entry[2] == 9 && entry[2] == itemId && (entry[0] == 11 || entry[0] == 16) && stage == 5) {
                    if (game.target.hasKey) {
                        return true;
                    }
                } else if (entry[2] == itemId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also callable after clears to restore these statics. itemNames gets 22 strings, slotLabelX
     * two zeros, and animLength 12 caps the stage 4 animation at steps 0..11.
     */
    public static void cinitclone() {
        itemNames = new String[] { "T\u00fai n\u01b0\u1edbc", "D\u00e2y \u0103ngten", "Pho m\u00e1t", "Keo d\u00ednh",
                "Tr\u1ee9ng", "Thu\u1ed1c x\u1ed5", "B\u1eaby chu\u1ed9t", "Ph\u00e1o",
                "X\u00e0 ph\u00f2ng", "Gi\u1ea5y toilet", "\u0110i\u1ec7n tho\u1ea1i",
                "Chai r\u1ed7ng", "L\u1ecd m\u1ef1c", "X\u00e0 ph\u00f2ng b\u1ed9t",
                "B\u00fat ch\u00ec", "B\u1ecdt c\u1ea1o r\u00e2u", "Thu\u1ed1c nhu\u1ed9m t\u00f3c",
                "Chu\u1ed1i", "B\u00f3ng \u0111\u00e1", "Tr\u00e1i bowling",
                "Xi \u0111\u00e1nh gi\u00e0y", "C\u01b0a" };
        slotLabelX = new int[2];
        animLength = 12;
    }

    /**
     * Drops item names and label positions and zeroes every static, including tile size. Drawing
     * before loadMap and cinitclone run again would divide by zero.
     */
    public static void clears() {
        tileWidth = 0;
        tileHeight = 0;
        scrollX = 0;
        scrollY = 0;
        stage = 0;
        itemCount = 0;
        phase = 0;
        hasPendingEvent = false;
        itemNames = null;
        slotLabelX = null;
        animating = false;
        reversing = false;
        animStep = 0;
        animLength = 0;
        endTriggered = false;
    }
}
