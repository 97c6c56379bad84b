package unnamed;

/**
 * The neighbour. He visits, in a cycle, the place (row of map.itemBoxes) of each row of
 * map.mapEntries, reading the row's column 2 when he sets off, so a row whose place changes is
 * followed. His state is kept in y: 2 walks on his floor, 0 takes the stairs, 1 works at a place
 * and 5 reacts to a prank.
 */
public final class Options extends Actor {
    /** The camera watches the neighbour (key *). */
    static boolean listening;
    /** A prank caught him this level. */
    static boolean triggered;

    private static GameState game;

    /** Camera pan start and offset, set by Animation on key *. */
    int anchorX, anchorY, offsetX, offsetY;
    /** The place he is at or heading to. */
    int place;
    boolean hasKey;

    /** Position in his route. */
    private int route;
    /** The stair door he is heading to or came out of. */
    private int door;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public Options(GameState gs) {
        game = gs;
    }

    /**
     * Puts him at the first place of his route, working, with every flag cleared.
     */
    public final void reset() {
        listening = false;
        triggered = false;
        hasKey = false;
        visible = false;
        facingLeft = false;
        route = 0;
        place = places()[0];
        x = placeX(place);
        y0 = Tiles.bounds[2 + placeFloor(place)];
        work();
    }

    public final void update() {
        frameTimer++;
        if (visible && ++doRewind >= 3) {
            visible = false;
        }
        switch (y) {
            case 1:
                if (frameTimer >= 60) {
                    if (place == 9) {
                        hasKey = true;
                    }
                    if (MapScreen.stage == 4 && place == 7) {
                        MapScreen.animating = true;
                        MapScreen.reversing = true;
                    }
                    setOff();
                }
                break;
            case 5:
                if (frameTimer >= 40) {
                    setOff();
                }
                break;
            case 0: {
                int doorX = game.map.panelPositions[door * 2];
                if (x != doorX) {
                    walkTo(doorX);
                    frameTimer = 0;
                } else if (frameTimer >= 16) {
                    // out at the paired door on the other floor
                    door = (door + 2) % 4;
                    x = game.map.panelPositions[door * 2];
                    y0 = Tiles.bounds[2 + Tiles.floorAt(game.map.panelPositions[door * 2 + 1])];
                    setState((byte) 2);
                }
                if (!visible) {
                    z = 3 + door;
                }
                break;
            }
            case 2: {
                // a ringing phone calls him to place 0; his route goes on after it
                if (MapScreen.stage == 4 && game.map.mapEntries[0][4] == 2 && place != 0) {
                    place = 0;
                    route--;
                }
                int floor = Tiles.floorAt(y0);
                if (placeFloor(place) != floor) {
                    door = floor * 2;
                    if (Math.abs(x - game.map.panelPositions[(door + 1) * 2]) < Math.abs(x - game.map.panelPositions[door * 2])) {
                        door++;
                    }
                    setState((byte) 0);
                } else if (walkTo(placeX(place))) {
                    arrive();
                }
                break;
            }
        }
    }

    /**
     * Walks 3 px toward goalX, swinging any side door he passes; true once he stands there.
     */
    private boolean walkTo(int goalX) {
        int oldX = x;
        facingLeft = goalX < x;
        x = goalX < x ? Math.max(goalX, x - 3) : Math.min(goalX, x + 3);
        int[] doors = game.map.slotPositions;
        for (int i = 0; i < doors.length / 2; i++) {
            if (Tiles.floorAt(doors[i * 2 + 1]) == Tiles.floorAt(y0) && (oldX < doors[i * 2]) != (x < doors[i * 2])) {
                visible = true;
                z = i;
                doRewind = 0;
            }
        }
        return x == goalX;
    }

    /**
     * Fires every prank set at this place, else starts work there.
     */
    private void arrive() {
        byte[][] rows = game.map.mapEntries;
        boolean fired = false;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][4] == 2 && rows[i][2] == place) {
                rows[i][4] = 3;
                fired = true;
            }
        }
        if (fired) {
            triggered = true;
            origin = false;
            setState((byte) 5);
        } else {
            work();
        }
    }

    private void work() {
        origin = true;
        setState((byte) 1);
        if (MapScreen.stage == 4 && place == 7) {
            // the bowling ball rolls out
            MapScreen.animating = true;
            MapScreen.reversing = false;
            MapScreen.animStep = 0;
        }
    }

    private void setOff() {
        origin = false;
        byte[] places = places();
        route = (route + 1) % places.length;
        place = places[route];
        setState((byte) 2);
    }

    /**
     * The places of the rows in order; 25 stands for both 11 and 8.
     */
    private byte[] places() {
        byte[][] rows = game.map.mapEntries;
        byte[] list = new byte[rows.length * 2];
        int n = 0;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][2] == 25) {
                list[n++] = 11;
                list[n++] = 8;
            } else {
                list[n++] = rows[i][2];
            }
        }
        byte[] places = new byte[n];
        System.arraycopy(list, 0, places, 0, n);
        return places;
    }

    private int placeX(int place) {
        short[] box = game.map.itemBoxes[place];
        return box[0] + box[2] / 2;
    }

    private int placeFloor(int place) {
        short[] box = game.map.itemBoxes[place];
        return Tiles.floorAt(box[1] + box[3]);
    }

    public final void setState(byte state) {
        lastY = y;
        y = state;
        frameTimer = 0;
    }

    public final void draw() {
        if (y == 0 && x == game.map.panelPositions[door * 2]) {
            return;
        }
        if (y == 5) {
            int group = 8 + game.tick % 8;
            Tiles.setMetricsC(group);
            Tiles.drawGroupC(x, y0, group, facingLeft);
        } else {
            int group = y == 1 ? 0 : 1 + game.tick % 6;
            Tiles.setMetricsB(group);
            Tiles.drawGroupB(x, y0, group, facingLeft);
        }
    }

    /**
     * True while he stands at place, reacting when reacting is set, else working.
     */
    public final boolean standsAt(boolean reacting, byte place) {
        return this.place == place && y == (reacting ? 5 : 1);
    }

    public static void cinitclone() {
        listening = false;
        triggered = false;
    }

    public static void clears() {
        listening = false;
        triggered = false;
        game = null;
    }
}
