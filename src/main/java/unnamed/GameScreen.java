/*
 * Runs the whole game as a state machine on one full-screen canvas. The static byte state decides
 * what paint draws each frame and how keyPressed handles keys, and setState is the one place that
 * changes it, clearing tick and remembering prevState. tick has more than one job: it counts
 * frames on the intro, loading and ending screens, and it holds the highlighted item, options row,
 * page index or level cursor on the menus. During play, paint advances and renders gameWorld,
 * queues tutorial hints, then paints queued sprites in depth order with the soft-key labels.
 * saveProgress and loadProgress keep the highest chapter reached as a one-byte record.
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
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas
{
	/**
	 * Sets up fonts and sizes from the values the static initializer left, builds the game world
	 * and starts the intro chain at STATE_SPLASH.
	 */
	public GameScreen()
	{
		setFullScreenMode(true);
		// Probes key code -6: when the platform maps it to DOWN, toGameAction keeps it as DOWN
		// instead of a left soft key. A RuntimeException from an unmapped code is ignored and
		// leaves the flag false.
		try {
			if (super.getGameAction(-6) == ACTION_DOWN) {
				hasGameActionSoftKeys = true;
			}
		}
		catch (RuntimeException e) {}
		// The width of the sample string sets the horizontal place of the options marker in paint.
		wideCharWidth = (currentFont = baseFont).stringWidth("Wide");
		fontHeight = currentFont.getHeight();
		gameWorld = new GameState();
		// The instance is not kept; only static members of MenuState are used in this class.
		new MenuState();
		setState(STATE_SPLASH);
	}
	
	/**
	 * tick is zeroed before prevState is saved, so returning with setState(prevState) restores the
	 * screen but not its highlight or page. Calling it with the current state overwrites prevState
	 * with that same state.
	 */
	private static void setState(byte newState)
	{
		tick = 0;
		prevState = state;
		state = newState;
		switch (state)
		{
			case STATE_MAIN_MENU:
				MenuState.stopSound();
				DrawQueue.releaseAll();
				return;
			case STATE_OPTIONS:
				// Seeds the options marker from the current sound setting, so row 0 or row 1 is
				// highlighted on entry.
				tick = MenuState.soundMode;
				return;
			case STATE_LEVEL_SELECT:
				MenuState.stopSound();
				DrawQueue.releaseAll();
				System.gc();
				try {
					Thread.sleep(200L);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Clears tutorial progress so a later tutorial run starts again from hint 0.
				objectiveDone = false;
				levelActive = false;
				inSubMenu = false;
				objectiveStep = 0;
				// Button index i on the level map stands for chapter i-1, and button 0 stands for
				// the tutorial chapter 6. This puts the cursor on the chapter after the current
				// one: chapter 6 gives 7 % 7 = 0, and chapter 2 gives button 3.
				tick = (MapScreen.stage + 1) % 7;
				break;
			case STATE_LEVEL_LOADING:
				DrawQueue.releaseAll();
				// Music starts only when coming from level select, so a retry from the
				// end-of-level buttons keeps the current track. Chapters 0–1 use track 0, 2–3
				// track 1, 4–5 track 2, and the tutorial track 0.
				if (prevState == STATE_LEVEL_SELECT) {
					MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
					return;
				}
				break;
		}
	}
	
	private static void fillBackground(int color)
    {
        DrawQueue.queueRect((byte) 1, 0, 0, screenWidth, screenHeight, true, 20, color, 0);
    }
	
	/**
	 * On the first tick of each intro state it swaps the previous image sprite for this state's
	 * sprite and remembers it in iconFrame. Each later call draws it centred on white until tick
	 * reaches 50, then moves on: LOADING, SPLASH, INTRO_1, INTRO_2, then the main menu.
	 */
	private void animateTransition()
	{
		if (tick == 0)
		{
			byte i = 0;
			switch (state)
			{
				case STATE_SPLASH:
					i = 67;
					DrawQueue.releaseImage(0);
					DrawQueue.getImage(67);
					break;

				case STATE_INTRO_1:
					i = 12;
					DrawQueue.releaseImage(67);
					DrawQueue.getImage(12);
					break;

				case STATE_INTRO_2:
					// Starting at 40 makes the last intro image last about 10 calls instead of 50:
					// 40 is bumped to 41 this call and the switch happens when tick reaches 50.
					tick = 40;
					i = 28;
					DrawQueue.releaseImage(12);
					DrawQueue.getImage(28);
					break;

				case STATE_LOADING:
					i = 0;
					DrawQueue.getImage(i);
					break;
			}
			iconFrame = i;
		}
		// A switch made here takes effect inside the same frame: paint's fall-through calls the
		// next case, which sees tick 0 and sets up the new image at once.
		if (tick >= 50)
        {
            switch (state)
            {
                case STATE_LOADING:
                    setState(STATE_SPLASH);
                    break;

                case STATE_SPLASH:
                    setState(STATE_INTRO_1);
                    break;

                case STATE_INTRO_1:
                    setState(STATE_INTRO_2);
                    break;

                case STATE_INTRO_2:
                    setState(STATE_MAIN_MENU);
                    break;
            }
            return;
        }
        tick++;
        fillBackground(0xffffff);
        DrawQueue.queueImage(iconFrame, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
	}
	
	/**
	 * Insertion sort of the queued sprite indices by layers, lower depth first, so deeper
	 * values are painted on top. Equal depths keep their queue order because of the >= skip. For
	 * example, depths 5, 2, 9 in queue slots 0, 1, 2 paint in the order 1, 0, 2.
	 */
	private static void sortAndDrawSprites(Graphics graphics)
    {
        int i;
		try {
            for (i = 1; i < DrawQueue.drawCount; i++)
            {
                if (DrawQueue.layers[DrawQueue.drawOrder[i]] >= DrawQueue.layers[DrawQueue.drawOrder[i - 1]])
                {
                    continue;
                }
                int temp = DrawQueue.drawOrder[i];
				int j = i - 1;
                do
                {
                    DrawQueue.drawOrder[j + 1] = DrawQueue.drawOrder[j];
                }
                while (--j >= 0 && DrawQueue.layers[temp] < DrawQueue.layers[DrawQueue.drawOrder[j]]);
                DrawQueue.drawOrder[j + 1] = temp;
			}
			for (i = 0; i < DrawQueue.drawCount; i++) {
                DrawQueue.drawItem(graphics, DrawQueue.drawOrder[i]);
            }
        }
        catch (Exception e) {}
		// The queue is emptied every frame, even after an exception, so each paint must queue
		// everything it wants shown again.
		DrawQueue.drawCount = 0;
	}
	
	/**
	 * Runs once per frame. It first checks for screen changes that depend on time, then draws or
	 * queues the current screen, paints the queued sprites, and finally draws the soft-key labels
	 * for this state.
	 */
	public final synchronized void paint(Graphics graphics)
	{
		// While paused only the resume message is drawn. The next key press in keyPressed clears
		// the flag instead of acting.
		if (paused)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xffffff);
			graphics.drawString("B\u1EA5m ph\u00edm b\u1EA5t k\u1EF3 \u0111\u1EC3 ti\u1EBFp t\u1EE5c", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (state == STATE_GAMEPLAY)
		{
			GameState level;
			// A won regular level waits 25 world ticks after finishTick before moving on. Chapter 5
			// is the last and leads to the ending screen; earlier chapters step to the next one on
			// the level map. The tutorial (chapter 6) is excluded because its end is handled by
			// the hint steps.
			if ((level = gameWorld).finished && level.tick - level.finishTick >= 25 && MapScreen.stage != 6)
			{
				if (MapScreen.stage == 5) {
					setState(STATE_THE_END);
				} else {
					MapScreen.stage++;
					setState(STATE_LEVEL_SELECT);
				}
				// Progress is written only when it rises. Replaying an earlier chapter never
				// lowers the saved value.
				if (MapScreen.stage > maxLevelReached)
				{
					maxLevelReached = MapScreen.stage;
					saveProgress();
				}
			}
		} else
		{
			// endFrame is 30, so play starts on the first frame after the loading branch below has
			// pushed tick to 31.
			if (state == STATE_LEVEL_LOADING && tick >= endFrame + 1) {
                setState(STATE_GAMEPLAY);
            }
		}
		switch (state)
		{
			// Earlier intro stages fall through and step the transition more than once per frame.
			case STATE_LOADING:
				// In STATE_LOADING this call plus the three below run four times per frame, so 50
				// ticks pass in about 13 frames. From INTRO_2 there is only one call per frame.
				animateTransition();
			case STATE_SPLASH:
				animateTransition();
			case STATE_INTRO_1:
				animateTransition();
			case STATE_INTRO_2:
				animateTransition();
				break;

			case STATE_MAIN_MENU:
			case STATE_PAUSE_MENU:
			{
				// optionOrder maps the menu position in tick to a 22-pixel row of the label strip
				// in sprite 39. The main menu skips row 1 and the pause menu skips rows 0 and 4.
				// For example, main-menu tick 1 shows row 2, at offset 44. keyPressed wraps tick
				// using this array's length.
				fillBackground(0);
				GameScreen g = this;
				if (state == STATE_MAIN_MENU) {
                    g.optionOrder = new byte[] {0, 2, 3, 4, 5};
                } else if (state == STATE_PAUSE_MENU) {
                    g.optionOrder = new byte[] {1, 2, 3, 5};
                }
				DrawQueue.queueImage(28, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
					
				int x = screenWidth / 2 + 30;
				int y = screenHeight - 25;
				DrawQueue.queueImage(38, x, y, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
				DrawQueue.queueSpriteRegion(39, x, y, 0, 22 * g.optionOrder[tick], 86, 22, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
				break;
			}
			case STATE_OPTIONS:
			{
				fillBackground(bgColor);
				GameScreen g = this;
				DrawQueue.queueText((byte) 4, "C\u00e0i \u0111\u1eb7t \u00e2m thanh", screenWidth >>> 1, screenHeight / 8, Graphics.HCENTER | Graphics.TOP, g.textColor, 1);
					
				DrawQueue.queueText((byte) 4, "M\u1edf", screenWidth / 2, (screenHeight >>> 1) - 5, Graphics.HCENTER | Graphics.BOTTOM, g.textColor, 2);
					
				DrawQueue.queueText((byte) 4, "T\u1eaft", screenWidth / 2, (screenHeight >>> 1) + 5, Graphics.HCENTER | Graphics.TOP, g.textColor, 3);
					
				// The 10-pixel marker sits beside the upper label when tick is 0 and beside the
				// lower one when tick is 1. The +5/-5 match the gaps used to place the two labels.
				int y = (screenHeight >>> 1) - 5 - fontHeight / 2 - 5;
				if (tick == 1) {
					y = (screenHeight >>> 1) + 5 + fontHeight / 2 - 5;
				}
				DrawQueue.queueArc((byte) 2, screenWidth / 2 - wideCharWidth * 3 - 5, y, 10, 10, 0, 360, true, 20, g.textColor, 4);
					
				break;
			}
			case STATE_INSTRUCTIONS:
			{
				fillBackground(bgColor);
                String[] instructions = { "C\u00e1ch ch\u01a1i:           ", "B\u1ea1n s\u1ebd \u0111\u1eb7t b\u1eaby (ch\u1ed7 m\u0169i t\u00ean \u0111\u1ecf)", "cho \u00f4ng h\u00e0ng x\u00f3m t\u1ee9c gi\u1eadn. \u0110\u1ec3", "qua Level b\u1ea1n ph\u1ea3i \u0111\u1eb7t h\u1ebft c\u00e1c", "b\u1eaby, trong th\u1eddi gian qui \u0111\u1ecbnh v\u00e0", "kh\u00f4ng \u0111\u1ec3 \u00f4ng ta b\u1eaft g\u1eb7p..", "H\u01b0\u1edbng d\u1eabn ph\u00edm b\u1ea5m:     ", "Ph\u00edm 4/6 (F/H) ho\u1eb7c b\u1ed1n chi\u1ec1u \u25c4/\u25ba", "\u0111\u1ec3 di chuy\u1ec3n sang tr\u00e1i/sang ph\u1ea3i", "Ph\u00edm 2/8 (T/B) ho\u1eb7c b\u1ed1n chi\u1ec1u \u25b2/\u25bc", "\u0111\u1ec3 di chuy\u1ec3n \u0111i l\u00ean/\u0111i xu\u1ed1ng", "Ph\u00edm 1/3 (R/Y) \u0111\u1ec3 \u0111\u1ed5i \u0111\u1ea1o c\u1ee5", "Ph\u00edm 7 (V) b\u1ea1n s\u1ebd b\u01b0\u1edbc r\u1ea5t nh\u1eb9 nh\u00e0ng", "Ph\u00edm * (U): \u0111\u1ec3 theo d\u00f5i \u00f4ng h\u00e0ng x\u00f3m", "b\u1eb1ng camera, b\u1ea5m ph\u00edm b\u1ea5t k\u1ef3 \u0111\u1ec3 tr\u1edf l\u1ea1i", "Ph\u00edm 5 (G) ho\u1eb7c ph\u00edm b\u1ed1n chi\u1ec1u OK \u0111\u1ec3", "\u0111\u1eb7t \u0111\u1ea1o c\u1ee5 \u0111\u00e3 ch\u1ecdn v\u00e0o b\u1eaby", "Ph\u00edm m\u1ec1m tr\u00e1i: tr\u1edf l\u1ea1i Menu", "Ph\u00edm m\u1ec1m ph\u1ea3i: t\u1ea1m d\u1eebng/ch\u01a1i ti\u1ebfp", "\u263a CH\u00daC C\u00c1C B\u1ea0N VUI V\u1eba \u263a" };
					
                // Twenty lines at 11 per page give (19 / 11) + 1 = 2 pages. tick is the page
                // index, and the returned count is used by keyPressed to clamp it.
                pageCount = drawPagedText(instructions, instructions.length, 20, screenWidth >>> 1, 20,
                        (byte) 11, 0xffff00, screenHeight - 5, 100, tick);
					
				break;
			}
			case STATE_ABOUT:
			{
				fillBackground(bgColor);
                String[] about = { "-= TH\u00d4NG TIN =-", "Ph\u00e1 Ho\u1ea1i H\u00e0ng X\u00f3m", "Phi\u00ean b\u1ea3n: V.1.0", "Th\u1ebf Gi\u1edbi Game Mobile", "www.funzone.example", "Lu\u00f4n c\u1eadp nh\u1eadt game, ph\u1ea7n m\u1ec1m m\u1edbi nh\u1ea5t", "Ch\u00fac c\u00e1c b\u1ea1n lu\u00f4n vui v\u1ebb", "Khi \u0111\u1ebfn v\u1edbi FunZone" };
					
                // Eight lines at 10 per page fit one page, so no arrows appear.
                pageCount = drawPagedText(about, about.length, 20, screenWidth >>> 1, 12, (byte) 10, 0xffff00, screenHeight - 5, 100, tick);
					
				break;
			}
			case STATE_GAMEPLAY:
			case STATE_GAMEPLAY_SUSPENDED:
				fillBackground(0);
				
				// A suspended game is still rendered but its world does not advance.
				if (state != STATE_GAMEPLAY_SUSPENDED) {
                    gameWorld.update();
                }
				gameWorld.draw();
                // Tutorial level: each step waits for its goal before showing the next hint
                if (MapScreen.stage == 6 && levelActive && !objectiveDone)
                {
                    switch (objectiveStep)
                    {
                        // Each hint step fires once, when its goal is met. It sets objectiveDone,
                        // resets tick to the first text page, and for most steps sets the same
                        // hero state values. The step number itself only advances when FIRE is
                        // pressed in keyPressed.
                        case 0:
                            if (gameWorld.tick == 1)
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                            }
                            break;

                        case 1:
                            // Step 1 needs the hero on a cell of type 3 with facing 7.
                            if (Tiles.regionAt(gameWorld.player.x, gameWorld.player.y0) == 3 && gameWorld.player.y == 7)
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                            }
                            break;

                        case 2:
                            // Step 2 needs the hero in zone 1 within 25 pixels left to 5 pixels
                            // right of stage marker 6. It also stops walking.
                            if ((Tiles.floorAt(gameWorld.player.y0) == 1 && gameWorld.player.x > gameWorld.map.panelPositions[6] - 25 && gameWorld.player.x < gameWorld.map.panelPositions[6] + 5))
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                                gameWorld.player.active = false;
                            }
                            break;

                        case 3:
                            // Step 3 needs cell type 1, hero kind 2 and a position 70 to 100
                            // pixels right of marker 2.
                            if ((Tiles.regionAt(gameWorld.player.x, gameWorld.player.y0) == 1 && gameWorld.player.type == 2) && (gameWorld.player.x > gameWorld.map.panelPositions[2] + 70 && gameWorld.player.x < gameWorld.map.panelPositions[2] + 100))
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                            }
                            break;

                        case 4:
                            // Step 4 needs cell type 1 and a position 100 to 65 pixels left of
                            // marker 2.
                            if (Tiles.regionAt(gameWorld.player.x, gameWorld.player.y0) == 1 && (gameWorld.player.x > gameWorld.map.panelPositions[2] - 100 && gameWorld.player.x < gameWorld.map.panelPositions[2] - 65))
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                            }
                            break;

                        case 5:
                            // Step 5 leaves the hero alone and only waits for the enemy flag and
                            // enemy state 5.
                            if (Options.triggered && gameWorld.target.y == 5)
                            {
                                objectiveDone = true;
                                tick = 0;
                            }
                            break;

                        case 6:
                            // The last step waits more than 10 ticks after the win. FIRE then
                            // raises objectiveStep to 7, which ends the tutorial in keyPressed.
                            if (gameWorld.finished &&
                                    gameWorld.tick - gameWorld.finishTick > 10)
                            {
                                objectiveDone = true;
                                tick = 0;
                                gameWorld.player.ang = 14;
                                gameWorld.player.setState((byte) 10);
                            }
                            break;
                    }
                }
				if (state == STATE_GAMEPLAY_SUSPENDED)
				{
					// The label is placed in world coordinates, by adding the camera offset, to
					// match the negative translate applied below before the queued items are
					// painted.
					DrawQueue.queueText((byte) 4, "T\u1EA1m d\u1EEBng", MapScreen.scrollX + screenWidth / 2, MapScreen.scrollY + screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, 0xff0000, 100);
				}
				graphics.translate(-MapScreen.scrollX, -MapScreen.scrollY);
				break;
				
			case STATE_LEVEL_SELECT:
				drawLevelSelect();
				break;
				
			case STATE_LEVEL_LOADING:
				fillBackground(0);
				// The bar shows tick against endFrame while the level is rebuilt over many frames,
				// so no single frame does all the work.
				Animation.drawMeter(tick, endFrame, screenWidth >>> 1, screenHeight >>> 1);
				tick++;
                // Load the level in steps spread over several frames
                switch (tick)
                {
                    default:
                        break;

                    case 5:
                        // Tick 5 resets progress flags and the hero, stage, enemy and level fields
                        // for a fresh attempt. This is what makes a retry from the end buttons
                        // restart cleanly.
                        objectiveDone = false;
                        levelActive = true;
                        objectiveStep = 0;

                        GameState level = gameWorld;
                        level.player.reset();
                        level.map.initMapState();
                        level.target.reset();
                        level.items = new Vector();
                        level.itemIndex = 0;
                        level.scrollTop = 0;
                        level.inputLocked = false;
                        level.gameOver = false;
                        level.tick = 0;
                        level.failed = false;
                        level.finished = false;
                        level.retryMenu = false;
                        level.targetFrozen = false;
                        break;

                    case 10:
                        DrawQueue.getImage(44);
                        DrawQueue.getImage(43);
                        DrawQueue.getImage(64);
                        break;

                    case 15:
                        // The map layer must exist before its index is passed to loadMapImages.
                        gameWorld.map.loadMap("mapLayer_0");
                        DrawQueue.loadMapImages(gameWorld.map.tileNames, 1);
                        break;

                    case 25:
                        // Column 2 of each markers row holds the sprite id to make visible.
                        for (int i = 0; i < Tiles.markers.length; i++) {
                            DrawQueue.getImage(Tiles.markers[i][2]);
                        }
                        break;
                }
				break;
				
            case STATE_THE_END:
            {
                fillBackground(bgColor);
                GameScreen g = this;
                // The ending message stays for 21 frames (tick 1 to 21) before the main menu.
                tick++;
                DrawQueue.queueText((byte) 4, "Xin ch\u00fac m\u1eebng, b\u1ea1n \u0111\u00e3 qua h\u1ebft! Ch\u00fac m\u1ed9t ng\u00e0y dzui dz\u1ebb!", screenWidth >>> 1, screenHeight >>> 1, Graphics.HCENTER | Graphics.BOTTOM, g.textColor, 100);
                if (tick > 20) {
                    setState(STATE_MAIN_MENU);
                }
                break;
            }
            case STATE_EXIT_DIALOG:
                fillBackground(bgColor);
                DrawQueue.queueText((byte) 4, "Tho\u00e1t kh\u1ecfi tr\u00f2 ch\u01a1i?", screenWidth >>> 1, screenHeight >>> 1, Graphics.HCENTER | Graphics.BOTTOM, textColor, 100);
                break;
		}
		sortAndDrawSprites(graphics);
		// softKeyLabels has 17 rows indexed by state 0 to 16. The negative intro states get no
		// labels.
		if (state < 0 || state > 16)
        {
            return;
        }
        graphics.setColor(textColor);
        GameScreen g = this;
        graphics.drawString(g.softKeyLabels[state][0], 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(g.softKeyLabels[state][1], screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
	
    /**
     * Returns the page count ((lineCount - 1) / linesPerPage) + 1, and also stores it in
     * pageCount. Zero lines still count as one page because (-1) / n truncates to 0. A page just
     * out of range wraps: with 2 pages, page -1 becomes (-1 + 2) % 2 = 1. The ">>" and "<<" marks
     * appear only when a next or previous page exists.
     */
    private static int drawPagedText(String[] t, int lineCount, int lineHeight, int x,
                                     int y, byte linesPerPage, int color, int navY, int alpha, int page)
    {
        pageCount = (lineCount - 1) / linesPerPage + 1;
        if (page >= pageCount || page < 0) {
            page = (page + pageCount) % pageCount;
        }
        int i = page * linesPerPage;
        for (int j = 0; j < linesPerPage && i + j < lineCount; j++)
        {
            DrawQueue.queueText((byte) 4, t[i + j].trim(), x, y + j * 20, Graphics.HCENTER | Graphics.TOP, color, 100);
        }
        if (page != pageCount - 1)
        {
            DrawQueue.queueText((byte) 4, ">>", x + 1, navY, Graphics.LEFT | Graphics.BOTTOM, color, 100);
        }
        if (page != 0)
        {
            DrawQueue.queueText((byte) 4, "<<", x - 1, navY, Graphics.RIGHT | Graphics.BOTTOM, color, 100);
        }
        return pageCount;
    }
	
	/**
	 * levelCoords holds (x, y) pairs for seven map buttons, drawn 16 pixels lower. Outside the
	 * sub-menu it draws every button and the highlight over button tick. Inside it, it shows the
	 * chosen button's title, name and paged story text.
	 */
	private void drawLevelSelect()
	{
		short[] levelCoords = { 66, 31, 115, 56, 45, 79, 66, 125, 134, 102, 115, 150, 45, 173 };
        DrawQueue.queueImage(59, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);

        if (!inSubMenu) {
            for (int i = 0; i < levelCoords.length / 2; i++)
            {
                drawCursor(levelCoords[i << 1], 16 + levelCoords[(i << 1) + 1], i, tick);
            }
			DrawQueue.queueImage(60, levelCoords[tick << 1], 16 + levelCoords[(tick << 1) + 1], Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
			return;
        }
        GameScreen g = this;
        // Three entries per button index, as title, name and story text. Button 0 has three empty
        // entries.
        String[] details = { "", "", "", "Level 1:", "Nh\u00f2m g\u00e1i", "\u90bb\u5c45\u662f\u4e00\u4e2a\u975e\u5e38\u8ba8\u538c\u7684\u5bb6\u4f19 \uff0c\u968f\u7740\u65f6\u95f4\u7684\u63a8\u79fb \uff0c\u5c06\u8d8a\u53d1\u660e\u663e \uff0c\u5b89\u5b89\u9759\u9759\u7684\u5ea7\u5728\u6c99\u53d1\u4e0a\u5bf9\u4ed6\u6765\u8bf4\u662f\u5f88\u5c11\u6709\u7684 \uff0c\u800c\u6211\u4eec\u5219\u5f88\u4e86\u89e3\u80fd\u8bc1\u660e\u8fd9\u6761\u89c4\u5219\u7684\u4f8b\u5916 \uff0c\u4e0d\u8fc7 \uff0c\u5047\u5982\u4ed6\u53ea\u662f\u4e3a\u4e86\u8b66\u60d5\u5468\u56f4\u7684\u4e00\u5207\u624d\u5047\u88c5\u5982\u6b64\u5b89\u9759\u5462 \uff1f\u4f0d\u8fea\u4f5c\u4e3a\u4ed6\u7684\u90bb\u5c45 \uff0c\u5f88\u8ba8\u538c\u4ed6\u7684\u884c\u4e3a \uff0c\u6240\u4ee5 \uff0c\u4f0d\u8fea\u51b3\u5b9a\u62dc\u8bbf\u4e00\u4e0b\u4ed6\u7684\u90bb\u5c45", "Level 2:", "Nh\u1eadu - Xem TV", "\u5c31\u50cf\u6bcf\u4e2a\u5468\u65e5\u7684\u4e0b\u5348\u4e00\u6837\uff0c\u6211\u4eec\u53ef\u4ee5\u53d1\u73b0\u90bb\u5c45\u61d2\u6d0b\u6d0b\u7684\u5750\u5728\u7535\u89c6\u673a\u524d\u770b\u90a3\u4e9b\u65e0\u804a\u7684\u80a5\u7682\u5267\u3002\u4ed6\u6765\u5f80\u4e8e\u51b0\u7bb1\uff0c\u559d\u7740\u4e00\u74f6\u53c8\u4e00\u74f6\u7684\u5564\u9152\uff0c\u4f0d\u8fea\u600e\u4e48\u4f1a\u60f3\u8d77\u6765\u5728\u4ed6\u8eab\u4e0a\u6076\u4f5c\u5267\u7684\u5462?\u968f\u7740\u65f6\u95f4\u7684\u63a8\u79fb\uff0c\u6211\u4eec\u5f88\u5feb\u5c31\u4f1a\u77e5\u9053\u7b54\u6848\u4e86", "Level 3:", "Sinh nh\u1eadt dzui", "\u90bb\u5c45\u7684\u751f\u65e5\u5230\u4e86 \uff0c\u800c\u4ed6\u548c\u4ed6\u7684\u670b\u53cb\u4e00\u8d77\u5e86\u795d\u8fd9\u5feb\u4e50\u7684\u65e5\u5b50 \uff0c\u5176\u5b9e----\u53ea\u6709\u4ed6\u81ea\u5df1\u800c\u5df2 \uff0c\u4ed6\u5439\u706d\u8721\u70db \uff0c\u5e76\u7ed9\u81ea\u5df1\u8bb8\u613f \uff0c\u5076\u5c14\u4e5f\u4f1a\u53bb\u4fe1\u7bb1\u4e2d\u770b\u770b \uff0c\u770b\u6709\u6ca1\u6709\u90ae\u5bc4\u7ed9\u81ea\u5df1\u7684\u751f\u65e5\u5361 \uff0c\u751a\u81f3\u662f\u4e00\u4e2a\u5305\u88f9 \uff0c\u8fd9\u6837\u8fc7\u751f\u65e5\u5b9e\u5728\u592a\u53ef\u601c\u4e86 \uff0c\u6240\u4ee5\u4f0d\u8fea\u51b3\u5b9a \uff0c\u7ed9\u81ea\u5df1\u7684\u90bb\u5c45\u8fc7\u4e00\u6b21 \u201c\u96be\u5fd8 \u201d\u7684\u751f\u65e5", "Level 4:", "T\u00e1o b\u00f3n n\u1eb7ng", "\u591a\u597d\u5403\u7684\u82f9\u679c\u6d3e\u554a \uff0c\u90bb\u5c45\u4e00\u8fb9\u60f3\u7740 \uff0c\u4e00\u8fb9\u5403\u7740\u5fae\u6ce2\u7089\u4e2d\u7684\u53e6\u4e00\u5757\u6d3e \uff0c\u4e0d\u8fc7 \uff0c\u5c31\u7b97\u5728\u5403\u7f8e\u5473\u7684\u65f6\u5019 \uff0c\u5982\u679c\u5929\u6027\u53ec\u5524 \uff0c\u4f60\u4e5f\u4e0d\u5f97\u4e0d\u53bb \uff0c\u73b0\u5728 \uff0c\u5230\u5395\u6240\u53bb\u4e00\u8d9f\u7684\u8981\u6c42\u88ab\u53d1\u51fa\u4e86 \u3002\u800c\u4f0d\u8fea\u5219\u6ce8\u610f\u5230\u8fd9\u4ef6\u4e8b\u60c5 \uff0c\u4ed6\u5c06\u5728\u6ca1\u6709\u4efb\u4f55\u6253\u6270\u7684\u60c5\u51b5\u4e0b\u987a\u5229\u5730\u5b8c\u6210\u4ed6\u60f3\u8981\u5b8c\u6210\u7684\u4e8b\u60c5", "Level 5:", "\u0110\u00e1nh \u0111\u00e0n", "\u90bb\u5c45\u662f\u4e00\u4e2a\u8db3\u7403\u8ff7 \uff0c\u4f46 \uff0c\u5982\u679c\u6709\u5b69\u5b50\u5c06\u8db3\u7403\u8e22\u5165\u4ed6\u7684\u53a8\u623f\u7684\u65f6\u5019\u5012\u662f\u4e2a\u4f8b\u5916 \uff0c\u4ed6\u53ea\u60f3\u7528\u8c08\u94a2\u7434\u7684\u65b9\u5f0f\u8fdb\u884c\u653e\u677e \uff0c\u552f\u4e00\u80fd\u8ba9\u4ed6\u7d27\u5f20\u5f97\u5230\u7f13\u89e3\u7684 \uff0c\u5c31\u662f\u82cf\u73ca \uff0c\u4ed6\u6700\u7231\u7684\u82b1\u7684\u9999\u5473 \u3002\u800c\u4f0d\u8fea\u5219\u53c8\u4e00\u6b21\u8fdb\u5165\u4e86\u90bb\u5c45\u7684\u623f\u95f4", "Level 6:", "Gi\u1edd t\u1eafm", "\u6e05\u6d01\u51e0\u4e4e\u662f\u4e00\u79cd\u4fe1\u4ef0 \uff0c\u9694\u58c1\u7684\u90a3\u4e2a\u8001\u81ed\u9b3c\u6b63\u9ad8\u5174\u7684\u51c6\u5907\u4eab\u53d7\u4e00\u6b21\u653e\u677e\u7684\u6c90\u6d74 \u3002\u5728\u6d17\u6fa1\u7684\u540c\u65f6 \uff0c\u4ed6\u4e00\u8fb9\u7ffb\u7740\u4e00\u672c\u6ee1\u662f\u4eb2\u7231\u5988\u5988\u7684\u65e7\u76f8\u518c \uff0c\u4e00\u8fb9\u5927\u53e3\u5927\u53e3\u7684\u5403\u7740\u7cd6\u679c\u548c\u5e03\u4e01 \u3002\u4e0d\u8fc7\u4f0d\u8fea\u5219\u5df2\u7ecf\u5728\u4ed6\u7684\u8896\u5b50\u91cc \uff0c\u85cf\u4e86\u66f4\u591a\u7684\u6076\u4f5c\u5267" };
        // Holds the cursor position (40, 40), the title and name anchors (112, 32) and (112, 55),
        // and the story text y of 70.
        byte[] detailCoords = { 40, 40, 112, 32, 112, 55, 70 };

		// Passing -1 as the selected index makes drawCursor always draw the number badge here.
		drawCursor(detailCoords[0], 16 + detailCoords[1], g.selectedLevel, -1);
			
        for (int i = 0; i < 2; i++)
        {
            DrawQueue.queueText((byte) 4, details[g.selectedLevel * 3 + i], detailCoords[2 * (i + 1)], 16 + detailCoords[2 * (i + 1) + 1], Graphics.HCENTER | Graphics.BOTTOM, g.textColor, 100);
        }
        int lineCount = 0;
        String[] full = new String[30];
        int end;
        // Splits the story into 5-character lines. A 23-character text gives lines of 5, 5, 5, 5
        // and 3, so lineCount is 5 and there is a single page of 5.
        do
        {
            int start = lineCount * 5;
            end = Math.min((lineCount + 1) * 5, details[g.selectedLevel * 3 + 2].length());
            full[lineCount] = details[g.selectedLevel * 3 + 2].substring(start, end);
            lineCount++;
        }
        while (end < details[g.selectedLevel * 3 + 2].length());
        pageCount = drawPagedText(full, lineCount, 20, (screenWidth >>> 1) - 50, 16 + detailCoords[6], (byte) 5, 0xf8dc9f, (screenHeight - 12) - 16, 100, tick);
	}
	
	/**
	 * Draws a frame, then the button icon from sheet 63: column index*34, with row 0 when unlocked
	 * and row 1 (y 34) when locked. Button 0 is always unlocked, and button i is locked when i >
	 * maxLevelReached + 1. For example, with maxLevelReached 2, buttons 4 to 6 are locked. The
	 * number badge is skipped only for the selected index.
	 */
	private static void drawCursor(int x, int y, int index, int selected)
    {
        DrawQueue.queueImage(61, x, y, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
        DrawQueue.queueSpriteRegion(63, x, y, index * 34, index != 0 && index > maxLevelReached + 1 ? 34 : 0, 34, 34, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 100);
        if (selected != index) {
            DrawQueue.queueSpriteRegion(62, x - 4, y - 8, index * 14, 0, 14, 14, Graphics.BOTTOM | Graphics.RIGHT, (byte) 0, 100);
        }
    }
	
	/**
	 * Keys are first mapped by toGameAction, so digit keys arrive as their characters and soft
	 * keys as the 1024+ codes. Each state handles only the keys it lists.
	 */
	public final synchronized void keyPressed(int key)
	{
		// While paused, a key only resumes: it waits 100 ms, restarts music past the main menu if
		// sound is on (soundMode 0), and is otherwise ignored.
		if (paused)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e) {}
			if (state > STATE_MAIN_MENU && MenuState.soundMode == 0) {
				MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
			}
			paused = false;
			return;
		}
		int action = toGameAction(key);
		switch (state)
		{
			case STATE_MAIN_MENU:
			case STATE_PAUSE_MENU:
				switch (action)
				{
					case ACTION_LEFT:
					case '4':
						// The highlight wraps around the current menu's optionOrder length, so -1
						// goes to the last item.
						if (--tick == -1)
						{
							tick = optionOrder.length - 1;
							return;
						}
						break;
					case ACTION_RIGHT:
					case '6':
						if (++tick == optionOrder.length)
						{
							tick = 0;
							return;
						}
						break;
					case ACTION_FIRE:
					case '5':
					case KEY_SOFT_LEFT:
						if (state == STATE_MAIN_MENU)
						{
							// Positions are 1-based here. Main menu order: level select, options,
							// instructions, about, exit.
							switch (tick + 1)
							{
								case 1:
									setState(STATE_LEVEL_SELECT);
									return;

								case 2:
									setState(STATE_OPTIONS);
									return;

								case 3:
									setState(STATE_INSTRUCTIONS);
									return;

								case 4:
									setState(STATE_ABOUT);
									return;

								case 5:
									setState(STATE_EXIT_DIALOG);
									break;
							}
							return;
						}
						if (state == STATE_PAUSE_MENU)
						{
							switch (tick + 1)
							{
								case 1:
									// Resuming hides the menu sprites and goes straight to
									// gameplay without reloading the level.
									DrawQueue.releaseImage(28);
									DrawQueue.releaseImage(38);
									DrawQueue.releaseImage(39);
									setState(STATE_GAMEPLAY);
									return;

								case 2:
									setState(STATE_OPTIONS);
									return;

								case 3:
									setState(STATE_INSTRUCTIONS);
									return;

								case 4:
									setState(STATE_MAIN_MENU);
									break;
							}
						}
						break;
				}
				return;
				
			case STATE_OPTIONS:
				switch (action)
				{
					case ACTION_UP:
					case '2':
						if (--tick == -1)
						{
							tick = 1;
							return;
						}
						break;
						
					case ACTION_DOWN:
					case '8':
						if (++tick == 2)
						{
							tick = 0;
							return;
						}
						break;
						
					case ACTION_FIRE:
					case '5':
					case KEY_SOFT_LEFT:
						// Row 0 turns sound on: soundMode 0, and play if it was off. Row 1 stops
						// music if it was on and sets soundMode 1. Both then return to the screen
						// that opened the options.
						if (tick == 0)
						{
							if (MenuState.soundMode == 1)
							{
								MenuState.soundMode = 0;
								MenuState.playSound(MapScreen.stage == 6 ? 0 : MapScreen.stage / 2);
							}
							MenuState.soundMode = 0;
						} else
						{
							if (MenuState.soundMode == 0) {
								MenuState.stopSound();
							}
							MenuState.soundMode = 1;
						}
						setState(prevState);
						break;
				}
				return;
				
			case STATE_INSTRUCTIONS:
				switch (action)
				{
					case ACTION_LEFT:
					case '4':
						// Page changes clamp at the ends rather than wrap, using the pageCount
						// from the last paint.
						if (--tick <= 0)
						{
							tick = 0;
							return;
						}
						break;
						
					case ACTION_RIGHT:
					case '6':
						if (++tick >= pageCount)
						{
							tick = pageCount - 1;
							return;
						}
						break;
						
					case KEY_SOFT_RIGHT:
						setState(prevState);
						break;
				}
				return;
				
			case STATE_ABOUT:
				switch (action)
				{
					case ACTION_LEFT:
					case '4':
						if (--tick <= 0)
						{
							tick = 0;
							return;
						}
						break;
						
					case ACTION_RIGHT:
					case '6':
						if (++tick >= pageCount)
						{
							tick = pageCount - 1;
							return;
						}
						break;
						
					case KEY_SOFT_RIGHT:
					case KEY_BACK:
						setState(prevState);
						break;
				}
				return;
				
			case STATE_GAMEPLAY:
				// While a tutorial hint is shown, left and right page through its text and FIRE
				// dismisses it. Dismissing moves to the next step and stores the world tick in
				// player.flickerTimer.
				if (MapScreen.stage == 6 && levelActive && objectiveDone)
				{
					switch (action)
					{
						case ACTION_LEFT:
						case '4':
							if (--tick <= 0) {
								tick = 0;
							}
							break;
							
						case ACTION_RIGHT:
						case '6':
							if (++tick >= pageCount) {
								tick = pageCount - 1;
							}
							break;
							
						case ACTION_FIRE:
						case '5':
							objectiveDone = false;
							objectiveStep++;
							gameWorld.player.flickerTimer = gameWorld.tick;
							// objectiveStep 7 after a win ends the tutorial. Chapter 0 then puts
							// the level-map cursor on button 1.
							if (gameWorld.finished && objectiveStep == 7)
							{
								MapScreen.stage = 0;
								setState(STATE_LEVEL_SELECT);
							}
							break;
					}
				}
				else if (gameWorld.retryMenu)
				{
					switch (action)
					{
						case ACTION_UP:
						case '2':
							tick = 0;
							break;
							
						case ACTION_DOWN:
						case '8':
							tick = 1;
							break;
							
						case ACTION_FIRE:
						case '5':
						case KEY_SOFT_LEFT:
							if (tick == 0)
							{
								setState(STATE_LEVEL_LOADING);
								break;
							}
							if (tick == 1) {
								setState(STATE_MAIN_MENU);
							}
							break;
					}
				} else
				{
					GameState level = gameWorld;
					int key2 = action;
					GameState g = level;
					// Other keys go to the hero unless the level has flagged a collision.
					if (!level.inputLocked) {
						g.player.onKey(key2);
					}
				}
				// Soft keys are checked after the hero has also seen them. While the level is
				// still running, left opens the pause menu and right suspends play.
				if (!gameWorld.failed && !gameWorld.finished)
				{
					switch (action)
					{
						case ACTION_LEFT:
							return;
							
						case ACTION_RIGHT:
							return;
							
						case KEY_SOFT_LEFT:
							setState(STATE_PAUSE_MENU);
							break;
							
						case KEY_SOFT_RIGHT:
							setState(STATE_GAMEPLAY_SUSPENDED);
							return;
					}
					return;
				}
				return;
				
			case STATE_GAMEPLAY_SUSPENDED:
				switch (action)
				{
					case KEY_SOFT_RIGHT:
						setState(STATE_GAMEPLAY);
						return;
				}
				return;
				
			case STATE_LEVEL_SELECT:
				switch (action)
				{
					case ACTION_UP:
					case '2':
						// Outside the sub-menu, up and down move the cursor between button 0 and
						// maxLevelReached + 1, so one locked-looking step past the reached chapter
						// is never selectable beyond that.
						if (!inSubMenu && tick > 0)
						{
							tick--;
							return;
						}
						break;

					case ACTION_LEFT:
					case '4':
						if (inSubMenu && tick > 0)
						{
							tick--;
							return;
						}
						break;

					case ACTION_RIGHT:
					case '6':
						if (inSubMenu && ++tick >= pageCount)
						{
							tick = pageCount - 1;
							return;
						}
						break;

					case ACTION_DOWN:
					case '8':
						if (!inSubMenu && tick < maxLevelReached + 1)
						{
							tick++;
							return;
						}
						break;

					case ACTION_FIRE:
					case '5':
					case KEY_SOFT_LEFT:
						if (inSubMenu)
						{
							setState(STATE_LEVEL_LOADING);
							return;
						}
						// Button 0 starts the tutorial at once as chapter 6, without a details
						// page.
						if (tick == 0)
						{
							levelActive = true;
							MapScreen.stage = 6;
							setState(STATE_LEVEL_LOADING);
							return;
						}
						selectedLevel = (byte) tick;
						// For buttons 1 to 6, (tick + 6) % 7 equals tick - 1; button 3 picks
						// chapter 2. tick then becomes the story page index for the sub-menu.
						MapScreen.stage = (byte) ((tick + 7 - 1) % 7);
						tick = 0;
						inSubMenu = true;
						return;

					case KEY_SOFT_RIGHT:
						if (inSubMenu)
						{
							inSubMenu = false;
							// Leaving the sub-menu puts the cursor back on the chosen button,
							// using the same mapping as setState.
							tick = (MapScreen.stage + 1) % 7;
							return;
						}
						setState(STATE_MAIN_MENU);
						break;
				}
				return;
				
			case STATE_EXIT_DIALOG:
				switch (action)
				{
					case KEY_SOFT_LEFT:
						GameMIDlet.shutdown();
						return;
						
					case KEY_SOFT_RIGHT:
						setState(prevState);
						break;
				}
				return;
				
			default:
				return;
		}
	}
		
	/**
	 * Only gameplay uses key releases, and only while the level has not flagged a collision.
	 */
	public final synchronized void keyReleased(int key)
	{
		int action = toGameAction(key);
        switch (state)
        {
            case STATE_GAMEPLAY:
                GameState level = gameWorld;
                int mapped = action;
                GameState g = level;
                if (!level.inputLocked) {
                    g.player.onKeyReleased(mapped);
                }
                break;
        }
	}
	
	/**
	 * Stores maxLevelReached as a single byte. Record 1 is overwritten when any record exists,
	 * otherwise a first record is added. Errors are printed and otherwise ignored.
	 */
	public static void saveProgress()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream stream;
			(stream = new DataOutputStream(baos)).writeByte(maxLevelReached);
			byte[] progress = baos.toByteArray();
			baos.close();
			stream.close();
			RecordStore storage;
			if ((storage = RecordStore.openRecordStore(recordStoreName, true)).getNumRecords() > 0)
                storage.setRecord(1, progress, 0, progress.length);
            else
                storage.addRecord(progress, 0, progress.length);
            storage.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			System.out.println("record store write error ");
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("io error");
			return;
		}
	}
	
	/**
	 * Reads the byte back into maxLevelReached and also into MapScreen.stage, so the level map
	 * opens on the next chapter. An empty store sets both to 0. Errors are printed and leave the
	 * fields unchanged.
	 */
	public static void loadProgress()
	{
		try
		{
			RecordStore storage;
			if ((storage = RecordStore.openRecordStore(recordStoreName, true)).getNumRecords() > 0) {
                ByteArrayInputStream is = new ByteArrayInputStream(storage.getRecord(1));
				DataInputStream dis = new DataInputStream(is);
				maxLevelReached = dis.readByte();
				MapScreen.stage = maxLevelReached;

				is.close();
                dis.close();
            } else {
				MapScreen.stage = 0;
				maxLevelReached = 0;
			}
			storage.closeRecordStore();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("io read error ");
			return;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			System.out.println("record store read error ");
			return;
		}
	}

	public final void showNotify()
	{
	}

	/**
	 * Losing the display suspends live play, stops music and sets paused, and paint then shows only
	 * the resume message until a key is pressed.
	 */
	public final void hideNotify()
	{
		if (state == STATE_GAMEPLAY) {
			setState(STATE_GAMEPLAY_SUSPENDED);
		}
		paused = true;
		MenuState.stopSound();
	}
	
	/**
	 * Draws three copies of sprite 33 stacked 16 pixels apart as a panel, then the hint for the
	 * current objectiveStep, one of seven. The hint is split into 6-character chunks shown one
	 * chunk per page, with tick as the page. px is x + 52 + 61, the panel's centre.
	 */
	public static void showTutorial(int x, int y)
	{
        String[] text = {
                "Xin ch\u00e0o m\u1eebng b\u1ea1n t\u00ecm hi\u1ec3u ho\u1ea1t \u0111\u1ed9ng c\u01a1 b\u1ea3n c\u1ee7a tr\u00f2 ch\u01a1i. Tr\u01b0\u1edbc ti\u00ean, h\u00e3y th\u1eed s\u1eed d\u1ee5ng c\u00e1c ph\u00edm m\u0169i t\u00ean ph\u00edm 4 chi\u1ec1u ho\u1eb7c ph\u00edm s\u1ed1 4/6 (F/H) \u0111\u1ec3 di chuy\u1ec3n tr\u00e1i/ph\u1ea3i",
                "\u5c0f\u5fc3\uff01\u4f60\u5df2\u7ecf\u6765\u5230\u522b\u4eba\u7684\u623f\u5b50\u91cc\u4e86\u3002\u4e0d\u8981\u88ab\u90a3\u4e2a\u7c97\u9c81\u7684\u4f2f\u4f2f\u53d1\u73b0\u4f60\uff01\u88ab\u4ed6\u902e\u4f4f\u80af\u5b9a\u4e0d\u662f\u4e00\u4ef6\u6109\u5feb\u7684\u4e8b\u60c5\u3002\u5934\u9876\u4e0a\u7684\u5c0f\u5730\u56fe\u663e\u793a\u4f60\u548c\u4ed6\u4e24\u4e2a\u4eba\u7684\u4f4d\u7f6e\uff0c\u4f60\u53ef\u4ee5\u89c2\u5bdf\u5de6\u4e0b\u89d2\u5f97\u77e5\u4f2f\u4f2f\u60f3\u8981\u5e72\u4ec0\u4e48\u3002\u6b64\u5916\uff0c\u6309\u4e0b*\u952e\u53ef\u4ee5\u8fdb\u5165\u89c2\u5bdf\u6a21\u5f0f\uff0c\u5728\u8be5\u6a21\u5f0f\u4e0b\u4f60\u53ef\u4ee5\u8ddf\u968f\u4f2f\u4f2f\u5f53\u524d\u7684\u884c\u52a8",
                "\u1ede \u0111\u00e2y c\u00f3 m\u1ed9t c\u00e1nh c\u1eeda, b\u1ea1n ch\u00fa \u00fd \u0111\u1ebfn n\u00f3? Nh\u1ea5n ph\u00edm di chuy\u1ec3n l\u00ean xu\u1ed1ng ho\u1eb7c ph\u00edm 2 (T) v\u00e0 8 (B) \u0111\u1ec3 v\u00e0o c\u1eeda",
                "M\u0169i t\u00ean m\u00e0u xanh ch\u1ec9 n\u01a1i b\u1ea1n c\u00f3 th\u1ec3 \u0111\u1eb7t \u0111\u1ea1o c\u1ee5 v\u00e0o, h\u00e3y ch\u1ecdn \u0111\u1ea1o c\u1ee5 ph\u00f9 h\u1ee3p b\u1eb1ng c\u00e1ch nh\u1ea5n ph\u00edm 1/3 (R/Y)",
                "M\u0169i t\u00ean \u0111\u1ecf n\u01a1i \u0111\u1eb7t \u0111\u1ea1o c\u1ee5. Ph\u00edm 1/3 (R/Y) \u0111\u1ec3 \u0111\u1ed5i \u0111\u1ea1o c\u1ee5. B\u1ea5m ph\u00edm 5 (G) \u0111\u1ec3 \u0111\u1eb7t v\u00e0o \u0111\u00f3 \u0111\u1ea1o c\u1ee5 th\u00edch h\u1ee3p",
                "Nh\u1ea5n ph\u00edm * (U) m\u00e1y \u1ea3nh s\u1ebd chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 quan s\u00e1t, b\u1ea1n c\u00f3 th\u1ec3 nh\u1ea5n ph\u00edm b\u1ea5t k\u1ef3 \u0111\u1ec3 tr\u1edf v\u1ec1 ch\u1ebf \u0111\u1ed9 b\u00ecnh th\u01b0\u1eddng",
                "\u5728\u5c4f\u5e55\u53f3\u4e0a\u89d2\u4f60\u53ef\u4ee5\u77e5\u9053\u8fd9\u4e00\u5173\u9700\u8981\u6076\u641e\u7684\u6b21\u6570\u53ca\u4f60\u5df2\u7ecf\u5b8c\u6210\u7684\u6076\u641e\u6b21\u6570\u3002\u53ea\u6709\u5728\u89c4\u5b9a\u65f6\u95f4\u5185\u5b8c\u6210\u6240\u6709\u7684\u6076\u641e\u624d\u80fd\u901a\u8fc7\u8fd9\u4e00\u5173\u3002\u6211\u4eec\u7684\u57fa\u7840\u6559\u5b66\u5230\u6b64\u4e5f\u5168\u90e8\u7ed3\u675f\u4e86\u3002\u4f46\u5728\u6e38\u620f\u4e2d\u8fd8\u6709\u5f88\u591a\u6280\u5de7\u9700\u8981\u4f60\u81ea\u5df1\u53bb\u53d1\u6398\u54e6\uff01\u795d\u4f60\u6076\u641e\u6210\u529f"
        };
        byte[][] args = { { 52, 13, 122, 20 } };
        for (int i = 0; i < 3; i++)
        {
            DrawQueue.queueSpriteBytes(33, x + args[0][0], (y - 2) - (i << 4), args[0], 36, (byte) 0, 100);
        }
        int px = x + args[0][0] + (args[0][2] >> 1);
        int py = y - 50;
        // One slot per 6-character chunk of the current hint
        String[] full = new String[text[objectiveStep].length() / 6 + 1];
        int lineCount = 0;
        int end;
        do
        {
            int start = lineCount * 6;
            end = Math.min((lineCount + 1) * 6, text[objectiveStep].length());
            full[lineCount] = text[objectiveStep].substring(start, end);
            lineCount++;
        }
        while (end < text[objectiveStep].length());
        // Storing pageCount here lets the tutorial left/right handling in keyPressed clamp tick to
        // this hint's chunks.
        pageCount = drawPagedText(full, lineCount, 20, px, py, (byte) 1, 0xffff00, y - 5, 100, tick);
	}
	
	// Maps raw key codes to soft-key codes, keypad digits or game actions
	private int toGameAction(int key)
	{
		switch (key)
		{
			case -22:
			case -7:
			case 22:
			case KEY_SOFT_RIGHT:
				return KEY_SOFT_RIGHT;
				
			case -21:
			case 21:
			case KEY_SOFT_LEFT:
				return KEY_SOFT_LEFT;
				
			case -11:
			case -8:
				return KEY_BACK;
				
			// Whether -6 means DOWN or the left soft key depends on the probe made in the
			// constructor.
			case -6:
				if (hasGameActionSoftKeys) {
					return ACTION_DOWN;
				}
				return KEY_SOFT_LEFT;
				
			// Digit and symbol keys are returned as their own character codes, which is why
			// handlers test both action constants and '4', '5' and similar.
			case '#':
			case '*':
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				return key;
				
			// QWERTY letters stand in for keypad keys
			case 'b':
				return '8';
				
			case 'f':
				return '4';
				
			case 'g':
				return '5';
				
			case 'h':
				return '6';
				
			case 'j':
				return '#';
				
			case 'm':
				return '0';
				
			case 'n':
				return '9';
				
			case 'r':
				return '1';
				
			case 't':
				return '2';
				
			case 'u':
				return '*';
				
			case 'v':
				return '7';
				
			case 'y':
				return '3';
		}
		// Remaining keys fall back to the base class mapping. The ACTION values below equal the
		// MIDP game action numbers, and the soft-key codes start at 1024 so they cannot clash with
		// those numbers or with character codes.
		return super.getGameAction(key);
	}
	
    /**
     * State numbers are not contiguous. Checks like state > STATE_MAIN_MENU and the label table
     * depend on these exact values.
     */
    private final static byte STATE_LOADING = -3;
    private final static byte STATE_SPLASH = -2;
    private final static byte STATE_INTRO_1 = -1;
    private final static byte STATE_INTRO_2 = 0;
    private final static byte STATE_MAIN_MENU = 2;
    private final static byte STATE_PAUSE_MENU = 3;
    private final static byte STATE_OPTIONS = 4;
    private final static byte STATE_INSTRUCTIONS = 5;
    private final static byte STATE_ABOUT = 6;
    private final static byte STATE_GAMEPLAY = 7;
    private final static byte STATE_EXIT_DIALOG = 13;
    private final static byte STATE_LEVEL_SELECT = 10;
    private final static byte STATE_THE_END = 12;
    private final static byte STATE_LEVEL_LOADING = 11;
    private final static byte STATE_GAMEPLAY_SUSPENDED = 9;
    private final static int ACTION_UP = 1;
    private final static int ACTION_LEFT = 2;
    private final static int ACTION_RIGHT = 5;
    private final static int ACTION_DOWN = 6;
    private final static int ACTION_FIRE = 8;
    private final static int KEY_SOFT_LEFT = 1024;
    private final static int KEY_SOFT_RIGHT = 1025;
    private final static int KEY_BACK = 1026;
	/**
	 * Sprite id of the image the current intro state draws.
	 */
	private byte iconFrame = 0;
	/**
	 * Number of loading ticks; gameplay begins once tick passes it.
	 */
	private byte endFrame = 30;
	/**
	 * Set by drawPagedText during paint and read by keyPressed to clamp page indexes.
	 */
	private static int pageCount;
	static byte state;
	private static byte prevState;
	/**
	 * Left and right soft-key labels, one row per state value 0 to 16.
	 */
	private String[][] softKeyLabels = { { "", "" }, { "", "" }, { "", "" }, { "OK", "" }, { "OK", "" }, { "", "Tr\u1edf ra" },
			{ "", "Tr\u1edf ra" }, { "", "" }, { "", "" }, { "", "" }, { "OK", "Tr\u1edf ra" }, { "", "" }, { "", "" },
			{ "OK", "Kh\u00f4ng" }, { "OK", "Tr\u1edf ra" }, { "OK", "Tr\u1edf ra" }, { "", "" } };
	private byte[] optionOrder = new byte[5];
	private static boolean inSubMenu;
	private byte selectedLevel;
	private static boolean paused;
	private static String recordStoreName;
	static boolean objectiveDone;
	static byte objectiveStep;
	static boolean levelActive;
	private boolean hasGameActionSoftKeys;
	/**
	 * Frame counter or cursor/page index, depending on state. It is cleared by every setState.
	 */
	static int tick;
	private static GameState gameWorld;
	private int bgColor = 3285538;
	private int textColor = 16309256;
	private static int wideCharWidth;
	private static int fontHeight;
	static Font currentFont;
	private static Font baseFont;
	/**
	 * Highest chapter reached: it rises when a won chapter moves on to a higher one. It controls
	 * which level buttons unlock and is the value saved.
	 */
	private static byte maxLevelReached;
	public static int screenWidth;
	public static int screenHeight;

    /**
     * Runs cinitclone at class load, so the screen size, base font and record store name are set
     * before the constructor reads them.
     */
    static
    {
        Static.regClass(7);
        cinitclone();
    }
	public static void cinitclone()
	{
		// The screen size is fixed here rather than read from the canvas.
		screenWidth = 320;
		screenHeight = 240;
		baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		tick = 0;
		paused = false;
		recordStoreName = "gameHell";
	}
	/**
	 * Returns every static field to zero or null. cinitclone and the constructor must run again
	 * before the screen is used, because sizes, fonts, the world and the store name are all
	 * cleared.
	 */
	public static void clears() {
		screenWidth = 0;
		screenHeight = 0;
		baseFont = null;
		state = 0;
		prevState = 0;
		tick = 0;
		gameWorld = null;
		wideCharWidth = 0;
		fontHeight = 0;
		currentFont = null;
		pageCount = 0;
		inSubMenu = false;
		paused = false;
		recordStoreName = null;
		maxLevelReached = 0;
		objectiveDone = false;
		objectiveStep = 0;
		levelActive = false;
	}
}
