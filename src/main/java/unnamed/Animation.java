/*
 * Drives a player-controlled sprite through a small state machine held in the inherited y field.
 * onKey, onKeyReleased and checkPlatform pick a state and a target, tick advances position and
 * frame each game cycle, and draw queues the chosen tile plus any overlays. setState is the only
 * entry into a state: it records lastY and resets frameTimer. States hand off in chains, for
 * example walk (2) to a target, rise (1), act at a box (9), item (6) or platform/exit (7), then
 * descend (3) and land idle (10). All instances share one static GameState, whose item list, map
 * data and cycle counter are read and changed here.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class Animation extends Actor {

	/**
	 * Shared by every instance: each constructor call replaces it, and clears() nulls it, after
	 * which tick, draw and the key handlers would throw on their first game access.
	 */
	private static GameState game;

	/**
	 * Horizontal shift queued at the end of a sequence, added to x at the start of the next tick
	 * and then cleared.
	 */
	private byte pendingShift;
	/**
	 * Game cycle at which the current idle wait began; case 10 of tick counts 40 cycles from it
	 * before playing the flicker frames.
	 */
	short flickerTimer;

	/**
	 * onPlatform marks a trip to box boxIndex and climbing a trip to item itemId; landing
	 * in state 3 clears only the first of onPlatform, climbing and doAction that is set.
	 */
	private boolean onPlatform;
	private boolean climbing;
	/**
	 * Set when matchesItem accepts the item; while it is true in state 6 the progress meter runs
	 * and the list selection keys are ignored.
	 */
	private boolean carrying;
	/**
	 * Pixels moved per walk tick: 5 normally, or a per-frame 2/0 table when origin is set, which
	 * sums to 12 px over its 12 frames.
	 */
	private int stepSize;
	/**
	 * Pixels y0 changes per tick while rising (1) or falling (3), with the same two kinds of
	 * table.
	 */
	private int moveStep;
	/**
	 * Row of the idle frame table in state 10: 0 after the walk keys, 1 after the action key, 2
	 * after landing.
	 */
	byte type;
	private byte boxIndex;
	private byte itemId;
	private boolean iconOn;
	private boolean iconLeft;
	private byte iconTimer;
	/**
	 * Height of the band used by the exit and platform reach tests; it is also added to the rise
	 * target height.
	 */
	private byte reachHeight = 8;

	static {
		Static.regClass(4);
		cinitclone();
	}

	public Animation(GameState gs) {
		game = gs;
	}

	/**
	 * Advances the animation by one frame.
	 */
	public final void tick() {
		// The queued shift is applied before the state's own move, so it takes effect on the first
		// tick after the state change.
		if (pendingShift != 0) {
			x += pendingShift;
			pendingShift = 0;
		}

		// Each case sets frames (the frame table), ang (the tile shown) and the draw position x0,
		// y1.
		switch (y) {
		case 1:
			if (!origin) {
				frames = new byte[] { 29, 30, 31, 32, 33, 34 };
				moveStep = 4;
			} else {
				frames = new byte[] { 35, 36, 36, 36, 37, 37, 38, 39, 39, 39,
						40, 40 };
				moveStep = new byte[] { 2, 2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0 }[frameTimer];
			}

			frameTimer %= frames.length;
			ang = frames[frameTimer];
			// y0 moves toward the target height chosen with the trip. On reaching it, the flag
			// that started the trip picks the next state: box 9, item 6, otherwise platform/exit
			// 7.
			y0 -= moveStep;

			if (y0 <= height) {
				y0 = height;
				facingLeft = false;
				if (onPlatform) {
					setState((byte) 9);
				} else if (climbing) {
					setState((byte) 6);
				} else {
					setState((byte) 7);
				}
			} else {
				frameTimer++;
				frameTimer %= frames.length;
			}
			x0 = x;
			y1 = y0;
			if (origin)
				x0 -= 7;
			break;
		case 2: {
			if (origin) {
				frames = new byte[] { 8, 8, 8, 9, 9, 10, 11, 11, 11, 12, 12, 13 };
				stepSize = new byte[] { 2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0, 2 }[frameTimer];
			} else {
				frames = new byte[] { 2, 3, 4, 5, 6, 7 };
				stepSize = 5;
			}

			// Turning origin off mid-step leaves the counter past the 6-frame table; it wraps.
			frameTimer %= frames.length;
			ang = frames[frameTimer];
			// Metrics are set for this frame before the clamp and mirror offset below read
			// Tiles.cellWidth.
			Tiles.setMetricsA(ang);

			// vertical offset of each walking frame
			byte[][] kidOffset = {

			{ 0, 0 }, { 2, -1 }, { 1, -1 }, { -3, -1 }, { 1, -3 }, { 1, 0 }

			};

			if (facingLeft)
				x -= stepSize;
			else
				x += stepSize;

			// moving toward target?
			if ((doAction || onPlatform || climbing)
					&& ((facingLeft && x <= targetX)
							|| (!facingLeft && x >= targetX))) {
				// Once x passes targetX on a trip, it snaps to the target and rising starts.
				// setState zeroes frameTimer, but the increment at the end of this case still
				// runs, so state 1 begins on frame 1.
				x = targetX;
				setState((byte) 1);
			}

			// The clamp runs after the target snap and keeps the sprite between
			// Tiles.bounds[0] and bounds[1] minus its width.
			if (x <= Tiles.bounds[0])
				x = Tiles.bounds[0];
			else if (x >= Tiles.bounds[1]
					- Tiles.cellWidth)
				x = Tiles.bounds[1] - Tiles.cellWidth;

			x0 = x;
			y1 = y0;

			// ang - frames[0] gives the frame's position 0..5 in either table (2..7 or 8..13),
			// matching the six rows of kidOffset.
			y1 += kidOffset[ang - frames[0]][1];

			// Left-facing frames shift x0 by 26 - cellWidth; a width of 20, for example, moves it
			// 6 px right.
			if (facingLeft)
				x0 += 13 - (Tiles.cellWidth - 13);

			frameTimer++;
			frameTimer %= frames.length;
			break;
		}
		case 3:
			if (!origin) {
				frames = new byte[] { 16, 17, 18, 19, 20, 21 };
				moveStep = 4;
			} else {
				frames = new byte[] { 22, 23, 23, 23, 24, 24, 25, 26, 26, 26,
						27, 27 };
				moveStep = new byte[] { 2, 2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0 }[frameTimer];
			}

			frameTimer %= frames.length;
			ang = frames[frameTimer];
			y0 += moveStep;

			if (doAction || onPlatform || climbing) {

				int i = 0;
				// There are two floor heights: a y0 past 140 lands on Tiles.bounds[3],
				// otherwise on bounds[2].
				if (y0 > 140) {
					i = 1;
				}

				if (y0 >= Tiles.bounds[i + 2]) {
					y0 = Tiles.bounds[i + 2];
					setState((byte) 10);
					type = 2;

					if (onPlatform) {
						onPlatform = false;
					} else if (climbing) {
						climbing = false;
					} else {
						doAction = false;
					}
				}

			}

			x0 = x;
			y1 = y0;
			if (origin)
				x0 -= 6;
			frameTimer++;
			frameTimer %= frames.length;
			break;
		case 7:
			// Platform and exit sequences advance only on even game cycles, at half the tick rate.
			if (game.tick % 2 == 0) {
				// z 0..2 is the drop zone set by checkPlatform; 3..6 is a platform and 7 the exit,
				// both set by onKey.
				if (z < 3) {
					byte[][] kidFrames = {
							{ 0, 41, 42, 43, 44, 45 },
							{ 0, 45, 44, 43, 42, 41 } },
							kidHorizOffset = {
									{ 0, -8, -20, -9, -13, 3 },
									{ 0, -1, -2, 15, 8, 17 } };
					// Left and right use separate frame and offset tables, which is why draw does
					// not mirror frames 41-45 in this state.
					if (facingLeft) {
						frames = kidFrames[0];
						x += kidHorizOffset[0][frameTimer];
					} else {
						frames = kidFrames[1];
						x += kidHorizOffset[1][frameTimer];
					}

					ang = frames[frameTimer];
					// visible is set at frame 42 when facing left or 44 when facing right, and
					// doRewind counts the ticks it stays set.
					if ((ang == 42 && facingLeft)
							|| (ang == 44 && !facingLeft)) {
						visible = true;
						doRewind = 0;
					} else if (visible) {
						doRewind++;
					}

					// After the last frame the shift is queued for the next tick and the sprite
					// goes idle; the increment below still runs.
					if (frameTimer == frames.length - 1) {
						visible = false;

						if (facingLeft) {
							pendingShift = 2;
						} else {
							pendingShift = 15;
						}
						setState((byte) 10);
					}
					frameTimer++;

				} else if (z >= 3 && z < 8) {

					// At the exit the sequence holds at frame 5 (length - 3) with visible off
					// until onKey flips direction to -1; nothing moves while it is held.
					if (z == 7 && direction == 1 && frameTimer == frames.length - 3
							&& !visible) {
					} else {
						frames = new byte[] { 28, 52, 53, 54,
								-1, -1, -1, -1 };

						// Entries are (dx, dy) pairs read at 2*frameTimer and multiplied by
						// direction; forward frame 1 moves x by -8 and y0 by -3. The backward run
						// reads dx one pair later, so frame 7 reads index 16.
						byte[] kidDepartures = { 0, 0, -8, -3, -4, -5, 2, -4,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

						// x & y offsets for this frame
						if ((direction == 1)) {
							x += kidDepartures[2 * frameTimer]
									* direction;
							// At the exit, frames 2 and 3 use half the dy, and Java division
							// truncates toward zero, so -5 becomes -2.
							if (z == 7 && (frameTimer == 2 || frameTimer == 3))
								y0 += (kidDepartures[2 * frameTimer + 1] * direction) / 2;
							else
								y0 += kidDepartures[2 * frameTimer + 1]
										* direction;
						} else {
							x += kidDepartures[2 * (frameTimer + 1)]
									* direction;
							if (z == 7 && (frameTimer == 2 || frameTimer == 3))
								y0 += (kidDepartures[2 * frameTimer + 1] * direction) / 2;
							else
								y0 += kidDepartures[2 * frameTimer + 1]
										* direction;
						}
						ang = frames[frameTimer];
						// visible turns on at frame 53 going forward, or at frame 4 going
						// backward.
						if (!visible
								&& (((ang == 53) && (direction == 1))
										|| ((frameTimer == frames.length - 4) && (direction == -1)))) {
							visible = true;
							doRewind = 0;
						} else if (visible) {
							doRewind++;
						}

						// At the exit's forward frame 5, visible is cleared and frameTimer is not
						// advanced, so the hold above takes over on the next even cycle.
						if ((z == 7)
								&& (frameTimer == frames.length - 3)
								&& (direction == 1)) {

							visible = false;

						} else if ((frameTimer == frames.length - 1)
								&& (direction == 1)) {

							// At a platform's last forward frame the run reverses onto the paired
							// platform. (a + 2) % 4 maps 0 to 2 and 1 to 3 and back, so z 4 (a=1)
							// becomes z 6, and x jumps to that platform's panelPositions minus 12.
							visible = false;
							direction = -1;
							int i = (z - 3 + 2) % 4;
							z = i + 3;
							x = game.map.panelPositions[i * 2] - 12;

						} else if ((frameTimer == 0) && (direction == -1)) {
							// Back at frame 0 the sprite drops: type 2 selects the landing idle
							// row, x shifts 5 on the next tick, and state 3 falls with doAction
							// still set, so landing clears it.
							type = 2;
							visible = false;
							pendingShift = 5;
							setState((byte) 3);
						} else {
							frameTimer += direction;
						}

						// y-coordinate by indexed values, then override if
						// necessary
						if ((z != 7) && (ang == -1)) {
							int a = z - 3;
							int dir = 1;
							if (((direction == -1) && (a < 2))
									|| ((direction == 1) && (a >= 2)))
								dir = -1;
							y0 += 20 * dir;
							int check = game.map.panelPositions[1 + a * 2]
									+ (game.map.frameSetB[0][3] / 2) - 6;

							// Only the backward run stops at the platform's line: y0 is clamped to
							// check once it reaches or passes it in the direction of travel.
							if ((direction == -1) && (((dir == -1) && (y0 <= check)) || ((dir == 1) && (y0 >= check)))) {
								y0 = check;
							}
						}

					}
				}
			}
			x0 = x;
			y1 = y0;
			break;
		case 9: {
			frames = new byte[] { 28, 48, 49, 49 };
			byte[] forwardOffset = { 0, 5, 5, 5 };
			ang = frames[frameTimer];

			x0 = x;
			y1 = y0;

			// Frames 1-3 pull the draw position 5 px back.
			x0 -= forwardOffset[frameTimer];

			if (origin)
				x0 += 3;

			// On the last frame unlockTile is asked about box boxIndex, and a false answer shows
			// the icon's first row. The sprite then descends still onPlatform, so landing clears
			// that flag.
			if (frameTimer == frames.length - 1) {
				boolean highlight = game.map.unlockTile(boxIndex);
				if (!highlight) {
					iconOn = true;
					iconTimer = 0;
					iconLeft = true;
				}

				setState((byte) 3);
			}

			frameTimer++;
			frameTimer %= frames.length;
			break;
		}
		case 6:
			// While hasPendingEvent is set, frameTimer counts up and draw() ends the pose at 20; x0
			// and y1 keep their old values.
			if (MapScreen.hasPendingEvent) {
				frameTimer++;
				ang = 44;
			} else if (carrying) {
				frames = new byte[] { 46, 47 };
				ang = frames[frameTimer % frames.length];
				x0 = x;
				y1 = y0;
				if (ang == 46)
					x0 -= 3;
				frameTimer++;
			} else {
				x0 = x;
				y1 = y0;
				ang = 28;
			}
			break;
		case 10:
			// Animating by frame
			frameTimer++;
			// After 40 idle cycles the 26-entry flicker table plays, indexed by elapsed cycles; at
			// 65 cycles (40 + 25) flickerTimer resets and the wait restarts. At 50 elapsed cycles,
			// for example, entry 10 is shown.
			if (game.tick - flickerTimer >= 40) {
				frames = new byte[] { 14, 15, 55, 55, 56, 56, 55, 55, 56, 56,
						55, 55, 56, 56, 55, 55, 56, 56, 55, 55, 56, 56, 55, 55,
						56, 56 };
				ang = frames[(game.tick - flickerTimer - 40) % frames.length];
				if (game.tick - flickerTimer >= 40 + frames.length - 1) {
					flickerTimer = game.tick;
				}
			} else {
				// Otherwise type picks the row. frameTimer was incremented first, so a fresh idle
				// state shows entry 1. Rows differ in length (10, 10, 11), so the wrap uses the
				// chosen row.
				frames = new byte[][] { { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 },
						{ 28, 28, 28, 28, 28, 28, 28, 28, 28, 28 },
						{ 14, 14, 14, 14, 14, 15, 14, 14, 14, 14, 14 } }[type];
				frameTimer %= frames.length;
				ang = frames[frameTimer];
			}
			x0 = x;
			y1 = y0;
			break;
		case 4:
			frames = new byte[] { 50, 51 };

			ang = frames[frameTimer];
			x0 = x;
			y1 = y0;

			frameTimer++;
			frameTimer %= frames.length;
			break;
		case 5:
			facingLeft = false;
			frames = new byte[] { 58, 58, 58, 57, 57, 57, 57, 57 };

			ang = frames[frameTimer];
			x0 = x;
			y1 = y0;

			frameTimer++;

			frameTimer %= frames.length;
		}

		// Choose new tile metrics based on current frame
		Tiles.setMetricsA(ang);
	}

	/**
	 * Queues the sprite and its overlays for drawing.
	 */
	public final void draw() {
		// The icon lasts 15 draw calls because iconTimer advances here, not in tick. Image 16
		// shows row 0 when iconLeft is set (box refused) and row 1 otherwise (item refused).
		if (iconOn) {
			int icon_x = x0;
			int icon_y = y1;
			int direction = (iconLeft ? 0 : 1);

			// icon above the sprite
			icon_x -= 18;
			icon_y -= 35;
			DrawQueue.queueImage(15, icon_x, icon_y, 36, (byte) 0, 100);
			icon_x += 8;
			icon_y -= 46;

			DrawQueue.queueSpriteRegion(16, icon_x, icon_y, 0, 24 * direction, 48, 24, 20, (byte) 0, 100);

			iconTimer++;
			if (iconTimer >= 15) {
				iconOn = false;
			}
		}

		switch (y) {
		case 6:
			if (MapScreen.hasPendingEvent) {
				if (frameTimer >= 20) {
					MapScreen.hasPendingEvent = false;
					setState((byte) 10);
				}
			} else if (carrying) {
				// Progress is frameTimer out of 20 ticks. drawMeter centres a 99 px bar on x + 15
				// and fills number*99/needed px, so 10 of 20 fills 49 px.
				int timer = frameTimer;
				int x = this.x, y = y0, needed = 20;

				// progress bar 18 pixels above the sprite
				drawMeter(timer, needed, x + 15, y - Tiles.cellHeight
						- 18);

				// digits of the percentage; index 0 is a symbol tile
				int[] nums = new int[4];
				nums[0] = 10;

				// A timer of 10, for example, gives 50: units 0, tens 5, hundreds 0.
				int percent = (timer * 100) / needed;
				nums[1] = (percent % 100) % 10;
				nums[2] = (percent % 100) / 10;
				nums[3] = percent / 100;

				// draws the number to the left side of the meter
				x += 15 + 8;
				y -= Tiles.cellHeight + 18;

				// Digits are placed right to left, 8 px apart, from x + 23: symbol, units, tens,
				// hundreds. The symbol and units always show, tens only when nonzero or at 100,
				// and hundreds only at 100, so 5% shows the symbol and 5.
				for (int increase = 0; increase < nums.length; increase++) {
					if (nums[3] != 0 || nums[increase] != 0 || increase < 2) {
						DrawQueue.queueSpriteRegion(47, x - (increase << 3), y, nums[increase] * 8, 0, 8, 7, 6, (byte) 0, 100);
					}
				}

				// progress complete
				if (frameTimer >= 20) {
					// Below stage 2, item 13 updates map data directly. Otherwise the selected
					// entry of game.items is consumed, which is why the selection keys are
					// blocked while carrying.
					if ((MapScreen.stage < 2) && (13 == itemId)) {
						game.map.mapEntries[0][4] = 2;
						game.map.itemCounts[13]--;
						Tiles.buttonPoses[2] = 1;
					} else {
						byte[] entry = (byte[]) game.items
								.elementAt(game.itemIndex);
						// In stage 5 this combination converts the entry: one count moves from
						// item 9 to item 4, and the entry stays in the list.
						if ((MapScreen.stage == 5)
								&& (entry[0] == 11)
								&& (entry[2] == 9)) {
							game.map.itemCounts[9]--;
							game.map.itemCounts[4]++;
							entry[2] = 4;
						} else {
							entry[4] = 2;
							if (entry[2] == 25) {

								int[] check = { 460, 135 };
								// floorAt must return 0 or 1 here, since it indexes the
								// two-entry check array.
								int i = Tiles.floorAt(y0);
								if (entry[0] == 13) {
									MapScreen.slotLabelX[1] = check[i];
								} else {
									MapScreen.slotLabelX[0] = check[i];
								}

								entry[2] = itemId;
								game.map.itemCounts[11]--;
								game.map.itemCounts[8]--;

							} else {
								game.map.itemCounts[itemId]--;
							}

							// Entries with a negative entry[1] set no flag.
							if ((entry[1]) >= 0)
								Tiles.buttonPoses[entry[1]] = 1;
							game.items.removeElementAt(game.itemIndex);

							// After removal, the selection and window step back to stay in range:
							// itemIndex 3 with scrollTop 1 becomes 2 and 0. With an empty list,
							// both are left as they were.
							if (game.items.size() > 0) {
								if (game.scrollTop > 0)
									game.scrollTop--;
								if (game.itemIndex > 0)
									game.itemIndex--;
								if (game.itemIndex - game.scrollTop < 0)
									game.scrollTop = game.itemIndex;
							}
						}
					}
					setState((byte) 3);
				}
			}
			break;
		}

		// State 3 frames are never mirrored. Left-facing frames are mirrored, except state 7's
		// frames 41-45, which have their own left tables.
		boolean mirror = false;
		if (y == 3) {
			mirror = false;
		} else if (facingLeft) {
			mirror = true;
			if ((y == 7) && (ang >= 41) && (ang <= 45)) {
				mirror = false;

			}
		}
		// a tile mustn't be drawn if ang < 0
		if (ang >= 0) {
			Tiles.drawGroupA(x0, y1, ang, mirror);
		}
	}

	/**
	 * Puts the sprite idle at x 600 on floor Tiles.bounds[3], facing left, with all trip
	 * flags cleared; y is set to -1 first, so lastY records -1.
	 */
	public final void reset() {
		visible = false;
		pendingShift = 0;
		iconTimer = 0;
		iconOn = false;
		origin = false;
		doAction = false;
		climbing = false;
		onPlatform = false;
		carrying = false;
		stepSize = 5;
		moveStep = 4;
		x = 600;
		y0 = Tiles.bounds[3];
		facingLeft = true;
		type = 0;
		y = -1;
		setState((byte) 10);
	}

	/**
	 * Entering 10 restarts the idle flicker clock. Entering 2 saves y0 in savedY0, which
	 * onKeyReleased restores when walking stops.
	 */
	public final void setState(byte state) {
		lastY = y;
		y = state;
		frameTimer = 0;

		switch (y) {
		case 10:
			flickerTimer = game.tick;
			return;
		case 2: {
			savedY0 = y0;
			break;
		}
		}
	}

	/**
	 * for the main keypad; calls a move accordingly
	 * 
	 * @param k
	 */
	public final void onKey(int k) {
		// Options.listening stays on only during an active mission with index up to 5 in stage 6
		// while the player's origin is set; KEY_STAR below turns it on and anchors the player.
		if ((!MainCanvas.missionActive || MapScreen.stage != 6 || MainCanvas.missionIndex > 5 || !game.target.origin)) {
			Options.listening = false;
		}

		switch (k) {
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			// DOWN and KEY_NUM8 leave an item by descending, or release the exit hold by reversing
			// direction, after which state 7 runs backward to frame 0.
			if (y == 6 && climbing) {
				setState((byte) 3);
			} else if (y == 7 && z == 7) {
				if (direction == 1 && frameTimer == frames.length - 3 && !visible) {
					direction = -1;
				}
			}
			break;
		case Canvas.FIRE:
		case Canvas.KEY_NUM5: {
			byte[] entry;
			// In stage 4, an idle press with a selected entry whose entry[2] is 0 starts the
			// displaced pose. elementAt is evaluated only when the first two tests pass.
			if ((MapScreen.stage == 4) && (y == 10)
					&& ((entry = (byte[]) game.items.elementAt(game.itemIndex))[2] == 0)) {
				MapScreen.hasPendingEvent = true;
				game.map.animTimer = 0;
				game.map.mapEntries[0][4] = 2;
				setState((byte) 6);
				break;
			}

			// item in reach?
			if ((y == 10) && (!climbing)) {

				// Items 11, 8 and 7 are checked in that order; in stage 4, item 7 counts only
				// while MapScreen.animating. The reach test compares a 3 px column at the sprite's
				// centre, cellHeight tall above y0, with the item's rectangle at a fixed height
				// of 60.
				byte[] search = { 11, 8, 7 };
				for (int i = 0; i < search.length; i++) {
					if ((MapScreen.stage != 4)
							|| (search[i] != 7)
							|| (MapScreen.animating)) {
						if ((game.map.itemCounts[search[i]] >= 1)
								&& DrawQueue
										.overlaps(
												x + Tiles.cellWidth
														/ 2 - 1,
												y0
														- Tiles.cellHeight,
												3,
												Tiles.cellHeight,
												game.map.itemBoxes[search[i]][0],
												game.map.itemBoxes[search[i]][1],
												game.map.itemBoxes[search[i]][2],
												60)) {
							itemId = search[i];

							climbing = true;
							carrying = false;
							facingLeft = false;
							setState((byte) 6);
							// break leaves only the search loop, so the check below runs in the
							// same call.
							break;
						}
					}
				}
			}

			// matchesItem decides at once whether the progress meter starts. If it does not, the
			// second icon row is shown and the sprite descends, with climbing cleared on landing.
			if ((y == 6) && climbing) {
				carrying = game.map.matchesItem(itemId);

				if (!carrying) {
					iconOn = true;
					iconTimer = 0;
					iconLeft = false;
					setState((byte) 3);
				}
			}
			break;
		}

		case Canvas.KEY_STAR:
			Options.listening = true;
			game.target.anchorX = game.target.x;
			game.target.anchorY = game.target.y0;
			game.target.offsetX = 0;
			game.target.offsetY = 0;
			break;
		// KEY_NUM1 and KEY_NUM3 move the selection in a five-row window (scrollTop to scrollTop + 4);
		// they are ignored while carrying, since completion consumes the entry at itemIndex.
		case Canvas.KEY_NUM1:
			if ((y == 6) && carrying)
				break;

			// With one entry or fewer the index does not move. Stepping below 0 wraps to the last
			// entry: 8 entries give itemIndex 7 and scrollTop 3.
			if (game.items.size() > 1)
				game.itemIndex--;
			if (game.itemIndex < 0) {
				game.itemIndex = game.items.size() - 1;
				game.scrollTop = game.itemIndex - 4;
				game.scrollTop = Math.max(game.scrollTop, 0);
			}
			if (game.itemIndex < game.scrollTop) {
				game.scrollTop = game.itemIndex;
			}
			break;
		case Canvas.KEY_NUM3:
			if ((y == 6) && carrying)
				break;

			game.itemIndex++;
			if (game.itemIndex >= game.items.size()) {
				game.itemIndex = 0;
				game.scrollTop = 0;
			}
			// scrollTop 0 with itemIndex 5, for example, scrolls to 1.
			if (game.itemIndex > game.scrollTop + 4) {
				game.scrollTop = game.itemIndex - 4;
			}
			break;
		}

		// The movement keys below are ignored while any trip, pose or state 7 sequence is running.
		if (MapScreen.hasPendingEvent || onPlatform || climbing
				|| doAction || y == 7) {
			return;
		}

		switch (k) {
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			if (onPlatform && climbing)
				break;
			type = 1;
			// check if the exit is in reach
			if (DrawQueue.overlapsFlipped(
					x + Tiles.cellWidth / 2 - 1, y0, 3, Tiles.cellHeight,
					game.map.labelPosition[0]
							- game.map.frameSetC[0][2] / 2,
					game.map.labelPosition[1]
							+ game.map.frameSetC[0][3] / 2,
					game.map.frameSetC[0][2], reachHeight)) {
				// With the exit in reach, the walk target is 2 px right of the exit's x. The rise
				// height is the exit's y plus half its height plus reachHeight + 1, and state 7 then
				// runs with z 7.
				doAction = true;
				direction = 1;
				z = 7;
				targetX = game.map.labelPosition[0] + 2;
				height = game.map.labelPosition[1]
						+ game.map.frameSetC[0][3] / 2
						+ reachHeight + 1;
			} else {
				// check if grab platform is in reach
				for (int i = 0; i < 4; i++) {
					// panelPositions holds an (x, y) pair for each of the four platforms.
					if (DrawQueue.overlapsFlipped(
							x + Tiles.cellWidth / 2 - 1, y0, 3, Tiles.cellHeight,
							game.map.panelPositions[i * 2]
									- game.map.frameSetB[0][2] / 2,
							game.map.panelPositions[i * 2 + 1]
									+ game.map.frameSetB[0][3] / 2,
							game.map.frameSetB[0][2], reachHeight)) {
						// z is stored even if the test below rejects this platform. The trip is
						// refused when game.target is in state 0 and its z has the same parity,
						// meaning it sits in the same 0/2 or 1/3 pair that tick swaps between.
						z = i + 3;
						if ((game.target.y != 0)
								|| (((game.target.z - 3) % 2) != ((z - 3) % 2))) {
							doAction = true;
							direction = 1;
							targetX = game.map.panelPositions[i * 2]
									- 5;
							height = game.map.panelPositions[i * 2 + 1]
									+ game.map.frameSetB[0][3] / 2
									+ reachHeight;
							break;
						}
					}
				}
			}

			// ready to go?
			if (doAction) {
				setState((byte) 2);
				// face the target
				if (x < targetX) {
					facingLeft = false;
				} else {
					facingLeft = true;
				}
			}

			// Climbable item box is in reach
			if (doAction) {
				break;
			}
			byte itemType = 0;
			// A box is usable only while its collected entry is 0; the loop leaves itemType at 4
			// when no box is in reach.
			for (itemType = 0; itemType < 4; itemType++) {
				if ((game.map.collected[itemType] == 0) &&
						(DrawQueue.overlaps(
								x + Tiles.cellWidth / 2 - 1, y0 - Tiles.cellHeight, 3, Tiles.cellHeight,
								game.map.hotspotPositions[itemType * 4],
								game.map.hotspotPositions[itemType * 4 + 1],
								game.map.hotspotPositions[itemType * 4 + 2],
								60))) {

					break;
				}
			}
			if (itemType < 4) {
				onPlatform = true;
				boxIndex = itemType;
				// The target is 10 px left of the box centre, and the rise height is the box's y
				// plus its height.
				targetX = game.map.hotspotPositions[itemType * 4] + game.map.hotspotPositions[itemType * 4 + 2] / 2 - 10;
				height = game.map.hotspotPositions[itemType * 4 + 1] + game.map.hotspotPositions[itemType * 4 + 3];
				setState((byte) 2);
				// face the target
				if (x < targetX) {
					facingLeft = false;
				} else {
					facingLeft = true;
				}
				break;
			}

			// check if other items are in reach
			for (byte item = 0; item < game.map.itemBoxes.length; item++) {
				// Items 0, 7, 8 and 11 are skipped here (7, 8 and 11 belong to FIRE), as are
				// items with no count left; the first match starts a trip that ends in state 6.
				if ((item == 11) || (item == 8) || (item == 0) || (item == 7)
						|| (game.map.itemCounts[item] < 1)
						|| !DrawQueue.overlaps(
								x + Tiles.cellWidth / 2 - 1, y0 - Tiles.cellHeight, 3, Tiles.cellHeight,
								game.map.itemBoxes[item][0],
								game.map.itemBoxes[item][1],
								game.map.itemBoxes[item][2],
								60)) {
					continue;
				}
				itemId = item;

				climbing = true;
				carrying = false;
				targetX = game.map.itemBoxes[item][0] + game.map.itemBoxes[item][2] / 2 - 10;
				height = game.map.itemBoxes[item][1] + game.map.itemBoxes[item][3];
				setState((byte) 2);
				// face the target
				if (x < targetX) {
					facingLeft = false;
				} else {
					facingLeft = true;
				}
				break;
			}
			break;

		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			type = 0;
			facingLeft = true;
			if (onPlatform) {
				setState((byte) 3);
				return;
			}
			setState((byte) 2);
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			type = 0;
			facingLeft = false;

			if (onPlatform) {
				setState((byte) 3);
				return;
			}
			setState((byte) 2);
			break;
		case Canvas.KEY_NUM7:
			// origin selects the 12-frame tables and the extra draw offsets in states 1, 2, 3 and
			// 9.
			origin = !origin;
			break;
		default:
		}
	}

	/**
	 * for the main keypad; calls a stop accordingly
	 * 
	 * @param k
	 */
	public final void onKeyReleased(int k) {
		// Releases are ignored during trips; releasing a walk key in state 2 restores y0 and goes
		// idle.
		if (MapScreen.hasPendingEvent || onPlatform || climbing
				|| doAction || y == 7) {
			return;
		}

		switch (k) {
		case Canvas.FIRE:
		case Canvas.KEY_NUM5:
			return;
		case Canvas.KEY_NUM1:
			return;
		case Canvas.KEY_NUM3:
			return;
		case 1024:
			return;
		case 1025:
			return;
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM6:
			if (y == 2) {
				y0 = savedY0;
				setState((byte) 10);
			}
			break;
		default:
		}
	}

	/**
	 * Switches to state 7 when walking into one of the map's drop zones.
	 */
	public final void checkPlatform() {
		if ((y == 10) || (y == 7) || (doAction)) {
			return;
		}

		if (y == 2) {
			// slotPositions holds (x, y) pairs, so there are length/2 zones, tested against the
			// sprite's full width and half its height.
			for (int i = 0; i < game.map.slotPositions.length / 2; i++) {
				if (DrawQueue.overlapsFlipped(x, y0, Tiles.cellWidth, Tiles.cellHeight / 2,
								game.map.slotPositions[i * 2]
										- game.map.frameSetA[0][2] / 2,
								game.map.slotPositions[i * 2 + 1]
										+ game.map.frameSetA[0][3] / 2,
								game.map.frameSetA[0][2],
								game.map.frameSetA[0][3] / 2)) {
					z = i;

					// Only a sprite moving toward the zone's centre x enters it. Facing left, it
					// is placed at the zone's right edge; facing right, 20 px left of the left
					// edge; then state 7 runs with z as the zone index. The first overlapping zone
					// ends the search either way.
					if (facingLeft && (x > game.map.slotPositions[i * 2])) {
						x = game.map.slotPositions[i * 2]
								+ game.map.frameSetA[0][2] / 2;
						setState((byte) 7);
					}

					else if (!facingLeft && (x < game.map.slotPositions[i * 2])) {
						x = game.map.slotPositions[i * 2]
								- game.map.frameSetA[0][2] / 2 - 20;
						setState((byte) 7);
					}
					break;
				}
			}

		}
	}

	/** To draw a bar graph */
	public static void drawMeter(int number, int neededNumber, int x, int y) {
		// bar is empty
		DrawQueue.queueSpriteRegion(57, x - 49, y, 0, 0, 99, 18, 6, (byte) 0, 100);
		// bar is filled
		DrawQueue.queueSpriteRegion(57, x - 49, y, 0, 18, number * 99 / neededNumber, 14, 6, (byte) 0, 100);
	}

	public static void cinitclone() {
	}

	/**
	 * Releases the static game reference.
	 */
	public static void clears() {
		game = null;
	}

}
