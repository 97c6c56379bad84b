package unnamed;

import java.util.Vector;

/**
 * One level's world: the kid (player), the neighbour (target) and the house (map), the kid's
 * prank list, the tick counter and the flags that end the level.
 */
public final class GameState {
    /** Ticks a level lasts; the tutorial, stage 6, has no limit. */
    private static final int TIME_LIMIT = 3000;

    Animation player;
    Options target;
    MapScreen map;
    /** The kid's prank list: rows of map.mapEntries. */
    Vector items = new Vector();
    /** The list cursor and the top of its five-row window. */
    int itemIndex, scrollTop;
    short tick;
    /** The tick the level ended: won, caught or out of time. */
    short finishTick;
    boolean inputLocked, gameOver, failed, finished, retryMenu, targetFrozen;

    public GameState() {
        player = new Animation(this);
        target = new Options(this);
        map = new MapScreen(this);
    }

    /**
     * The level's end: time out, the retry menu 20 ticks after a loss, and the finish once every
     * prank has fired.
     */
    public final void update() {
        targetFrozen = MapScreen.stage == 6 && MainCanvas.missionIndex < 5;
        if (!gameOver && !finished && MapScreen.stage != 6 && tick >= TIME_LIMIT) {
            endLevel();
            gameOver = true;
        }
        if (gameOver && !failed && tick - finishTick >= 20) {
            failed = true;
            retryMenu = true;
        }
        if (!finished && !gameOver && pranksDone() == map.mapEntries.length) {
            endLevel();
            finished = true;
        }
    }

    /** The rows of map.mapEntries whose prank has fired (state 3). */
    private int pranksDone() {
        int done = 0;
        for (int i = 0; i < map.mapEntries.length; i++) {
            if (map.mapEntries[i][4] == 3) {
                done++;
            }
        }
        return done;
    }

    private void endLevel() {
        finishTick = tick;
        inputLocked = true;
    }

    /**
     * The neighbour catches the kid when both stand in the same room, the kid is drawn and the
     * neighbour walks or works.
     */
    public final void updateWorld() {
        if (MapScreen.stage == 6 || gameOver || finished) {
            return;
        }
        byte room = Tiles.regionAt(player.x, player.y0);
        if (room != -1 && room == Tiles.regionAt(target.x, target.y0) && player.ang >= 0
                && (target.y == 1 || target.y == 2)) {
            endLevel();
            gameOver = true;
        }
    }

    /**
     * Scrolls to the kid, or while the camera listens to the neighbour, pans toward him up to 8 px
     * a tick.
     */
    public final void updateView() {
        if (Options.listening) {
            Options t = target;
            t.offsetX += Math.max(-8, Math.min(8, t.x - t.anchorX - t.offsetX));
            t.offsetY += Math.max(-8, Math.min(8, t.y0 - t.anchorY - t.offsetY));
            map.setScroll(t.anchorX + t.offsetX, t.anchorY + t.offsetY);
        } else {
            map.setScroll(player.x, player.y0);
        }
    }

    /**
     * Queues the house, the neighbour, the kid and, on top, the HUD in world coordinates.
     */
    public final void draw() {
        map.drawMap();
        target.draw();
        player.draw();

        int left = MapScreen.scrollX;
        int top = MapScreen.scrollY;
        int width = MainCanvas.screenWidth;
        int height = MainCanvas.screenHeight;
        int color = 0xffff00;
        for (int i = scrollTop; i < items.size() && i < scrollTop + 5; i++) {
            byte[] row = (byte[]) items.elementAt(i);
            DrawQueue.queueText((byte) 4, (i == itemIndex ? "> " : "  ") + MapScreen.itemNames[row[0]],
                    left + 4, top + 4 + (i - scrollTop) * 14, 20, i == itemIndex ? 0xffffff : color, 100);
        }
        DrawQueue.queueText((byte) 4, pranksDone() + "/" + map.mapEntries.length, left + width - 4, top + 4, 24, color, 100);
        if (MapScreen.stage != 6) {
            int seconds = Math.max(0, TIME_LIMIT - tick) * 80 / 1000;
            DrawQueue.queueText((byte) 4, seconds + "s", left + width - 4, top + 18, 24, color, 100);
        }
        if (Options.listening) {
            DrawQueue.queueImage(8, left + width / 2, top + height / 2, 3, (byte) 0, 100);
        }
        if (MapScreen.stage == 6 && MainCanvas.targetReached) {
            MainCanvas.drawMissionHint(left + 10, top + height - 30);
        }
        if (gameOver) {
            DrawQueue.queueImage(26, left + width / 2, top + height / 2, 3, (byte) 0, 100);
        }
        if (retryMenu) {
            DrawQueue.queueImage(27, left + width / 2, top + height / 2, 3, (byte) 0, 100);
            DrawQueue.queueArc((byte) 2, left + width / 2 - 60, top + height / 2 - 15 + MainCanvas.counter * 20,
                    10, 10, 0, 360, true, 20, color, 100);
        }
        if (finished) {
            DrawQueue.queueImage(25, left + width / 2, top + height / 2, 3, (byte) 0, 100);
        }
    }
}
