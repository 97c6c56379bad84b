/*
 * Exercises the screens outside play by setting MainCanvas's screen state, feeding keys and game
 * actions through the Phone helpers, and checking the static screenState, counter, stage and level
 * fields. Those fields are static and confirmations and progress are written to a record store, so
 * state carries from one test to the next and @Order fixes the sequence. The quit test has order
 * 100 so that it runs last, because it expects GameMIDlet.instance to be null afterwards. Tests
 * that raise maxLevel set it back to 0 so later tests start from the same baseline.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Phone.action;
import static unnamed.Phone.frames;
import static unnamed.Phone.press;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.util.Menu;

/**
 * The screens outside play, driven through MainCanvas's key handler and paint.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {

    @Test
    @Order(1)
    void introLogosLeadToTheMainMenu() throws Exception {
        Phone.canvas();
        MainCanvas.setState((byte) -1);
        // Capped at 300 frames so that an intro that never reaches the main menu fails the
        // assertion instead of looping forever.
        for (int i = 0; i < 300 && MainCanvas.screenState != 2; i++) {
            frames(1);
        }
        assertEquals(2, MainCanvas.screenState);
    }

    @Test
    @Order(2)
    void mainMenuWrapsBothWaysAndFireChooses() throws Exception {
        Phone.canvas();
        MainCanvas.setState((byte) 2);
        frames(1);
        // From entry 0, LEFT wraps to entry 4 and RIGHT wraps back to 0, which shows the menu has
        // five entries.
        action(Canvas.LEFT);
        assertEquals(4, MainCanvas.counter);
        action(Canvas.RIGHT);
        assertEquals(0, MainCanvas.counter);
        // RIGHT moves to entry 1, and FIRE on it opens state 4, the settings screen.
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        assertEquals(4, MainCanvas.screenState);
    }

    @Test
    @Order(3)
    void newGameShowsTheOpeningMenuUntilItIsConfirmed() throws Exception {
        Phone.canvas();
        MainCanvas.setState((byte) 2);
        action(Canvas.FIRE);
        assertEquals(1, MainCanvas.screenState);
        frames(1);
        press(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.screenState);

        // The first FIRE starts a new game and the second confirms the opening menu, which lands
        // on level select (state 10).
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        assertEquals(10, MainCanvas.screenState);
        // a later run finds the confirmation in the record store
        assertTrue(new Menu(240, 320, "text", false, null, null).isActivated());
        // With the confirmation saved, FIRE from the main menu now goes straight to level select.
        MainCanvas.setState((byte) 2);
        action(Canvas.FIRE);
        assertEquals(10, MainCanvas.screenState);
    }

    @Test
    @Order(4)
    void settingsSwitchMusicAndReturnToTheScreenThatOpenedThem() throws Exception {
        Phone.canvas();
        // State 3 is the in-play menu that SOFT_LEFT opens during play, and settings must return
        // to it.
        MainCanvas.setState((byte) 3);
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        assertEquals(4, MainCanvas.screenState);
        action(Canvas.UP);
        action(Canvas.FIRE);
        assertEquals(1, MenuState.soundMode);
        assertEquals(3, MainCanvas.screenState);

        // Opening settings again puts the cursor at 1, matching the soundMode just chosen.
        MainCanvas.setState((byte) 4);
        assertEquals(1, MainCanvas.counter);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals(0, MenuState.soundMode);
    }

    @Test
    @Order(5)
    void guidePagesClampAtBothEnds() throws Exception {
        Phone.canvas();
        // The main menu is entered first so that SOFT_RIGHT on the guide has state 2 to return to.
        MainCanvas.setState((byte) 2);
        MainCanvas.setState((byte) 5);
        frames(1);
        // Two RIGHT presses stop at page 1 and two LEFT presses stop at page 0, so the guide has
        // two pages.
        action(Canvas.RIGHT);
        action(Canvas.RIGHT);
        assertEquals(1, MainCanvas.counter);
        action(Canvas.LEFT);
        action(Canvas.LEFT);
        assertEquals(0, MainCanvas.counter);
        press(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.screenState);
    }

    @Test
    @Order(6)
    void aboutAndTheQuitPromptReturnWithTheirKeys() throws Exception {
        Phone.canvas();
        MainCanvas.setState((byte) 2);
        MainCanvas.setState((byte) 6);
        action(Canvas.FIRE);
        assertEquals(2, MainCanvas.screenState);
        MainCanvas.setState((byte) 13);
        press(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.screenState);
    }

    @Test
    @Order(7)
    void levelSelectMovesOnlyOverUnlockedSlots() throws Exception {
        Phone.canvas();
        // With maxLevel 1 and stage 1 the cursor starts at 2; DOWN cannot move past it, and three
        // UP presses clamp at 0.
        MainCanvas.maxLevel = 1;
        MapScreen.stage = 1;
        MainCanvas.setState((byte) 10);
        assertEquals(2, MainCanvas.counter);
        action(Canvas.DOWN);
        action(Canvas.DOWN);
        assertEquals(2, MainCanvas.counter);
        action(Canvas.UP);
        action(Canvas.UP);
        action(Canvas.UP);
        assertEquals(0, MainCanvas.counter);
        MainCanvas.maxLevel = 0;
    }

    @Test
    @Order(8)
    void aSlotOpensItsStoryAndFireLoadsTheLevel() throws Exception {
        Phone.canvas();
        MapScreen.stage = 0;
        MainCanvas.setState((byte) 10);
        // The first FIRE stays in state 10 with stage 0 and shows the slot's story; the next FIRE
        // moves to loading (11), and 32 frames reach play (7).
        action(Canvas.FIRE);
        assertEquals(10, MainCanvas.screenState);
        assertEquals(0, MapScreen.stage);
        frames(1);
        action(Canvas.FIRE);
        assertEquals(11, MainCanvas.screenState);
        frames(32);
        assertEquals(7, MainCanvas.screenState);
        GameState game = Phone.game();
        // Checks the loaded level: four map entries, no items, and the player at x 600.
        assertEquals(4, game.map.mapEntries.length);
        assertEquals(0, game.items.size());
        assertEquals(600, game.player.x);
    }

    @Test
    @Order(9)
    void slotZeroStartsTheTutorial() throws Exception {
        Phone.canvas();
        // Slot 0 keeps stage 6 and skips the story, so a single FIRE goes straight to loading.
        MapScreen.stage = 6;
        MainCanvas.setState((byte) 10);
        assertEquals(0, MainCanvas.counter);
        action(Canvas.FIRE);
        assertEquals(11, MainCanvas.screenState);
        assertEquals(6, MapScreen.stage);
        frames(32);
        assertEquals(7, MainCanvas.screenState);
    }

    @Test
    @Order(10)
    void inPlayTheSoftKeysOpenTheMenuAndPause() throws Exception {
        Phone.play(0);
        press(Phone.SOFT_LEFT);
        assertEquals(3, MainCanvas.screenState);
        action(Canvas.FIRE);
        assertEquals(7, MainCanvas.screenState);
        press(Phone.SOFT_RIGHT);
        assertEquals(9, MainCanvas.screenState);
        // While paused (state 9), frames must leave the game tick unchanged.
        short tick = Phone.game().tick;
        frames(3);
        assertEquals(tick, Phone.game().tick);
        press(Phone.SOFT_RIGHT);
        assertEquals(7, MainCanvas.screenState);
        // hideNotify during play must pause the game, as the platform calls it when the canvas is
        // hidden.
        Phone.canvas().hideNotify();
        assertEquals(9, MainCanvas.screenState);
    }

    @Test
    @Order(11)
    void theHighestStageReachedSurvivesARestart() throws Exception {
        Phone.canvas();
        MainCanvas.maxLevel = 4;
        // Saves, clears and reloads; loading also sets MapScreen.stage to the stored value, 4.
        MainCanvas.saveProgress();
        MainCanvas.maxLevel = 0;
        MainCanvas.loadProgress();
        assertEquals(4, MainCanvas.maxLevel);
        assertEquals(4, MapScreen.stage);
        MainCanvas.maxLevel = 0;
    }

    @Test
    @Order(100)
    void quitSavesProgressAndEndsTheMidlet() throws Exception {
        Phone.canvas();
        MainCanvas.maxLevel = 2;
        MainCanvas.setState((byte) 13);
        press(Phone.SOFT_LEFT);
        assertNull(GameMIDlet.instance);
        // Quitting must have written maxLevel 2 into the first byte of record 1.
        RecordStore store = RecordStore.openRecordStore("gameHell", false);
        assertEquals(2, store.getRecord(1)[0]);
        store.closeRecordStore();
    }
}
