/*
 * Plays levels through the headless phone. Phone.play opens a stage, press and action send keys
 * straight to the canvas, frames paints frames one at a time, and the assertions read GameState
 * and its kid, neighbour and map directly. Some tests call the neighbour's update without
 * painting, to run his route on its own. Every test shares one phone and the canvas's static
 * fields, so a test that changes maxLevel sets it back. Positions use two floor lines: y0 250 is
 * the lower floor and 122 the upper, as the stairs test shows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Phone.action;
import static unnamed.Phone.frames;
import static unnamed.Phone.play;
import static unnamed.Phone.press;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;

/**
 * Play, through MainCanvas's frames and keys as the kid, the neighbour and the house are joined in
 * GameState.
 */
class PlayTest {
    private static final int KEY_PRANK = Canvas.KEY_NUM5;

    /** Paints frames until the kid stands idle again, at most limit. */
    private static void untilIdle(GameState game, int limit) throws Exception {
        // One frame is painted before the check, so a key pressed just before has a frame to take
        // the kid out of idle (y 10) before the wait can end.
        frames(1);
        for (int i = 0; i < limit && game.player.y != 10; i++) {
            frames(1);
        }
    }

    /**
     * Writes the kid's spot directly after the level opens. No frame is painted, so the new spot
     * takes effect on the caller's next frame.
     */
    private static GameState kidAt(int stage, int x, int floorY) throws Exception {
        GameState game = play(stage);
        game.player.x = x;
        game.player.y0 = floorY;
        return game;
    }

    @Test
    void theKidWalksSneaksAndSwingsSideDoors() throws Exception {
        GameState game = play(0);
        action(Canvas.LEFT);
        frames(2);
        assertEquals(590, game.player.x);
        boolean swung = false;
        for (int i = 0; i < 12; i++) {
            frames(1);
            // The |= keeps the swing once it has been seen in any of the 12 frames. A swing is the
            // kid's y reading 7 with z naming side door 1 while visible is set.
            swung |= game.player.y == 7 && game.player.z == 1 && game.player.visible;
        }
        assertTrue(swung);
        untilIdle(game, 20);
        assertTrue(game.player.x < 560);

        // Key 7 held with LEFT sneaks: the 12 frames after the first move the kid 12 px, one a
        // frame.
        press(Canvas.KEY_NUM7);
        action(Canvas.LEFT);
        frames(1);
        int x = game.player.x;
        frames(12);
        assertEquals(x - 12, game.player.x);
        Phone.release(Phone.canvas().getKeyCode(Canvas.LEFT));
        assertEquals(10, game.player.y);

        // sneaking stopped past the sixth step walks on at the plain pace
        action(Canvas.LEFT);
        frames(7);
        press(Canvas.KEY_NUM7);
        x = game.player.x;
        frames(1);
        assertEquals(x - 5, game.player.x);
    }

    @Test
    void theStairsLeadToTheOtherFloor() throws Exception {
        GameState game = kidAt(0, 490, 250);
        action(Canvas.UP);
        untilIdle(game, 80);
        assertEquals(122, game.player.y0);
        assertEquals(1, Tiles.regionAt(game.player.x, game.player.y0));
    }

    @Test
    void theBoxHidesTheKidUntilDown() throws Exception {
        GameState game = kidAt(0, 300, 250);
        action(Canvas.UP);
        frames(30);
        assertEquals(7, game.player.y);
        // ang -1 is what GameState.updateWorld reads as hidden, since its catch needs player.ang
        // >= 0; getting down restores it.
        assertEquals(-1, game.player.ang);
        action(Canvas.DOWN);
        untilIdle(game, 30);
        assertEquals(250, game.player.y0);
        assertTrue(game.player.ang >= 0);
    }

    @Test
    void aRedArrowAddsItsPranksAndTheCursorWraps() throws Exception {
        GameState game = kidAt(1, 95, 250);
        action(Canvas.UP);
        untilIdle(game, 30);
        assertEquals(2, game.items.size());
        // Column 2 of a row is the place the neighbour visits for that prank, as Options.places
        // reads it, so the two new rows belong to places 4 and 15.
        assertEquals(4, ((byte[]) game.items.elementAt(0))[2]);
        assertEquals(15, ((byte[]) game.items.elementAt(1))[2]);

        // Key 3 steps the cursor forward and wraps from the last row (1) to 0; key 1 steps back
        // and wraps from 0 to 1.
        press(Canvas.KEY_NUM3);
        assertEquals(1, game.itemIndex);
        press(Canvas.KEY_NUM3);
        assertEquals(0, game.itemIndex);
        press(Canvas.KEY_NUM1);
        assertEquals(1, game.itemIndex);

        // a red arrow already visited gives nothing more
        action(Canvas.UP);
        untilIdle(game, 30);
        assertEquals(2, game.items.size());
    }

    @Test
    void aBlueArrowDoesTheSelectedPrankAndRefusesAWrongOne() throws Exception {
        GameState game = kidAt(1, 95, 250);
        action(Canvas.UP);
        untilIdle(game, 30);
        // Moves the kid to the blue arrow next to the red one just visited.
        game.player.x = 115;

        action(Canvas.UP);
        frames(6);
        assertEquals(6, game.player.y);
        // With the cursor on row 0 (place 4) the prank is refused: the kid's state changes to 3 at
        // once and the list keeps both rows.
        press(KEY_PRANK);
        assertEquals(3, game.player.y);
        untilIdle(game, 30);

        press(Canvas.KEY_NUM3);
        action(Canvas.UP);
        frames(6);
        press(KEY_PRANK);
        frames(20);
        // After the second try with the cursor on row 1, row 4 is the place-15 prank. State 2
        // marks it as set and waiting for the neighbour, and the done prank has left the list.
        byte[] row = game.map.mapEntries[4];
        assertEquals(2, row[4]);
        assertEquals(1, game.items.size());
        assertEquals(1, Tiles.buttonPoses[5]);
    }

    @Test
    void theScreenShowsThePrankListTheCountAndTheTimeLeft() throws Exception {
        GameState game = kidAt(1, 95, 250);
        // GameState.draw puts the list at the top left and the count and seconds right-aligned at
        // the top right. Before the arrow only the right box has anything drawn.
        assertFalse(Phone.drawn(0, 0, 120, 40));
        assertTrue(Phone.drawn(180, 0, 60, 30));
        action(Canvas.UP);
        untilIdle(game, 30);
        assertTrue(Phone.drawn(0, 0, 120, 40));
    }

    @Test
    void theNeighbourWalksHisRouteOverBothFloorsAndAPrankFiresWhereHeArrives() throws Exception {
        GameState game = play(1);
        Options neighbour = game.target;
        byte[] row = game.map.mapEntries[4];
        // Sets the prank directly. Options.arrive fires rows in state 2 at his place, so the loop
        // ends the tick he reaches place 15.
        row[4] = 2;
        boolean stairs = false;
        for (int i = 0; i < 700 && row[4] == 2; i++) {
            neighbour.update();
            stairs |= neighbour.y == 0;
        }
        assertTrue(stairs);
        assertEquals(250, neighbour.y0);
        assertEquals(3, row[4]);
        assertTrue(Options.triggered);
        assertEquals(5, neighbour.y);
        assertTrue(neighbour.standsAt(true, (byte) 15));
    }

    @Test
    void theRouteVisitsBothPlacesOfItem25AndFollowsARowWhosePlaceChanges() throws Exception {
        GameState game = play(5);
        Options neighbour = game.target;
        game.map.mapEntries[0][2] = 4;
        java.util.Vector places = new java.util.Vector();
        for (int i = 0; i < 3000 && places.size() < 12; i++) {
            neighbour.update();
            // y 1 with frameTimer 0 is seen only on the tick work ran, because update increments
            // frameTimer before its switch and setState zeroes it.
            if (neighbour.y == 1 && neighbour.frameTimer == 0) {
                places.addElement(Integer.valueOf(neighbour.place));
            }
        }
        // He starts working at row 0's old place, so the first entry is route position 1. After
        // the wrap, position 0 reads row 0's new place 4, because setOff rebuilds the list from
        // column 2. Both 11 and 8 come from a place 25.
        assertEquals("[18, 3, 12, 17, 11, 8, 11, 8, 9, 15, 4, 18]", places.toString());
    }

    @Test
    void starSendsTheCameraToTheNeighbourUntilAnotherKey() throws Exception {
        GameState game = play(0);
        assertEquals(448, MapScreen.scrollX);
        press(Canvas.KEY_STAR);
        assertTrue(Options.listening);
        frames(1);
        assertEquals(0, MapScreen.scrollX);
        // Any other key, here 6, ends listening, and the view follows the kid again.
        press(Canvas.KEY_NUM6);
        frames(1);
        assertFalse(Options.listening);
        assertEquals(448, MapScreen.scrollX);
    }

    @Test
    void seenInHisRoomTheKidIsCaughtAndTheRetryMenuReloadsTheLevel() throws Exception {
        GameState game = kidAt(0, 150, 122);
        // The kid is put in the neighbour's room. The first frame's updateWorld catches him and
        // endLevel locks input.
        frames(1);
        assertTrue(game.gameOver);
        assertTrue(game.inputLocked);
        // GameState.update raises retryMenu once tick - finishTick reaches 20.
        frames(21);
        assertTrue(game.retryMenu);
        // DOWN then UP leaves the cursor on the first option, which reloads through the loading
        // state 11.
        action(Canvas.DOWN);
        action(Canvas.UP);
        action(Canvas.FIRE);
        assertEquals(11, MainCanvas.screenState);
        frames(32);
        // The reload replaces the level, so it is read again through Phone.game rather than from
        // the old game.
        assertFalse(Phone.game().gameOver);

        game = play(0);
        game.player.x = 150;
        game.player.y0 = 122;
        // One frame for the catch and 21 for the menu; DOWN then picks the second option.
        frames(22);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals(2, MainCanvas.screenState);
    }

    @Test
    void aKidHiddenInTheBoxIsNotSeen() throws Exception {
        GameState game = kidAt(0, 300, 250);
        action(Canvas.UP);
        frames(30);
        // Puts the neighbour 20 px from the hidden kid on the same floor.
        game.target.x = 320;
        game.target.y0 = 250;
        frames(5);
        assertFalse(game.gameOver);
        action(Canvas.DOWN);
        // Once he is out of the box his ang is back at 0 or above, and the catch goes through.
        frames(20);
        assertTrue(game.gameOver);
    }

    @Test
    void whenTheTimeRunsOutPlayStopsButNotInTheTutorial() throws Exception {
        GameState game = play(0);
        // The expected result has update see tick 2999 on the first frame and 3000 on the next,
        // which meets TIME_LIMIT.
        game.tick = 2999;
        frames(1);
        assertFalse(game.gameOver);
        frames(1);
        assertTrue(game.gameOver);
        frames(20);
        assertTrue(game.failed);

        game = play(6);
        // update skips the time check on stage 6, so a tick past the limit changes nothing.
        game.tick = 3100;
        frames(1);
        assertFalse(game.gameOver);
    }

    @Test
    void everyPrankFiredOpensTheNextStageAndSavesIt() throws Exception {
        MainCanvas.maxLevel = 0;
        GameState game = play(0);
        for (int i = 0; i < game.map.mapEntries.length; i++) {
            game.map.mapEntries[i][4] = 3;
        }
        frames(1);
        assertTrue(game.finished);
        frames(24);
        assertEquals(7, MainCanvas.screenState);
        frames(1);
        assertEquals(10, MainCanvas.screenState);
        assertEquals(1, MapScreen.stage);
        // Clearing maxLevel before loadProgress shows that the 1 comes from the saved value and
        // not from the field left in memory.
        MainCanvas.maxLevel = 0;
        MainCanvas.loadProgress();
        assertEquals(1, MainCanvas.maxLevel);

        game = play(5);
        for (int i = 0; i < game.map.mapEntries.length; i++) {
            game.map.mapEntries[i][4] = 3;
        }
        frames(27);
        assertEquals(12, MainCanvas.screenState);
        frames(21);
        assertEquals(2, MainCanvas.screenState);
        // maxLevel is static, so it is reset here to leave the next test unaffected.
        MainCanvas.maxLevel = 0;
    }

    @Test
    void theTutorialShowsItsHintsInTurnAndEndsInLevelSelect() throws Exception {
        GameState game = play(6);
        assertTrue(MainCanvas.targetReached);
        action(Canvas.FIRE);
        assertEquals(1, MainCanvas.missionIndex);
        assertFalse(MainCanvas.targetReached);

        // step 4: the kid on the top floor, left of the stair door
        MainCanvas.missionIndex = 4;
        game.player.x = 430;
        game.player.y0 = 122;
        frames(1);
        assertTrue(MainCanvas.targetReached);
        int x = game.target.x;
        // targetFrozen holds while missionIndex is below 5 on stage 6, so the neighbour does not
        // move in these 100 frames.
        frames(100);
        assertEquals(x, game.target.x);
        action(Canvas.FIRE);
        assertEquals(5, MainCanvas.missionIndex);
        // update sets targetFrozen on each frame, so the new missionIndex takes effect only after
        // a frame.
        frames(1);
        assertFalse(game.targetFrozen);

        game.map.mapEntries[0][4] = 2;
        for (int i = 0; i < 100 && !MainCanvas.targetReached; i++) {
            frames(1);
        }
        assertTrue(Options.triggered);
        assertEquals(5, game.target.y);
        action(Canvas.FIRE);
        frames(12);
        assertTrue(game.finished);
        assertTrue(MainCanvas.targetReached);
        action(Canvas.FIRE);
        assertEquals(10, MainCanvas.screenState);
        assertEquals(0, MapScreen.stage);
    }

    @Test
    void stage4sPhoneCallsTheNeighbourAndHisWorkRollsTheBowlingBall() throws Exception {
        GameState game = play(4);
        byte[] phone = game.map.mapEntries[0];
        game.items.addElement(phone);
        press(KEY_PRANK);
        assertTrue(MapScreen.hasPendingEvent);
        assertEquals(2, phone[4]);
        frames(21);
        assertFalse(MapScreen.hasPendingEvent);
        // In walking state 2 on stage 4, a ringing phone (row 0 in state 2) sends him to place 0
        // and steps his route back by one, so his route resumes where it was.
        for (int i = 0; i < 100 && phone[4] == 2; i++) {
            game.target.update();
        }
        assertEquals(3, phone[4]);

        for (int i = 0; i < 300 && !game.target.standsAt(false, (byte) 7); i++) {
            game.target.update();
        }
        assertTrue(MapScreen.animating);
        assertFalse(MapScreen.reversing);
        // work zeroes frameTimer; the 60th update reaches 60 in case 1 and sets reversing.
        for (int i = 0; i < 61; i++) {
            game.target.update();
        }
        assertTrue(MapScreen.reversing);

        // unanswered for 150 frames, the phone stops ringing
        game = play(4);
        phone = game.map.mapEntries[0];
        game.items.addElement(phone);
        game.target.x = 20;
        game.target.y0 = 250;
        press(KEY_PRANK);
        frames(151);
        assertEquals(0, phone[4]);
    }

    @Test
    void stage5sKeyPranksWaitForTheNeighboursKeyAndTheDogStartlesTheKid() throws Exception {
        GameState game = play(5);
        game.items.addElement(game.map.mapEntries[7]);
        // Row 7's prank matches place 9 only once the neighbour holds his key.
        assertFalse(game.map.matchesItem((byte) 9));
        // The test expects his first stop to be place 9. After 60 ticks of work there, case 1 sets
        // hasKey.
        for (int i = 0; i < 60; i++) {
            game.target.update();
        }
        assertTrue(game.target.hasKey);
        assertTrue(game.map.matchesItem((byte) 9));

        game = kidAt(5, 150, 122);
        // Moves the neighbour away from the kid's spot.
        game.target.x = 600;
        frames(2);
        assertEquals(4, game.player.y);
    }

    @Test
    void anItem25PrankTakesEitherOfItsTwoPlaces() throws Exception {
        GameState game = play(5);
        game.items.addElement(game.map.mapEntries[5]);
        // Row 5's place is 25, which stands for both 11 and 8 but not for 7.
        assertTrue(game.map.matchesItem((byte) 11));
        assertTrue(game.map.matchesItem((byte) 8));
        assertFalse(game.map.matchesItem((byte) 7));
        assertNotEquals(0, game.map.itemCounts[11]);
    }
}
