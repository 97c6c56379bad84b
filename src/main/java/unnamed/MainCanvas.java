/*
 * Runs the game's screens on a full-screen Canvas. A byte screenState decides what paint queues
 * into DrawQueue and how keyPressed reacts, and setState switches it, records the previous state
 * for back navigation, zeroes the shared counter and does per-state setup. Each paint first
 * applies transitions driven by gameplay, such as a finished level or the end of loading. It then
 * queues the current screen's images and text, and drawSprites sorts that queue by layer and draws
 * it before the soft-key labels are painted on top. The counter is reused per state as intro frame
 * count, menu cursor, page index, slot choice or loading step. The highest reached level is stored
 * as one byte in a record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import app.util.Menu;

/**
 * Screen controller: paint queues the current screen, drawSprites flushes it, and the key handlers
 * move between numbered states through setState. Most state is static and shared across screens.
 */
public final class MainCanvas extends Canvas
{

    /**
     * Menu shown in state 1. It is built once in the constructor and driven by moveUp, moveDown,
     * select and cancel from keyPressed; it draws straight onto the Graphics instead of through
     * DrawQueue.
     */
    private Menu menu;
    /**
     * Image 28 fetched in the constructor for the Menu; it stays null if fetching threw, and null
     * is then passed to Menu as is.
     */
    private Image logo;
    /**
     * Current screen. The values -3 to 0 are intro logos, and paint, keyPressed, keyReleased,
     * showNotify and hideNotify all branch on it.
     */
    static byte screenState;
    /**
     * Per-state working value that setState zeroes and some states then seed. It serves as intro
     * frame count, menu cursor, settings row, page index, slot cursor, loading step or credits
     * timer, depending on screenState.
     */
    static int counter = 0;
    /**
     * Entry ids of the current main or in-game menu, replaced on every paint of states 2 and 3.
     * keyPressed wraps counter with this array's length, and itemIds[counter] * 22 picks the
     * highlighted row of sprite 39.
     */
    private byte[] itemIds = new byte[5];
    /**
     * Page total from the most recent drawPagedText call made during paint. keyPressed clamps
     * RIGHT presses to pageCount - 1, so it always uses the count from the last frame drawn.
     */
    private static int pageCount;
    /**
     * Slot chosen on the level screen, 1 to 6. In detail view it picks the slot avatar and the
     * three-string block of stories at selectedIndex * 3.
     */
    private byte selectedIndex;
    /**
     * Highest stage reached, kept in the record store. The slot cursor may go down to maxLevel +
     * 1, and drawSlot shows locked art only for ranks above that, so every selectable slot is
     * drawn unlocked.
     */
    static byte maxLevel;
    /**
     * Step of the stage-6 mission sequence. paint tests one condition per step, FIRE advances it,
     * and reaching 7 after the level is finished returns to level select.
     */
    static byte missionIndex;
    /**
     * Set true at step 5 of every loading animation and by choosing slot 0; setState(10) clears
     * it. It only affects play together with MapScreen.stage == 6.
     */
    static boolean missionActive;
    /**
     * True once the current stage-6 step's condition is met and the game waits for FIRE. While it
     * is true, player and target updates are skipped and keys page the hint instead of moving the
     * player.
     */
    static boolean targetReached;
    /**
     * Small plain system font created in cinitclone; the constructor copies it into font and
     * measures with it.
     */
    private static Font menuFont;
    static Font font;
    /**
     * Colour for text and soft-key labels.
     */
    private int textColor = 0xf8dc9f;
    /**
     * Background fill for the settings, guide, about, credits and quit screens.
     */
    private int dimColor = 0x322222;

    /**
     * Fixed to 240 by 320 in cinitclone rather than read from the canvas; every layout position
     * below is computed from these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Indexed by screenState; paint only draws a pair when the state is 0..16, so the negative
     * intro states show no labels.
     */
    private String[][] softKeyLabels = new String[][]
        {
        {"", ""},               //0 
        {"", ""},               //1
        {"", ""},               //2
        {"", ""},               //3
        {"Chọn", ""},           //4
        {"", "Quay lại"},       //5
        {"", "Quay lại"},       //6
        {"", ""},               //7
        {"", ""},               //8
        {"", ""},               //9
        {"", ""},               //10
        {"", ""},               //11
        {"", ""},               //12 
        {"Chọn", "Quay lại"},   //13
        {"Chọn", "Quay lại"},   //14
        {"Chọn", "Quay lại"},   //15
        {"", ""}                //16 
    };                                  
    /**
     * Width of a sample string in the menu font. Three times this value sets how far left of
     * centre the settings selection dot sits.
     */
    private static int labelWidth;
    /**
     * Menu font height, used for line spacing on the about screen and for the dot's vertical
     * offset.
     */
    private static int fontHeight;

    /**
     * State in force before the last setState call. Settings, guide, about and quit return to it,
     * so opening settings from the in-game menu comes back to the in-game menu.
     */
    private static byte previousState;
    private boolean useNumericKeys;       //set when key -6 reports DOWN, so it is not treated as a soft key
    private boolean pending = false;
    /**
     * Loading meter length: paint leaves state 11 for 7 once counter reaches animLength + 1, that
     * is 31 frames.
     */
    private byte animLength = 30; //animation length
    /**
     * Image id that updateIntro queues each frame, chosen when counter is 0.
     */
    private byte frameIndex = 0;     //image shown in the logo animation
    /**
     * When true, the level screen shows the story of selectedIndex instead of the slot grid, and
     * LEFT/RIGHT page the story while UP/DOWN do nothing.
     */
    private static boolean inDetail = false;
    /**
     * The single game session. It is created in the constructor and its fields are reset at step 5
     * of each loading animation rather than being replaced.
     */
    private static GameState gameState;
    private static String recordStoreName = "gameHell";

    /**
     * Runs once when the class loads, before any constructor, so menuFont and the screen size are
     * set when the constructor reads them.
     */
    static
    {
        Static.regClass(7);
        cinitclone();
    }

    /**
     * Order matters here: font must be taken from menuFont before any text is measured, and
     * gameState must exist before paint can reach states 7, 9 or 11.
     */
    public MainCanvas()
    {
        this.setFullScreenMode(true);
        try
        {
            // On devices where key code -6 reports the DOWN game action, that key is treated as
            // down in mapKey instead of as the left soft key. getGameAction may throw for a code
            // the device does not know; the exception is swallowed and the flag stays false.
            if (this.getGameAction(-6) == Canvas.DOWN)
            {
                useNumericKeys = true;
            }
        }
        catch (RuntimeException ex)
        {
        }


        labelWidth = (font = MainCanvas.menuFont).stringWidth("Rộng");
        fontHeight = font.getHeight();
        gameState = new GameState();
        new MenuState();
        // The intro starts at -1, so the logos run -1, 0 and then the main menu (state 2).
        // previousState takes the default 0 here.
        setState((byte) -1);
        try
        {
            // A failure to load image 28 is ignored, and logo then stays null.
            logo = DrawQueue.getImage(28);
        }
        catch (Exception ex)
        {
        }
        menu = new Menu(screenWidth, screenHeight,
                "Crack bởi: ExampleUser", false, logo,
                GameMIDlet.instance);
    }

    /**
     * Every switch of screen goes through here. counter is zeroed first so each screen starts from
     * its own first entry, page or frame, and the case blocks then do the setup the new state
     * needs.
     */
    public static void setState(byte screenStateCode)
    {
        MainCanvas.counter = 0;
        // Recorded even when the new state equals the old one, so re-entering a state makes it its
        // own back target.
        MainCanvas.previousState = MainCanvas.screenState;

        MainCanvas.screenState = screenStateCode;
        switch (MainCanvas.screenState)
        {

            // Entering the main menu stops music and frees every cached image; the menu images are
            // then fetched again by the queue when drawn.
            case 2: //start menu
                MenuState.stopSound();
                DrawQueue.releaseAll();
                break;
            case 4:
                // Puts the settings cursor on the row matching the stored soundMode, 0 for the
                // upper row and 1 for the lower.
                MainCanvas.counter = MenuState.soundMode;
                break;
            // loading mission config, executed only once
            case 10:
                // Before level select, images are freed and the collector gets a 200 ms pause, so
                // the next level's images load into as much free heap as possible.
                MenuState.stopSound();
                DrawQueue.releaseAll();
                System.gc();
                try
                {
                    Thread.sleep(200L);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
                // Clearing the mission flags here means no stage-6 step condition is tested until
                // loading (state 11) sets missionActive again.
                MainCanvas.targetReached = false;
                MainCanvas.missionActive = false;
                inDetail = false;
                missionIndex = 0;
                // Puts the cursor on the slot of the current stage. Slot k holds stage k - 1 and
                // slot 0 holds stage 6, so stage 2 gives slot 3 and stage 6 gives slot 0.
                MainCanvas.counter = (MapScreen.stage + 1) % 7;
                break;
            case 11:
                DrawQueue.releaseAll();
                // Music starts only when loading follows level select; a retry from the game also
                // enters state 11 but keeps the current music. The track is 0 for stage 6 and
                // otherwise stage / 2, so stages 0-1 get track 0, 2-3 track 1 and 4-5 track 2.
                if (MainCanvas.previousState == 10)
                {
                    MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
                }
                break;
        }
    }

    private static void drawFrame(int color)
    {
        // Queues a filled rectangle over the whole 240 by 320 screen in the given colour, used as
        // each screen's background.
        DrawQueue.queueRect((byte) 1, 0, 0, screenWidth, screenHeight, true, 20, color, 0);
    }

    /**
     * Shows one intro logo per state. At counter 0 it fetches that state's image and releases the
     * previous logo's image; after 46 counted calls it moves to the next state (-3, -2, -1, 0,
     * then the main menu).
     */
    private void updateIntro()
    {
        //remember to release image
        if (MainCanvas.counter == 0)
        {
            // Each intro state releases the image of the state before it in the sequence, so only
            // the current logo stays cached.
            switch (MainCanvas.screenState)
            {
                case 0:
                    frameIndex = 28;
                    DrawQueue.releaseImage(12);
                    DrawQueue.getImage(28);
                    break;
                case -1:
                    frameIndex = 12;
                    DrawQueue.releaseImage(67);
                    DrawQueue.getImage(12);
                    break;
                case -2:
                    frameIndex = 67;
                    DrawQueue.releaseImage(0);
                    DrawQueue.getImage(67);
                    break;
                case -3:
                    frameIndex = 0;
                    DrawQueue.getImage(0);
                    break;
                default:
                    frameIndex = 0;
                    break;
            }
        }
        // The state change also sets counter to 0. The next call, made in the same paint through
        // the paint fall-through, then loads the next logo.
        if (MainCanvas.counter >= 46)
        {
            switch (MainCanvas.screenState)
            {
                case 0:
                    MainCanvas.setState((byte) 2);
                    return;
                case -1:
                    MainCanvas.setState((byte) 0);
                    return;
                case -2:
                    MainCanvas.setState((byte) -1);
                    return;
                case -3:
                    MainCanvas.setState((byte) -2);
                    return;
            }
            // Any other state reaching 46 returns without drawing.
            return;
        }
        MainCanvas.counter++;
        drawFrame(0xffffff);
        // The logo is queued at the screen centre over a white background.
        DrawQueue.queueImage(frameIndex, screenWidth / 2, screenHeight / 2, 3, (byte) 0, 100);
    }

    /**
     * Flushes the frame's draw queue. drawOrder holds item indices and layers holds each item's
     * layer, so the sort moves only indices and lower layers are drawn first.
     */
    private void drawSprites(Graphics g)
    {
        try
        {
            int i, j;
            // Insertion sort of the draw order by layer
            for (i = 1; i < DrawQueue.drawCount; i++)
            {
                // An item already at or above its predecessor's layer is left in place, so an
                // already ordered queue costs one comparison per item.
                if (DrawQueue.layers[DrawQueue.drawOrder[i]] < DrawQueue.layers[DrawQueue.drawOrder[i - 1]])
                {
                    int item = DrawQueue.drawOrder[i];
                    j = i - 1;
                    do
                    {
                        DrawQueue.drawOrder[j + 1] = DrawQueue.drawOrder[j];
                    }
                    while ((--j >= 0) && (DrawQueue.layers[item] < DrawQueue.layers[DrawQueue.drawOrder[j]]));
                    DrawQueue.drawOrder[j + 1] = item;
                }
            }
            //Draw a sprite in the queue
            for (i = 0; i < DrawQueue.drawCount; i++)
            {
                DrawQueue.drawItem(g, DrawQueue.drawOrder[i]);
            }
        }
        catch (Exception ex)
        {
            // An exception in sorting or drawing drops the rest of this frame's items but does not
            // stop paint.
            ex.printStackTrace();
        }

        // The queue is emptied even after an exception, so every paint starts queuing from zero.
        DrawQueue.drawCount = 0;
    }
    // Start drawing all components from here
    public final synchronized void paint(Graphics g)
    {

        // A finished level moves on once 25 ticks have passed since finishTick. Stage 5 goes to
        // the credits; any other stage advances and returns to level select.
        if (MainCanvas.screenState == 7)
        {
            GameState gs = gameState;
            // A finished level moves on 25 ticks after finishing. Stage 6 is left out here; its
            // end is handled by the mission steps in keyPressed.
            if (gs.finished && gs.tick - gs.finishTick >= 25 && MapScreen.stage != 6)
            {
                if (MapScreen.stage == 5)
                {
                    MainCanvas.setState((byte) 12);
                }
                else
                {
                    MapScreen.stage++;
                    MainCanvas.setState((byte) 10);
                }
                // Progress is saved only when the new stage beats the record. Example: finishing
                // stage 2 with maxLevel 2 sets stage 3, maxLevel 3 and writes it; replaying stage
                // 0 later saves nothing.
                if (MapScreen.stage > maxLevel)
                {
                    maxLevel = MapScreen.stage;
                    MainCanvas.saveProgress();
                }
            }
        }
        else
        {
            if (MainCanvas.screenState == 11)
            {
                // Loading ends when counter reaches 31; the state change takes effect in this same
                // paint, so the game frame is drawn at once.
                if (MainCanvas.counter >= animLength + 1)
                {
                    MainCanvas.setState((byte) 7);
                }
            }
        }
        // Begin queuing
        switch (MainCanvas.screenState)
        {
            // States with no case, such as 8, queue nothing; only the soft-key labels are drawn.
            default:
                break;
            // The fall-through is deliberate: it lets the loop in updateIntro hand over to the
            // next logo within the same paint.
            case -3:
                this.updateIntro();
            case -2:
                this.updateIntro();
            case -1:
                this.updateIntro();
            case 0:
                this.updateIntro();
                break;
            //Initial menu
            case 1:
                // Drawn directly onto g; nothing is queued for this state, so drawSprites draws
                // nothing afterwards.
                menu.draw(g);
                break;

            //main menu and in-game menu
            case 2:
            case 3:
                // Both menus share this layout and differ only in their entry list: five entries
                // on the main menu and four in game.
                drawFrame(0);

                if (MainCanvas.screenState == 2)
                {
                    itemIds = new byte[]
                            {
                                0, 2, 3, 4, 5
                            };
                }
                else
                {
                    if (MainCanvas.screenState == 3)
                    {
                        itemIds = new byte[]
                                {
                                    1, 2, 3, 5
                                };
                    }
                }

                // Image 28 is centred behind the menu strip.
                DrawQueue.queueImage(28, (screenWidth / 2), (screenHeight / 2), 3, (byte) 0, 100);
                //now draw items
                int x = screenWidth / 2 + 30;
                int y = screenHeight - 25;

                //Draw form
                DrawQueue.queueImage(38, x, y, 3, (byte) 0, 100);

                //Draw hightlighted item in form
                DrawQueue.queueSpriteRegion(39, x, y, 0,
                        22 * itemIds[counter], 86, 22, 3, (byte) 0, 100);

                break;

            //setting screen
            case 4:
                // Two rows sit 5 px above and below the centre line, and a filled 10 by 10 arc (a
                // dot) marks the row held in counter.
                drawFrame(dimColor);
                {
                    DrawQueue.queueText((byte) 4, "Cài đặt âm thanh:", screenWidth >>> 1, screenHeight / 8, 17, this.textColor, 1);

                    //then on off
                    //On
                    DrawQueue.queueText((byte) 4, "Mở", screenWidth / 2, (screenHeight >>> 1) - 5, 33, textColor, 2);
                    //Off
                    DrawQueue.queueText((byte) 4, "Tắt", screenWidth / 2, (screenHeight >>> 1) + 5, 17, textColor, 3);
                    int arcY;

                    {
                        // With font height h, counter 0 puts the dot at 150 - h/2 and counter 1 at
                        // 160 + h/2, so each sits beside its label.
                        arcY = (screenHeight >>> 1) - 5 - fontHeight / 2 - 5;
                        if (MainCanvas.counter == 1)
                        {
                            arcY = (screenHeight >>> 1) + 5 + fontHeight / 2 - 5;
                        }
                    }
                    DrawQueue.queueArc((byte) 2, screenWidth / 2 - labelWidth * 3 - 5, arcY, 10, 10, 0, 360, true, 20, textColor, 4);

                }
                break;

            //guide option
            case 5:
                drawFrame(dimColor);
                {
                    String[] guide =
                    {
                        ">>> Hướng dẫn:", "Bạn phải hoàn thành nhiệm", " vụ trong thời gian quy định", "Nhiệm vụ: Mũi tên màu đỏ", "Vật phẩm: Mũi tên màu xanh", " ", ">>> Phím tắt:", "Phím 4/6: Sang trái/Sang phải", "Phím 2: Lên/Xuống", "Phím 1/3: Chọn vật phẩm",
                        "Giữ phím 7: Đi nhanh/Đi khẻ",
                        "Phím 5: Đặt bẫy",
                        "Phím *: Theo dõi đối tượng", " ", " "
                    };

                    // The fifteen guide lines at ten per page give pageCount 2, and counter
                    // selects the page.
                    pageCount = drawPagedText(guide, guide.length, 20, screenWidth >>> 1, 20, (byte) 10, 0xffff00, screenHeight - 5, 100, MainCanvas.counter);
                }

                break;

            //About screen
            case 6:
                drawFrame(dimColor);
                {
                    final String[] introtext =
                    {
                        " ", "Kho Trò Chơi Mẫu", " ", "www.gameportal.example", " ", "Luôn cập nhật games mới nhất", " ", "Chúc các bạn vui vẻ."
                    };
                    final int titleFontHeight = fontHeight;
                    // Centres the title plus all text lines vertically. With eight lines and a 15
                    // px font: (320 - 9 * 15) / 2 + 3 = 95.
                    final int startHeight = (screenHeight - (introtext.length + 1) * titleFontHeight) / 2 + 3;
                    DrawQueue.queueText((byte) 4, "Fool Master 2 (Việt hóa)", screenWidth >>> 1, startHeight, 17, textColor, 1);

                    for (int i = 0; i < introtext.length; i++)
                    {
                        DrawQueue.queueText((byte) 4, introtext[i], screenWidth >>> 1, startHeight + (i + 1) * titleFontHeight, 17, textColor, 100);
                    }
                }
                break;

            //mission in play
            case 9:
            // State 9 (paused) draws the same world as state 7 but skips all updates, so the scene
            // stays frozen under the pause text.
            case 7:
                // Cleared on the screen itself: queued items are drawn in world coordinates.
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (MainCanvas.screenState != 9)
                {
                    GameState gs = gameState;
                    // The update order is session update, tick increment, world update, actor
                    // updates, and view update last, so the scroll follows where the actors ended
                    // up this tick.
                    gs.update();
                    gs.tick++;
                    gs.updateWorld();
                    // The player and target stop moving when the game is over, failed or finished,
                    // or while a stage-6 step waits for FIRE. The world and view keep updating in
                    // every case.
                    if (!((MapScreen.stage == 6 && missionActive && targetReached) || gs.gameOver || gs.failed || gs.finished))
                    {
                        gs.player.tick();
                        gs.player.checkPlatform();
                        if (!gs.targetFrozen)
                        {
                            gs.target.update();
                        }
                    }
                    gs.updateView();
                }
                gameState.draw();
                // Stage-6 steps. When a step's condition holds, targetReached is set and counter
                // is zeroed so the hint starts at page 0; most steps also set the player's ang to
                // 14 and state 10. The step only advances when FIRE is pressed.
                if (MapScreen.stage == 6 && missionActive && !targetReached)
                {
                    switch (missionIndex)
                    {
                        case 0:
                            // Step 0 fires on the first tick of the level, so the sequence opens
                            // at once.
                            if (gameState.tick == 1)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                            }
                            break;
                        case 1:
                            // Each position test uses map.panelPositions, so a step fires only
                            // when the player stands in a band relative to a map panel.
                            if (Tiles.regionAt(gameState.player.x, gameState.player.y0) == 3
                                    && gameState.player.y == 7)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                            }
                            break;
                        case 2:
                            if (Tiles.floorAt(gameState.player.y0) == 1
                                    && gameState.player.x > gameState.map.panelPositions[6] - 25
                                    && gameState.player.x < gameState.map.panelPositions[6] + 5)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                                // Step 2 also sets the player's active flag to false.
                                gameState.player.active = false;
                            }
                            break;
                        case 3:
                            if (Tiles.regionAt(gameState.player.x, gameState.player.y0) == 1
                                    && gameState.player.type == 2
                                    && gameState.player.x > gameState.map.panelPositions[2] + 70
                                    && gameState.player.x < gameState.map.panelPositions[2] + 100)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                            }
                            break;
                        case 4:
                            if (Tiles.regionAt(gameState.player.x, gameState.player.y0) == 1
                                    && gameState.player.x > gameState.map.panelPositions[2] - 100
                                    && gameState.player.x < gameState.map.panelPositions[2] - 65)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                            }
                            break;
                        case 5:
                            // Step 5 waits on Options.triggered and the target's y, and leaves the
                            // player's state as it is.
                            if (Options.triggered && gameState.target.y == 5)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                            }
                            break;
                        case 6:
                            // The last step waits more than 10 ticks after the level is finished.
                            // The regular 25-tick finish handling at the top of paint skips stage
                            // 6, so this step and keyPressed end it.
                            if (gameState.finished && gameState.tick - gameState.finishTick > 10)
                            {
                                targetReached = true;
                                MainCanvas.counter = 0;
                                gameState.player.ang = 14;
                                gameState.player.setState((byte) 10);
                            }
                    }
                }
                if (MainCanvas.screenState == 9)
                {
                    // The queue is drawn after the translation below, so the pause text adds the
                    // scroll offset back to land at the screen centre.
                    DrawQueue.queueText((byte) 4, "Tạm dừng", MapScreen.scrollX + screenWidth / 2, MapScreen.scrollY + screenHeight / 2, 33, 0xff0000, 100);
                }
                // The translation applies to drawSprites further down, so items queued in map
                // coordinates appear shifted by the scroll position.
                g.translate(-MapScreen.scrollX, -MapScreen.scrollY);
                break;
            case 10: //choose level screen
                drawStory();
                
                break;
            case 11:
                // Transition animation
                drawFrame(0);
                // One meter step per frame. Loading work is spread over frames 5, 10, 15 and 25 so
                // no single frame does all of it, and at 31 the top of paint switches to play.
                Animation.drawMeter(MainCanvas.counter, animLength, screenWidth >>> 1, screenHeight >>> 1);
                MainCanvas.counter++;
                switch (MainCanvas.counter)
                {
                    case 5:

                        // missionActive is set on every load; it has an effect only when
                        // MapScreen.stage is 6.
                        MainCanvas.targetReached = false;
                        MainCanvas.missionActive = true;
                        MainCanvas.missionIndex = 0;

                        GameState gs = gameState;
                        // Resetting the shared session in place means a retry from state 7 replays
                        // the same stage from a clean start.
                        gs.player.reset();
                        gs.map.initMapState();
                        gs.target.reset();
                        gs.items = new Vector();

                        gs.itemIndex = 0;
                        gs.scrollTop = 0;
                        //set other booleans
                        gs.inputLocked = false;
                        gs.gameOver = false;
                        gs.tick = 0;
                        gs.failed = false;
                        gs.finished = false;
                        gs.retryMenu = false;
                        gs.targetFrozen = false;
                        break;
                    case 10:
                        DrawQueue.getImage(44);
                        DrawQueue.getImage(43);
                        DrawQueue.getImage(64);
                        break;
                    case 15:
                        // The map file name is the same for every stage; the tile images named by
                        // the loaded map are then fetched.
                        gameState.map.loadMap("mapLayer_0");
                        DrawQueue.loadMapImages(gameState.map.tileNames, 1);
                        break;
                    case 25:
                        //load the marker images
                        for (int i = 0; i < Tiles.markers.length; i++)
                        {
                            // Column 2 of each marker row holds the image id to preload.
                            DrawQueue.getImage(Tiles.markers[i][2]);
                        }
                        break;
                    default:
                }
                break;
            case 12:    //credit screen
                drawFrame(dimColor);
                // The credits stay up for 21 frames: counter passes 20 on the 21st paint, and the
                // game then returns to the main menu.
                counter++;
                DrawQueue.queueText((byte) 4, "credits.example", screenWidth >>> 1, screenHeight >>> 1, 33, textColor, 100);

                if (counter > 20)
                {
                    MainCanvas.setState((byte) 2);
                }
                break;


            //quit confirm
            case 13:
                drawFrame(dimColor);
                DrawQueue.queueText((byte) 4, "Bạn muốn thoát?", screenWidth >>> 1, screenHeight >>> 1, 33, textColor, 100);
                break;
        }

        // Queued items are drawn after the switch. The soft-key labels are painted directly
        // afterwards, so they are always on top.
        this.drawSprites(g);

        // Softkeys here
        byte softkeysIndex = MainCanvas.screenState;
        // softKeyLabels has 17 rows, so only states 0 to 16 index it safely.
        if ((softkeysIndex >= 0 && softkeysIndex <= 16))
        {
            g.setColor(this.textColor);
            g.drawString(softKeyLabels[softkeysIndex][0], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(softKeyLabels[softkeysIndex][1], screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Draws one page of maxLine lines and returns the page total, rounded up: 15 lines at 10 per
     * page give 2, and 0 lines give 1 page with nothing drawn. A page just outside the range
     * wraps, so -1 with 2 pages shows page 1. The ">>" and "<<" arrows appear only when a later or
     * earlier page exists.
     */
    private static int drawPagedText(String[] lines, int count, int spacing, int x, int y, byte maxLine, int color, int arrowY, int alpha, int page)
    {
        int pageCount = ((count - 1) / maxLine) + 1;
        if (page >= pageCount || page < 0)
        {
            page = (page + pageCount) % pageCount;
        }
        int position = page * maxLine;
        for (int i = 0; i < maxLine && position + i < count; i++)
        {
            // Each line is trimmed and queued at x, stepping down by spacing from y.
            DrawQueue.queueText((byte) 4, lines[position + i].trim(), x, y + i * spacing, 0x11, color, alpha);
        }
        if (page != pageCount - 1)
        {
            // 0x24 equals Graphics.LEFT | BOTTOM and 0x28 equals RIGHT | BOTTOM, so with x + 1 and
            // x - 1 the two arrows fall on either side of the centre.
            DrawQueue.queueText((byte) 4, ">>", x + 1, arrowY, 0x24, color, alpha);
        }
        if (page != 0)
        {
            DrawQueue.queueText((byte) 4, "<<", x - 1, arrowY, 0x28, color, alpha);
        }
        return pageCount;
    }

    /**
     * Level select. In grid mode it draws seven slots and marks the one at counter. In detail mode
     * it draws the chosen slot, its two title lines and the paged story for selectedIndex.
     */
    private void drawStory()
    {
        //slot x, y
        short[] slots =
        {
            66, 31,
            115, 56,
            45, 79,
            66, 125,
            134, 102,
            115, 150,
            45, 173
        };

        DrawQueue.queueImage(59, screenWidth / 2, screenHeight / 2, 3, (byte) 0, 100);//draw form screen
        
        if (!inDetail)  //normal choosing mode
        {
            {
                //draw slots
                for (int i = 0; i < slots.length / 2; i++)
                {
                    // Passing counter as currentSlot leaves out the number badge on the selected
                    // slot, where image 60 is drawn instead.
                    drawSlot(slots[i << 1], 56 + slots[(i << 1) + 1], i, MainCanvas.counter);
                }
                //mark the selected slot
                DrawQueue.queueImage(60, slots[MainCanvas.counter << 1], 56 + slots[(MainCanvas.counter << 1) + 1], 3, (byte) 0, 100);
            }
        }
        else
        {
            // Three strings per slot (two title lines, then the story text), indexed by
            // selectedIndex * 3. Slot 0 never opens detail view, so its empty block is not shown.
            String[] stories =
            {
                "", "", "", //no story for slot 0
                "Màn 1 :", "Chào buổi sáng", " ",
                "Màn 2 :", "Xem TV chiều", " ",
                "Màn 3 :", "Sinh nhật bất ngờ", " ",
                "Màn 4 :", "Cạo râu", " ",
                "Màn 5 :", "Cảm thấy thất vọng", "  ",
                "Màn 6 :", "Bồn tắm thời gian", " "
            };
            // Byte pairs for the slot, first title line and second title line, then the story y.
            // This gives (40, 40), (112, 32), (112, 55) and 70, with 56 added to each y.
            byte[] control =
            {
                8 * 5, 8 * 5, //slot x,y
                8 * 14, 8 * 4, //first line x,y
                8 * 14, 55, //second line x,y
                70 //story text y
            };
            // currentSlot -1 matches no rank, so the badge is always drawn in detail view.
            drawSlot(control[0], control[1] + 56, this.selectedIndex, -1);
            //now draw some text
            for (int s = 0; s < 2; s++)
            {
                DrawQueue.queueText((byte) 4, stories[this.selectedIndex * 3 + s], control[2 * (1 + s)], control[2 * (1 + s) + 1] + 56, 0x21, textColor, 100);
            }
            int charPerPage = 5;
            int num = 0;
            int j;
            String linesList[] = new String[30];
            // Splits the story text into 5-character pieces. A 12-character text gives pieces 0-5,
            // 5-10 and 10-12 with num 3, and a one-character text gives one piece. The 30-entry
            // array limits the text to 150 characters.
            do
            {
                j = num * charPerPage;
                num++;
                linesList[num - 1] = stories[this.selectedIndex * 3 + 2].substring(j, Math.min((num) * charPerPage, stories[this.selectedIndex * 3 + 2].length()));
            }
            while (j + charPerPage < stories[this.selectedIndex * 3 + 2].length());
            // Five pieces per page. counter is the page, and pageCount feeds the LEFT/RIGHT
            // clamping in keyPressed.
            pageCount = drawPagedText(linesList, num, 20, screenWidth >>> 1, control[6] + 56, (byte) 5, textColor, screenHeight - 12 - 56, 100, MainCanvas.counter);
        }
    }

    /**
     * Queues one slot: frame image 61, then a 34 by 34 avatar from column rank of sprite 63, then
     * a 14 by 14 badge from column rank of sprite 62 unless the slot is currentSlot.
     */
    private static void drawSlot(int x, int y, int rank, int currentSlot)
    {
        DrawQueue.queueImage(61, x, y, 3, (byte) 0, 100);
        // avatar
        int avatarSourceY;
        // Row 34 of the avatar sheet is used only for ranks above maxLevel + 1, and slot 0 always
        // uses row 0. Example: with maxLevel 2, slots 0 to 3 use row 0 and slots 4 to 6 use row
        // 34.
        if (rank != 0)
        {
            if (rank > (maxLevel + 1))
            {
                avatarSourceY = 34;  //level not reached yet
            }
            else
            {
                avatarSourceY = 0;
            }
        }
        else
        {
            avatarSourceY = 0;
        }
        DrawQueue.queueSpriteRegion(63, x, y, rank * 34, avatarSourceY, 34, 34, 3, (byte) 0, 100);
        if (currentSlot != rank)
        {
            DrawQueue.queueSpriteRegion(62, x - 4, y - 8, rank * 14, 0, 14, 14, 0x28, (byte) 0, 100);
        }
    }

    // mapKey turns the soft keys into 1024 (left), 1025 (right) and 1026
    public final synchronized void keyPressed(int i)
    {
        // After mapping, i is a mapped soft-key code of 1024 or more, a digit, star or pound key
        // code, or a game action. These ranges do not overlap, so each switch below can mix them.
        i = mapKey(i);
        switch (MainCanvas.screenState)
        {

            //menu gen screen
            case 1:
                // The Menu receives a fresh command object for select and cancel.
                switch (i)
                {
                    case Canvas.UP:
                    case Canvas.KEY_NUM2:
                        menu.moveUp();
                        return;
                    case Canvas.DOWN:
                    case Canvas.KEY_NUM8:
                        menu.moveDown();
                        return;

                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                    case 1024:
                        menu.select(new KeyCommand(this));
                        return;
                    case 1025:
                        menu.cancel(new ExitCommand(this));
                        return;
                }
                break;


            //main menu and in-game menu
            case 2:
            case 3:
                switch (i)
                {
                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        // The cursor wraps at both ends: LEFT from 0 goes to the last entry (4 on
                        // the main menu, 3 in game).
                        --counter;
                        if (counter == -1)
                        {
                            counter = itemIds.length - 1;
                        }
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        ++counter;
                        if (counter == itemIds.length)
                        {
                            counter = 0;
                        }
                        break;
                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                    case 1024:
                        if (MainCanvas.screenState == 2)
                        {
                            // counter + 1 picks the entry in itemIds order, so these cases must
                            // follow the same order as the itemIds arrays in paint.
                            switch (counter + 1)
                            {
                                case 1:
                                    if (!menu.isActivated())
                                    {
                                        MainCanvas.setState((byte) 1);
                                    }
                                    else
                                    {
                                        MainCanvas.setState((byte) 10);
                                    }
                                    break;
                                case 2:
                                    MainCanvas.setState((byte) 4);
                                    break;
                                case 3:
                                    MainCanvas.setState((byte) 5);
                                    break;
                                case 4:
                                    MainCanvas.setState((byte) 6);
                                    break;
                                case 5:
                                    MainCanvas.setState((byte) 13);
                                    break;
                            }
                        }
                        else if (MainCanvas.screenState == 3)
                        {
                            switch (counter + 1)
                            {
                                // Resuming releases the three menu images before play. Entry 4 in
                                // the in-game menu returns to the main menu.
                                case 1:
                                    DrawQueue.releaseImage(28);
                                    DrawQueue.releaseImage(38);
                                    DrawQueue.releaseImage(39);
                                    MainCanvas.setState((byte) 7);
                                    break;
                                case 2:
                                    MainCanvas.setState((byte) 4);
                                    break;
                                case 3:
                                    MainCanvas.setState((byte) 5);
                                    break;
                                case 4:
                                    MainCanvas.setState((byte) 2);
                                    break;
                            }
                        }

                }

                break;
            //setting state

            case 4:
                switch (i)
                {
                    case Canvas.UP:
                    case Canvas.KEY_NUM2:
                        --counter;
                        if (counter == -1)
                        {
                            // Two rows: UP from row 0 wraps to row 1, and DOWN from row 1 wraps to
                            // row 0.
                            counter = 1;
                        }
                        break;

                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                    case 1024:
                        // Row 0 stores soundMode 0 and starts the stage's track if soundMode was
                        // 1. Row 1 stores soundMode 1 and stops music if it was 0. Either way the
                        // screen returns to where settings was opened from.
                        if (counter == 0)
                        {
                            if (MenuState.soundMode == 1)
                            {
                                MenuState.soundMode = 0;
                                MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
                            }
                            MenuState.soundMode = 0;
                        }
                        else
                        {
                            if (MenuState.soundMode == 0)
                            {
                                MenuState.stopSound();
                            }
                            MenuState.soundMode = 1;
                        }
                        MainCanvas.setState(MainCanvas.previousState);
                        break;
                    case Canvas.DOWN:
                    case Canvas.KEY_NUM8:
                        ++counter;
                        if (counter == 2)
                        {
                            counter = 0;
                        }
                        break;
                }
                break;

            //guide
            case 5:
                switch (i)
                {
                    // Guide pages are clamped rather than wrapped: LEFT stops at 0 and RIGHT at
                    // the last page counted in the last paint.
                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        --MainCanvas.counter;
                        if (MainCanvas.counter <= 0)
                        {
                            MainCanvas.counter = 0;
                        }
                        break;

                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        ++MainCanvas.counter;
                        if (MainCanvas.counter >= pageCount)
                        {
                            MainCanvas.counter = pageCount - 1;
                        }
                        break;
                    case 1025:
                        MainCanvas.setState(MainCanvas.previousState);
                        break;
                }
                break;

            //About
            case 6:
                // Any of these keys leaves the about screen. The fall-through ends at the switch's
                // end, so no further case runs.
                switch (i)
                {
                    //back to menu
                    case Canvas.FIRE:
                    case 1024:
                    case 1025:
                    case 1026:
                        MainCanvas.setState(previousState);
                }
                break;

            //on mission
            case 7:

                // While a stage-6 step waits, LEFT/RIGHT page the hint and FIRE moves to the next
                // step, storing the current tick in the player's flickerTimer.
                if (MapScreen.stage == 6 && missionActive && targetReached)
                {
                    switch (i)
                    {
                        case Canvas.LEFT:
                        case Canvas.KEY_NUM4:
                            --MainCanvas.counter;
                            if (MainCanvas.counter <= 0)
                            {
                                MainCanvas.counter = 0;
                            }
                            break;
                        case Canvas.RIGHT:
                        case Canvas.KEY_NUM6:
                            ++MainCanvas.counter;
                            if (MainCanvas.counter >= pageCount)
                            {
                                MainCanvas.counter = pageCount - 1;
                            }
                            break;
                        case Canvas.FIRE:
                        case Canvas.KEY_NUM5:
                        {
                            MainCanvas.targetReached = false;
                            MainCanvas.missionIndex++;
                            gameState.player.flickerTimer = gameState.tick;
                            // The sequence ends when the level is finished and the step count
                            // reaches 7; play then returns to level select with the cursor on slot
                            // 1.
                            if (gameState.finished && MainCanvas.missionIndex == 7)
                            {
                                MapScreen.stage = 0;
                                MainCanvas.setState((byte) 10);
                            }
                        }
                    }
                }
                else if (gameState.retryMenu)
                {
                    // Retry choice: UP picks row 0 and DOWN row 1. Row 0 reloads the same stage
                    // through the loading screen, and row 1 goes back to the main menu.
                    switch (i)
                    {
                        case Canvas.UP:
                        case Canvas.KEY_NUM2:
                            counter = 0;
                            break;
                        case Canvas.DOWN:
                        case Canvas.KEY_NUM8:
                            counter = 1;
                            break;
                        case Canvas.FIRE:
                        case Canvas.KEY_NUM5:
                        case 1024:
                            if (counter == 0)
                            {
                                MainCanvas.setState((byte) 11);
                            }
                            else if (counter == 1)
                            {
                                MainCanvas.setState((byte) 2);
                            }
                            break;
                    }
                }
                else
                {
                    // In normal play every key goes to the player unless input is locked;
                    // keyReleased applies the same test.
                    if (!gameState.inputLocked)
                    {
                        gameState.player.onKey(i);
                    }
                }
                // This block runs after whichever branch above handled the key. While the level is
                // neither failed nor finished, the left soft key opens the in-game menu and the
                // right soft key pauses.
                if (!(gameState.failed || gameState.finished))
                {

                    switch (i)
                    {
                        case Canvas.LEFT:
                        case Canvas.RIGHT:
                            break;
                        case 1024:
                            MainCanvas.setState((byte) 3);
                            break;
                        case 1025:
                            MainCanvas.setState((byte) 9);
                            break;
                    }
                }
                break;

            case 9:
                switch (i)
                {
                    // Only the right soft key resumes play. hideNotify also enters this state.
                    case 1025: //UNPAUSE
                        MainCanvas.setState((byte) 7);
                        break;
                }
                break;

            //choose mission
            case 10:
                switch (i)
                {
                    case Canvas.UP:
                    case Canvas.KEY_NUM2:
                        // In grid mode the cursor runs from slot 0 to maxLevel + 1. Example:
                        // maxLevel 2 allows slots 0 to 3.
                        if (!inDetail && MainCanvas.counter > 0)
                        {
                            --MainCanvas.counter;
                        }
                        break;
                    case Canvas.DOWN:
                    case Canvas.KEY_NUM8:
                        if (!inDetail && MainCanvas.counter < (MainCanvas.maxLevel + 1))
                        {
                            ++MainCanvas.counter;
                        }
                        break;
                    case Canvas.LEFT:
                    case Canvas.KEY_NUM4:
                        if (inDetail && MainCanvas.counter > 0)
                        {
                            --MainCanvas.counter;
                        }
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM6:
                        if (inDetail && ++MainCanvas.counter >= pageCount)
                        {
                            MainCanvas.counter = pageCount - 1;
                        }
                        break;

                    case Canvas.FIRE:
                    case Canvas.KEY_NUM5:
                    case 1024:
                        if (inDetail)
                        {
                            //start the level
                            MainCanvas.setState((byte) 11);
                        }
                        else
                        {
                            // Slot 0 starts the stage-6 mission at once. Other slots first open
                            // detail view.
                            if (MainCanvas.counter == 0)
                            {
                                MainCanvas.missionActive = true;
                                MapScreen.stage = 6;
                                MainCanvas.setState((byte) 11);
                            }
                            else
                            {
                                this.selectedIndex = (byte) MainCanvas.counter;
                                // Slot k maps to stage k - 1, so slots 1 to 6 give stages 0 to 5.
                                // counter is reused as the story page and starts at 0.
                                MapScreen.stage = (byte) ((7 + MainCanvas.counter - 1) % 7);
                                MainCanvas.counter = 0;
                                inDetail = true;
                            }
                        }
                        break;
                    case 1025:
                        if (inDetail)
                        {
                            inDetail = false;
                            // Leaving detail view puts the cursor back on the chosen slot, using
                            // the same formula as setState(10): stage 2 gives slot 3.
                            MainCanvas.counter = (MapScreen.stage + 1) % 7;
                        }
                        else
                        {
                            MainCanvas.setState((byte) 2);
                        }
                        break;
                }
                break;

            case 13://quit confirm                
                switch (i)
                {
                    case 1024:
                        // Only the left soft key confirms quitting; the right soft key returns to
                        // the previous screen.
                        GameMIDlet.shutdown();
                        break;
                    case 1025:
                        MainCanvas.setState(MainCanvas.previousState);
                        break;
                }
        }


    }


    /**
     * Only gameplay handles releases. They reach the player under the same inputLocked test as
     * presses, so held movement can end.
     */
    public final synchronized void keyReleased(int i)
    {
        i = mapKey(i);
        switch (MainCanvas.screenState)
        {
            case 7:
                if (!gameState.inputLocked)
                {
                    gameState.player.onKeyReleased(i);
                }
                break;
        }
    }

    // Saves the highest reached level
    public static void saveProgress()
    {
        // maxLevel is written as a single byte into record 1. The store is created if missing, the
        // first added record gets id 1, and errors are printed rather than thrown.
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); //store data to byte
            DataOutputStream os = new DataOutputStream(baos);  //store data 
            os.writeByte(maxLevel);
            byte[] b = baos.toByteArray(); //put data to byte[]
            baos.close();
            os.close();
            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
            // An existing record is overwritten in place, so the store keeps one record.
            if (rs.getNumRecords() > 0)
            {
                rs.setRecord(1, b, 0, b.length); // overwite new data
            }
            else
            {
                rs.addRecord(b, 0, b.length);
            }

            rs.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
            System.out.println("record store write error ");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            System.out.println("io error");
        }
    }
    // Loading user progress

    public static void loadProgress()
    {
        // The stored byte goes into both MapScreen.stage and maxLevel, so level select opens on
        // the slot of the highest stage reached.
        try
        {
            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
            if (rs.getNumRecords() > 0)
            {

                ByteArrayInputStream baos = new ByteArrayInputStream(rs.getRecord(1));

                DataInputStream is = new DataInputStream(baos);
                MapScreen.stage = maxLevel = is.readByte();
                baos.close();
                is.close();
            }
            else
            {
                // An empty store means a new player: stage 0 and maxLevel 0.
                MapScreen.stage = 0;
                maxLevel = 0;
            }
            rs.closeRecordStore();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            System.out.println("io read error ");
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            System.out.println("record store read error ");
        }
    }

    public final void showNotify()
    {
        // When the canvas comes back while paused or in the in-game menu, the stage's track
        // restarts. The track choice matches setState and the settings screen.
        if (MainCanvas.screenState == 9 || MainCanvas.screenState == 3)
        {
            MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
        }
    }

    public final void hideNotify()
    {
        // Hiding the canvas during play pauses it, so play does not continue unseen, and music
        // stops in every state.
        if (MainCanvas.screenState == 7)
        {
            MainCanvas.setState((byte) 9);
        }
        MenuState.stopSound();
    }

    /**
     * Draws the key hint for the current stage-6 step: three button sprites stacked 16 px apart
     * above y, and the hint text for missionIndex paged one line at a time. It updates pageCount
     * for the hint paging in keyPressed.
     */
    public static void drawMissionHint(int x, int y)
    {
        //mission button hint

        String[] missionHintKeys =
        {
            "Phím 5", "Phím 5", "Phím 5", "Phím 5", "Phím 5", "Phím 5", "  "
        };
        // Element 0 offsets the buttons and the text in x, and half of element 2 centres the text
        // over them; the whole array is also passed to queueSpriteBytes.
        byte[][] missionButton =
        {
            {
                (byte) (8 * 6 + 2), 13,
                122, 20
            }
        };
        //Draw the hint of what key for the user to press, and the button images
        for (int i = 0; i < 3; i++)
        {
            DrawQueue.queueSpriteBytes(33, x + missionButton[0][0], y - 2 - i * 16,
                    missionButton[0], 36, (byte) 0, 100);
        }

        //draw hint text

        x = x + missionButton[0][0] + missionButton[0][2] / 2;
        y = y - 50;

        //Start drawing the text for the key        
        int charPerLine = 6;
        int lastIndex;
        int num = 0;
        String[] linesList = new String[20];
        // Splits the hint into 6-character lines. "Phím 5" is exactly 6 characters, so it gives
        // one line and one page.
        do
        {
            lastIndex = num * charPerLine;
            num++;
            linesList[num - 1] = missionHintKeys[missionIndex].substring(lastIndex, Math.min((num) * charPerLine, missionHintKeys[missionIndex].length()));
        }
        while ((lastIndex + charPerLine < missionHintKeys[missionIndex].length()));

        // One line per page, with the arrows 45 px below the text top; counter, zeroed when the
        // step's condition fires, selects the page.
        pageCount = drawPagedText(linesList, num, 20, x, y, (byte) 1, 0xffff00, y + 45, 100, counter);
    }

    /**
     * Turns device key codes into the codes the handlers test. Soft-key codes become 1024 (left)
     * or 1025 (right), -11 and -8 become 1026, and digit, star and pound codes pass unchanged so
     * they stay distinct from game actions. Everything else goes through getGameAction.
     */
    private int mapKey(int key)
    {
        switch (key)
        {
            //right soft key
            case -22:
            case -7:
            case 22:
            // Already-mapped codes map to themselves, so passing a key through twice does no harm.
            case 1025:
                return 1025;
            //left soft key
            case -21:
            case 21:
            case 1024:
                return 1024;
            case -11:
            case -8:
                return 1026;
            // Key -6 is the left soft key unless the constructor found that the device reports it
            // as DOWN.
            case -6:
                if (useNumericKeys)
                {
                    return Canvas.DOWN;
                }
                return 1024;
            case Canvas.KEY_POUND:
            case Canvas.KEY_STAR:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                return key;
        }
        return super.getGameAction(key);
    }
    
    /**
     * Called from the static initializer. It fixes the layout size at 240 by 320, creates the
     * small menu font, zeroes counter and sets the record store name.
     */
    public static void cinitclone()
    {
        screenWidth = 240;   //main canvas
        screenHeight = 320;
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        counter = 0;

        recordStoreName = "gameHell";

    }
    
    /**
     * Resets the shared static state and drops gameState and the fonts. Because the constructor
     * measures with menuFont, cinitclone has to run again before another MainCanvas is built.
     */
    public static void clears()
    {
        screenWidth = 0;
        screenHeight = 0;
        menuFont = null;
        screenState = 0;
        previousState = 0;
        counter = 0;
        gameState = null;
        labelWidth = 0;
        fontHeight = 0;
        font = null;
        pageCount = 0;
        inDetail = false;
        recordStoreName = null;
        maxLevel = 0;
        targetReached = false;
        missionIndex = 0;
        missionActive = false;
    }
}
