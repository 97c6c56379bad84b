/**
 * Drives one player-controlled actor through a small state machine. onKey and onKeyReleased pick a
 * target and a state; advance() moves the position each tick and picks the animation frame;
 * paint() draws the actor and finishes timed actions. States change only through setState, which
 * resets frameIndex, so each state starts its frame table at index zero. All instances share one
 * static GameLevel: they read its tick, stage geometry, enemy and card list, and they change its
 * item counts, cursor and scroll offset. The flags dragging, latched and carrying record which
 * kind of target an approach is heading for, and they decide where a climb or a fall ends.
 */
public final class Player2 extends Actor
{

	/**
	 * Shared by every instance. The constructor sets it and clears() sets it to null. setState,
	 * advance, paint and onKey all dereference it, so a Player2 must be constructed before any of
	 * them runs.
	 */
	private static GameLevel game;
	
	static
	{
		Static.regClass(1);
		cinitclone();
	}
  


	/**
	 * Horizontal offset that advance() adds to posX on the next tick and then clears. Turns store
	 * 2 or 15 here and a finished slot traversal stores 5, so the jump lands one tick after the
	 * state change.
	 */
	private byte pendingShift;
	

	/**
	 * game.tick at the moment STANCE was entered. STANCE compares elapsed ticks against 40 to
	 * switch from the resting row to the idle loop.
	 */
	short savedTick;

	/**
	 * Pixels moved per MOVE tick: 5 in the normal pose, or the per-frame 0 or 2 from the altPose
	 * table.
	 */
	private int stepSize;

	private int moveStep;

	/**
	 * Row of the STANCE table shown for the first 40 ticks. Left and right set 0, the action key
	 * sets 1 and landing sets 2.
	 */
	private byte mode;
	

	/**
	 * Set while walking to, climbing to or hanging at the drop rectangle slotIndex. The climb then
	 * ends in state 9 instead of CARRY or TURN.
	 */
	private boolean latched;

	private boolean carrying;
	

	/**
	 * Meaningful only in CARRY. When true, advance alternates frames 46 and 47 and paint runs the
	 * 20-tick progress bar using frameIndex as the counter.
	 */
	private boolean pending;
	
	private byte slotIndex;

	private byte itemIndex;

	private boolean showHint;
	/**
	 * Chooses the 24-pixel row of sprite 16 in the hint bubble: true selects row 0 (slot not
	 * free), false selects row 1 (item not held).
	 */
	private boolean hintFlag;
	/**
	 * Counts paint calls since the hint appeared; the bubble hides after 15.
	 */
	private byte hintTimer;

	/**
	 * Height of the probe box in the hook and slot hit tests, also added to targetY so the climb
	 * stops below the box.
	 */
	private byte probeSize;

	public Player2(GameLevel gm)
	{
		this.probeSize = 8;
		this.game = gm;
	}

	/**
	 * Called once per tick. It applies any pending shift, then uses the current state to update
	 * posX/posY, frames, frame and drawX/drawY, and passes the chosen frame to ModelLib at the
	 * end.
	 */
	public final void advance()
	{
		// Applied before the state logic, so the shift stored by the previous tick's setState
		// lands in the first tick of the new state.
		if(this.pendingShift != 0)
		{
			super.posX += this.pendingShift;
			this.pendingShift = 0;
		}
		switch (this.state)
		{
			case 2: //MOVE
				if(this.altPose)
				{
					this.frames = new byte[] {8, 8, 8, 9, 9, 10, 11, 11, 11, 12, 12, 13}; //RUN
					// The step is read with the frameIndex from before this tick's increment, so
					// the 12-entry table stays in step with the 12 frames and moves 12 pixels per
					// loop. The normal pose moves 30 pixels per 6-frame loop.
					this.stepSize = new byte[] {2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0, 2}[this.frameIndex];
				}
				else
				{
					this.frames = new byte[] {2, 3, 4, 5, 6, 7}; //RUN
					this.stepSize = 5;
				}
				// Turning altPose off mid-step leaves the index past the 6-frame table; it wraps.
				this.frameIndex %= this.frames.length;
				this.frame = this.frames[this.frameIndex];
				ModelLib.setFrame(this.frame);
				
				// Indexed by frame minus frames[0]. Normal frames 2 to 7 and altPose frames 8 to
				// 13 both map to rows 0 to 5, and column 1 is the vertical draw offset.
				int[][] ofs = { 
					{0, 0}, //RUN
					{2, -1}, {1, -1}, {-3, -1}, {1, -3}, {1, 0}
								};
				// facingRight decreases posX and its opposite increases it; every direction choice
				// elsewhere in the class follows this convention.
				if(this.facingRight)
				{
					super.posX -=  this.stepSize;
				}
				else
				{
					super.posX += this.stepSize;
				}
				// While approaching a target, reaching or passing targetX snaps onto it and starts
				// the climb (state 1). For example, facingRight at 103 with step 5 reaches 98,
				// passes a targetX of 100, and is set to 100.
				if( (this.dragging || this.latched || this.carrying) && (this.facingRight && super.posX <= this.targetX 
						|| !this.facingRight && super.posX >= this.targetX) )
				{
					super.posX = this.targetX;
					this.setState((byte) 1);
				}
				// The clamp runs after the target check, so a snapped target outside the walkable
				// range is still pulled back inside it.
				if(super.posX <= ModelLib.bounds[0])
				{
					super.posX = ModelLib.bounds[0];
				}
				else
					if(super.posX >= ModelLib.bounds[1] - ModelLib.tileW)
					{
						super.posX = ModelLib.bounds[1] - ModelLib.tileW;
					}
				super.drawX = super.posX;
				this.drawY = super.posY;
				this.drawY += ofs[this.frame - this.frames[0]][1];
				if(this.facingRight)
				{
					// Equals 26 - tileW. With a tileW of 30, for example, the flipped sprite is
					// drawn 4 pixels left of posX.
					super.drawX += 13 - (ModelLib.tileW - 13);
				}
				this.frameIndex++;
				this.frameIndex %= this.frames.length;
				break;
			// Climb: posY falls by moveStep until it reaches targetY. The active flag then chooses
			// the next state: latched goes to the reach (9), carrying goes to CARRY, and otherwise
			// TURN. frameIndex advances only while the climb is still going, so the new state
			// keeps the index of 0 given by setState.
			case 1:
				if(this.altPose)
				{
					this.frames = new byte[] {35, 36, 36, 36, 37, 37, 38, 39, 39, 39, 40, 40};
					this.moveStep = new byte[] {2, 2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0}[this.frameIndex];
				}
				else
				{
					this.frames = new byte[] {29, 30, 31, 32, 33, 34};
					this.moveStep = 4;
				}
				this.frameIndex %= this.frames.length;
				this.frame = this.frames[this.frameIndex];
		
				super.posY -= this.moveStep;
				// For example, posY 110 with step 4 reaches 106, which passes a target of 108, so
				// posY becomes 108.
				if(super.posY <= this.targetY)
				{
					super.posY = this.targetY;
					this.facingRight = false;
					if(this.latched)
					{
						this.setState((byte) 9);
					}
					else
						if(this.carrying)
						{
							this.setState((byte) 6);
						}
						else
						{
							this.setState((byte) 7);
						}
				}
				else
				{
					this.frameIndex++;
					this.frameIndex %= this.frames.length;
				}
				super.drawX = super.posX;
				this.drawY = super.posY;
				if(this.altPose)
				{
					super.drawX -= 7;
				}
				break;
			// Fall: posY grows by moveStep each tick. Only when one of the three flags is set is
			// there a floor; with none set, this case never ends the fall.
			case 3: //FALL
				if(this.altPose)
				{
					this.frames = new byte[] {22, 23, 23, 23, 24, 24, 25, 26, 26, 26, 27, 27};
					this.moveStep = new byte[] {2, 2, 0, 0, 2, 0, 2, 2, 0, 0, 2, 0}[this.frameIndex];
				}
				else
				{
					this.frames = new byte[] {16, 17, 18, 19, 20, 21}; //FALL
					this.moveStep = 4;
				}
				this.frameIndex %= this.frames.length;
				this.frame = this.frames[this.frameIndex];
				super.posY +=  this.moveStep;
				if(this.dragging || this.latched || this.carrying)
				{
					int ind = 0;
					// The floor is chosen by height: above 140 uses bounds[3], otherwise
					// bounds[2]. A posY of 150, for example, lands on bounds[3].
					if(super.posY > 140)
						ind = 1;
					if(super.posY >= ModelLib.bounds[ind + 2])
					{
						super.posY = ModelLib.bounds[ind + 2];
						this.setState((byte) 10); //STANCE
						this.mode = 2;
						// Only one flag is cleared per landing, checked in this order. This is how
						// a finished reach, carry or drag hands control back to the keys.
						if(this.latched)
						{
							this.latched = false;
						}
						else
							if(this.carrying)
							{
								this.carrying = false;
							}
							else
							{
								this.dragging = false;
							}
					}
				}
				super.drawX = super.posX;
				this.drawY = super.posY;
				if(this.altPose)
				{
					super.drawX -= 6;
				}
				this.frameIndex++;
				this.frameIndex %= this.frames.length;
				break;
			case 4:
				this.frames = new byte[] {50, 51};
				this.frame = this.frames[this.frameIndex];
				super.drawX = super.posX;
				this.drawY = super.posY;
				this.frameIndex++;
				this.frameIndex %= this.frames.length;
				break;
			case 5:
				this.facingRight = false;
				this.frames = new byte[] {58, 58, 58, 57, 57, 57, 57, 57};
				this.frame = this.frames[this.frameIndex];
				super.drawX = super.posX;
				this.drawY = super.posY;
				this.frameIndex++;
				this.frameIndex %= this.frames.length;
				break;
			// While Chapter.busy, frameIndex only counts ticks under frame 44; paint ends the busy
			// phase when the count reaches 20.
			case 6: //CARRY
				if(Chapter.busy)
				{
					this.frameIndex++;
					this.frame = 44;
					break;
				}
				if(this.pending)
				{
					this.frames = new byte[] {46, 47}; //CARRY
					// frameIndex is not wrapped here because paint reads it as the 0 to 20
					// progress count; the modulo only picks the frame.
					this.frame = this.frames[this.frameIndex % this.frames.length];
					super.drawX = super.posX;
					this.drawY = super.posY;
					if(this.frame == 46)
					{
						super.drawX -= 3;
					}
					this.frameIndex++;
					break;
				}
				super.drawX = super.posX;
				this.drawY = super.posY;
				this.frame = 28;
				break;
			case 9:
				this.frames = new byte[] {28, 48, 49, 49};
				byte[] incx = { 0, 5, 5, 5 };
				this.frame = this.frames[this.frameIndex];
				super.drawX = super.posX;
				this.drawY = super.posY;
				super.drawX -= incx[this.frameIndex];
				if(this.altPose)
					super.drawX += 3;
				// On the last reach frame the stage is asked whether slotIndex is free; if not,
				// the slot-type hint is shown. Either way the actor falls, and with latched still
				// set the fall lands and clears it.
				if(this.frameIndex == this.frames.length - 1)
				{
					if( !game.stage.isFree(this.slotIndex) )
					{
						this.showHint = true;
						this.hintTimer = 0;
						this.hintFlag = true;
					}
					this.setState((byte) 3);
				}
				this.frameIndex++;
				this.frameIndex %= this.frames.length;
				break;
			// Shows the mode row for 40 ticks after savedTick, then the 26-frame idle loop indexed
			// by elapsed ticks. At 65 elapsed, savedTick is reset and the cycle repeats. At 50
			// elapsed, for example, index 10 shows frame 55.
			case 10: //STANCE
				this.frameIndex++;
				if(game.tick - this.savedTick >= 40)
				{
					this.frames = new byte[] {14, 15, 55, 55, 56, 56, 55, 55, 56, 56, 55, 55, 56, 56, 55, 55, 56, 56, 55, 55, 56, 56, 55, 55, 56, 56 };
					this.frame = this.frames[ (game.tick - this.savedTick - 40) % this.frames.length ];
					if(game.tick - this.savedTick >= 40 + this.frames.length - 1)
					{
						this.savedTick = game.tick;
					}
				}
				else
				{
					// Row 0 has 10 entries and row 2 has 11, so frameIndex is wrapped to the
					// chosen row's length before it is read.
					this.frames = new byte[][] { {0, 0, 0, 1, 0, 0, 0, 0, 0, 0}, {28, 28, 28, 28, 28, 28, 28, 28, 28, 28}, {14, 14, 14, 14, 14, 15, 14, 14, 14, 14, 14} }[this.mode];
					this.frameIndex %= this.frames.length;
					this.frame = this.frames[this.frameIndex];
				}
				super.drawX = super.posX;
				this.drawY = super.posY;
				break;
			case 7: //TURN
				// TURN only advances on even ticks, which runs it at half speed.
				if(game.tick % 2 == 0)
				{
					if(this.zone < 3)
					{
						// Card turn (zone 0 to 2, set by alignToSlot). Facing right, the posX
						// deltas add up to -47, and with the final pendingShift of 2 the total is
						// -45. Facing left they add up to 37, or 52 with the shift of 15.
						byte[][] anim = new byte[][] { {0, 41, 42, 43, 44, 45}, {0, 45, 44, 43, 42, 41} };
						byte[][] anim2 = new byte[][] { {0, -8, -20, -9, -13, 3}, {0, -1, -2, 15, 8, 17} };
						if(this.facingRight)
						{
							this.frames = anim[0];
							super.posX += anim2[0][this.frameIndex];
						}
						else
						{
							this.frames = anim[1];
							super.posX += anim2[1][this.frameIndex];
						}
						this.frame = this.frames[this.frameIndex];
						
						// turning goes true at the middle frame, and counter then counts the
						// remaining frames until the last frame clears turning.
						if( (this.frame == 42 && this.facingRight) || (this.frame == 44 && !this.facingRight) )
						{
							this.turning = true;
							super.counter = 0;
						}
						else
							if(this.turning)
							{
								super.counter++;
							}
						if(this.frameIndex == this.frames.length - 1)
						{
							this.turning = false;
							if(this.facingRight)
							{
								this.pendingShift = 2;
							}
							else
							{
								this.pendingShift = 15;
							}
							
							this.setState((byte) 10); //STANCE
						}
						this.frameIndex++;
					}
					else
						if(this.zone >= 3 && this.zone < 8)
						{
							// In the hook zone (7), moving forward at index 5 with turning
							// cleared, the state holds here each tick until keys 6 or 56 set
							// direction to -1.
							if( !(this.zone == 7 && this.direction == 1L && this.frameIndex == this.frames.length - 3 && !this.turning) )
							{
								// Frames of -1 draw nothing, because paint skips negative frames.
								this.frames = new byte[] {28, 52, 53, 54, -1, -1, -1, -1};
								// Pairs of (dx, dy) per frameIndex. Forward uses the pair at
								// frameIndex. Backward takes dx from the next pair and y from the
								// current pair, both negated by direction. For example, forward at
								// index 2 moves x by -4, and backward at index 1 moves x by +4 and
								// y by +3.
								byte[] inc = { 0, 0, -8, -3, -4, -5, 2, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
								if(this.direction == 1L)
								{
									super.posX += inc[2 * this.frameIndex] * this.direction;
								}
								else
								{
									super.posX += inc[2 * (this.frameIndex + 1)] * this.direction;
								}
								if(this.zone == 7 && (this.frameIndex == 2 || this.frameIndex == 3) )
								{
									// Zone 7 halves the rise on frames 2 and 3; integer division
									// turns -5 and -4 into -2 each.
									super.posY += (inc[2 * this.frameIndex + 1] * this.direction) / 2;
								}
								else
								{
									super.posY += inc[2 * this.frameIndex + 1] * this.direction;
								}
								this.frame = this.frames[this.frameIndex];
								if( !this.turning && ( (this.frame == 53 && this.direction == 1L) || (this.frameIndex == this.frames.length - 4 && this.direction == -1L) ) )
								{
									this.turning = true;
									super.counter = 0;
								}
								else
									if(this.turning)
									{
										super.counter++;
									}
								if(this.zone == 7 && this.frameIndex == this.frames.length - 3 && this.direction == 1L)
								{
									this.turning = false;
								}
								else
									if(this.frameIndex == this.frames.length - 1 && this.direction == 1L)
									{
										this.turning = false;
										this.direction = -1L;
										// At the end of a forward pass the actor moves to the slot
										// two places on, cycling through 3, 4, 5 and 6: zone 3
										// becomes 5, 4 becomes 6, 5 becomes 3, 6 becomes 4. It
										// then plays the same frames backward from there.
										int tmpz = ( (this.zone - 3) + 2 ) % 4;
										this.zone = tmpz + 3;
										super.posX = game.stage.slotXY[tmpz * 2] - 12;
									}
									else
										if(this.frameIndex == 0 && this.direction == -1L)
										{
											// Stepping backward to index 0 ends the traversal with
											// a fall. dragging is still set, so the fall lands and
											// clears it.
											this.mode = 2;
											this.turning = false;
											this.pendingShift = 5;
											this.setState((byte) 3); //FALL
										}
										else
										{
											this.frameIndex += this.direction;
										}
								if(this.zone != 7)
								{
									if(this.frame == -1)
									{
										int tmps = this.zone - 3;
										int direct = 1;
										// During the invisible frames, posY moves 20 per tick. It
										// decreases when going back on slot indices 0 and 1 or
										// forward on 2 and 3, and increases otherwise. On the
										// backward pass it stops at the target slot's tmpy.
										if( (this.direction == -1L && tmps < 2) || (this.direction == 1L && tmps >= 2) )
										{
											direct = -1;
										}
										super.posY += direct * 20;
										int tmpy = game.stage.slotXY[tmps * 2 + 1] + game.stage.slotBox[0][3] / 2 - 6;
										if(this.direction == -1L && ( (direct == -1 && super.posY <= tmpy) || (direct == 1 && super.posY >= tmpy) ))
										{
											super.posY = tmpy;
										}
									}
								}
							}
						}
				}
				super.drawX = super.posX;
				this.drawY = super.posY;
				break;
		}
		ModelLib.setFrame(this.frame);
	}
  
	/**
	 * Draws the hint bubble if shown and the actor sprite, and in CARRY completes the busy phase
	 * or the progress action once frameIndex reaches 20.
	 */
	public final void paint()
	{
		
		if(this.showHint)
		{
			int hx = super.drawX;
			int hy = this.drawY;
			int hf = (this.hintFlag) ? 0 : 1;
			hx -= 18;
			hy -= 35;
			// Sprite 15 is placed 18 left and 35 above the draw point, and sprite 16 a further 8
			// right and 46 up, taking row hf of its 48 by 24 cells.
			Canvas2.drawSprite(15, hx, hy, 36, (byte) 0, 100);
			hx += 8;
			hy -= 46;
		
			Canvas2.drawSprite(16, hx, hy, 0, hf * 24, 48, 24, 20, (byte) 0, 100);
			this.hintTimer++;
			if(this.hintTimer >= 15)
			{
				this.showHint = false;
			}
		}

		switch (this.state)
		{
		case 6: //CARRY
			if(Chapter.busy)
			{
				if(this.frameIndex >= 20)
				{
					Chapter.busy = false;
					this.setState((byte) 10); //STANCE
				}
			}
			else
				if(this.pending)
				{
					// Percent of the 20-tick action. For example, frameIndex 7 gives 35.
					int progress = this.frameIndex * 100 / 20;
					int x1 = super.posX + 15;
					int y1 = super.posY - ModelLib.tileH - 18;
					
					drawBar(this.frameIndex, 20, x1, y1);
					
					int[] digits;
					(digits = new int[4])[0] = 10;
					digits[1] = progress % 100 % 10;
					digits[2] = progress % 100 / 10;
					digits[3] = progress / 100;
					int ndigits = digits.length;
					int f = x1 + 8;
					for(int id = 0; id < ndigits; id++)
					{
						if(digits[3] != 0 || digits[id] != 0 || id < 2)
						{
							Canvas2.drawSprite(47, f - (id << 3), y1, digits[id] << 3, 0, 8, 7, 6, (byte) 0, 100);
						}
					}
					if(this.frameIndex >= 20)
					{
						// Before chapter 2, finishing item 13 updates the stage grid and
						// unlocked[2] instead of consuming a card.
						if(Chapter.number < 2 && 13 == this.itemIndex)
						{
							game.stage.grid[0][4] = 2;
							game.stage.itemCount[13]--;
							ModelLib.unlocked[2] = 1;
						}
						else
						{
							byte[] selectedCard = (byte[]) game.cards.elementAt(game.cursor);
							
							// In chapter 5, this card/item pair swaps one item 9 for an item 4 and
							// rewrites the card in place; the card is kept.
							if(Chapter.number == 5 && selectedCard[0] == 11 && selectedCard[2] == 9)
							{
								game.stage.itemCount[9]--;
								game.stage.itemCount[4]++;
								selectedCard[2] = 4;
							}
							else
							{
							
								selectedCard[4] = 2;
								// Item value 25 records a duration in Chapter.positions chosen by
								// the row of posY: slot 1 for card type 13, otherwise slot 0. The
								// card then takes itemIndex, and items 11 and 8 are each consumed.
								if(selectedCard[2] == 25)
								{
									int[] diffDuration = {460, 135};
									byte row = ModelLib.rowAt(super.posY);
									if(selectedCard[0] == 13)
										Chapter.positions[1] = diffDuration[row];
									else
										Chapter.positions[0] = diffDuration[row];
									selectedCard[2] = this.itemIndex;
									game.stage.itemCount[11]--;
									game.stage.itemCount[8]--;
								}
								else
								{
									game.stage.itemCount[this.itemIndex]--;
								}
									byte lineID;
									if((lineID = selectedCard[1]) >= 0)
										ModelLib.unlocked[lineID] = 1;
								// After removal, cursor and scrollOffset each step back by one if
								// positive, then scrollOffset is clamped to cursor. For example, 3
								// cards, cursor 2 and scroll 0 become cursor 1 and scroll 0.
								game.cards.removeElementAt(game.cursor);
								if(game.cards.size() > 0)
								{
									if(game.scrollOffset > 0)
									{
										game.scrollOffset--;
									}
									if(game.cursor > 0)
									{
										game.cursor--;
									}
									if(game.cursor - game.scrollOffset < 0)
									{
										game.scrollOffset = game.cursor;
									}
								}
							}
						}
						// carrying is still set, so this fall lands on the floor and clears it.
						this.setState((byte) 3); //FALL
					}
				}
				break;
		}

		boolean flip = false;
		// Falls are never mirrored. TURN frames 41 to 45 are not mirrored either, because their
		// tables already encode the direction.
		if(this.state == 3) //FALL
		{
			flip = false;
		}
		else
			if(this.facingRight)
			{
				flip = true;
				if(this.state == 7 && this.frame >= 41 && this.frame <= 45)
				{
					flip = false;
				}
			}
		if(this.frame >= 0)
			ModelLib.drawSprite(super.drawX, this.drawY, this.frame, flip);
	}

	/**
	 * Restores starting flags, speeds and position: x 600 on floor bounds[3], facing right. state
	 * is set to -1 first, so prevState records -1, and entering STANCE stamps savedTick.
	 */
	public final void reset()
	{
			this.turning = false;
			this.pendingShift = 0;
			this.hintTimer = 0;
			this.showHint = false;
			this.altPose = false;
			this.dragging = false;
			this.carrying = false;
			this.latched = false;
			this.pending = false;
			this.stepSize = 5;
			this.moveStep = 4;
			super.posX = 600;
			super.posY = ModelLib.bounds[3];
			this.facingRight = true;
			this.mode = 0;
			this.state = -1;
			this.setState((byte) 10); //STANCE
	}

	/**
	 * The only place state changes. It saves the previous state and restarts the frame table at 0.
	 * MOVE stores posY so key release can restore it, and STANCE stamps the tick its 40-tick timer
	 * counts from.
	 */
	public final void setState(byte st)
	{
	
		this.prevState = this.state;
		this.state = st;
		this.frameIndex = 0;
		switch (this.state)
		{
		case 2: //MOVE
			super.savedY = super.posY;
			break;
		case 10: //STANCE
			this.savedTick = game.tick;
			break;
		}
	}

	public final void onKey(int key)
	{
		
		// The enemy sprite stays visible only in an active level of chapter 6 with objectiveStep
		// at most 5 and the enemy ready; any key press outside that hides it.
		if( !GameScreen.levelActive || Chapter.number != 6 || GameScreen.objectiveStep > 5 || !game.enemy.ready)
			EnemySprite.visible = false;
		switch (key)
		{
		case 6:
		case 56:
			// Releases a carried item: the fall lands and clears carrying.
			if(this.state == 6 && this.carrying) //CARRY
			{
				this.setState((byte) 3); //FALL
				break;
			}
			// Leaves the hook wait described in advance by playing the traversal backward.
			if(this.state == 7 && this.zone == 7 && this.direction == 1L && this.frameIndex == this.frames.length - 3 && !this.turning)
			{
				this.direction = -1L;
			}
			break;
		case 53: //0x35
		case 8: //0x8
			// In chapter 4, when the selected card's item field is 0, starting the action enters
			// the busy CARRY phase, which paint ends after 20 ticks.
			if(Chapter.number == 4 && this.state == 10) //STANCE
			{
				byte[] selCard = (byte[]) game.cards.elementAt(game.cursor);
				if(selCard[2] == 0)
				{
					Chapter.busy = true;
					game.stage.hintFlag = 0;
					game.stage.grid[0][4] = 2;
					this.setState((byte) 6);
					break;
				}
			}

			if(this.state == 10 && !this.carrying) //STANCE
			{
				// Items 11, 8 and 7 are picked up in place from STANCE without walking, first
				// match wins, and the break leaves only this loop.
				byte[] ids = new byte[] { 11, 8, 7 };
				for(int i = 0; i < ids.length; i++)
				{
					if(Chapter.number == 4 && ids[i] == 7 && !Chapter.bonus)
					{
						continue;
					}
					byte lineID = ids[i];
					if(game.stage.itemCount[ lineID ] >= 1 && Canvas2.overlaps(super.posX + ModelLib.tileW / 2 - 1, super.posY - ModelLib.tileH, 3, ModelLib.tileH, game.stage.itemRects[lineID][0], game.stage.itemRects[lineID][1], game.stage.itemRects[lineID][2], 60))
					{
						this.itemIndex = lineID;
						this.carrying = true;
						this.pending = false;
						this.facingRight = false;
						this.setState((byte) 6); //CARRY
						break;
					}
				}
			}
			// Also runs in the same call as a pickup, so one press both takes the item and asks
			// the stage whether it is held; if not, the item-type hint shows and the actor falls.
			if(this.state == 6 && this.carrying) //CARRY
			{
				this.pending = game.stage.isItemHeld(this.itemIndex);
				if( !this.pending )
				{
					this.showHint = true;
					this.hintTimer = 0;
					this.hintFlag = false;
					this.setState((byte) 3); //FALL
				}
			}
			break;
		case 49:
			{
			if(this.state == 6 && this.pending) //CARRY
			{
				break;
			}
			// Moves the cursor up with wraparound, keeping it inside a five-entry window. For
			// example, with 6 cards, cursor 0 wraps to 5 and scrollOffset becomes 1. With one card
			// the cursor does not move.
			if(game.cards.size() > 1)
			{
				game.cursor--;
			}
			if(game.cursor < 0)
			{
				game.cursor = game.cards.size() - 1;
				game.scrollOffset = game.cursor - 4;
				game.scrollOffset = Math.max(game.scrollOffset, 0);
			}
			if(game.cursor < game.scrollOffset)
			{
				game.scrollOffset = game.cursor;
			}
			}
			break;
		case 51:
			{
			if(this.state == 6 && this.pending) //CARRY
			{
				break;
			}
			game.cursor++;
			if(game.cursor >= game.cards.size())
			{
				game.cursor = 0;
				game.scrollOffset = 0;
			}
			// For example, cursor 5 with scroll 0 sets scroll to 1, keeping the cursor in the last
			// visible row.
			if(game.cursor > game.scrollOffset + 4)
			{
				game.scrollOffset = game.cursor - 4;
			}
			}
			break;
		case 42:
			{
			EnemySprite.visible = true;
			// The enemy's current position becomes its start point, and its phase restarts from 0.
			game.enemy.startX = ((Actor) game.enemy).posX;
			game.enemy.startY = ((Actor) game.enemy).posY;
			game.enemy.phase = 0;
			game.enemy.phaseTimer = 0;
			}
			break;
		}
		// Movement and the action key are ignored while busy, during any approach or carry, and
		// during TURN; the keys above still work then.
		if(Chapter.busy || this.latched || this.carrying || this.dragging || this.state == 7)
		{
			return;
		}
	    int i,	x1, y1;
		byte lineID;
		switch (key)
		{
		case 55: //0x37
			// Toggles the animation and step tables used by MOVE, the climb and FALL.
			this.altPose = !this.altPose;
			break;
		case 5:
		case 54:
			this.mode = 0;
			this.facingRight = false;
			if(this.latched)
			{
				this.setState((byte) 3); //FALL
			}
			else
			{
				this.setState((byte) 2); //MOVE
			}
			break;
		case 2:
		case 52:
			this.mode = 0;
			this.facingRight = true;
			if(this.latched)
			{
				this.setState((byte) 3); //FALL
			}
			else
			{
				this.setState((byte) 2); //MOVE
			}
			break;
		case 1:
		case 50:
			if(this.latched && this.carrying)
			{
				return;
			}
			// Targets are tried in priority order: the hook, then slots 0 to 3, then free drop
			// rectangles, then other items. The first hit starts a MOVE toward it.
			this.mode = 1;

			if( Canvas2.hits(super.posX + ModelLib.tileW / 2 - 1, super.posY, 3, ModelLib.tileH, game.stage.hookPos[0] - game.stage.hookBox[0][2] / 2, game.stage.hookPos[1] + game.stage.hookBox[0][3] / 2, game.stage.hookBox[0][2], this.probeSize) )
			{
				this.dragging = true;
				this.direction = 1L;
				this.zone = 7;
				this.targetX = game.stage.hookPos[0] + 2;
				this.targetY = game.stage.hookPos[1] + game.stage.hookBox[0][3] / 2 + this.probeSize + 1;
			}
			else
			{
				i = 0;
				for(; i < 4; i++)
				{

					if( Canvas2.hits(super.posX + ModelLib.tileW / 2 - 1, super.posY, 3, ModelLib.tileH, game.stage.slotXY[i * 2] - game.stage.slotBox[0][2] / 2, game.stage.slotXY[i * 2 + 1] + game.stage.slotBox[0][3] / 2, game.stage.slotBox[0][2], this.probeSize) )
					{
							this.zone = i + 3;
							// a slot on the enemy's side is skipped while the enemy is in lane 0
							if(game.enemy.lane == 0 && (game.enemy.zone - 3) % 2 == (this.zone - 3) % 2)
								{
									continue;
								}
							this.dragging = true;
							this.direction = 1L;
							this.targetX = game.stage.slotXY[i * 2] - 5;
							this.targetY = game.stage.slotXY[i * 2 + 1] + game.stage.slotBox[0][3] / 2 + this.probeSize;
							break;
					}
				}
			}
			if(this.dragging)
			{
				this.setState((byte) 2); //MOVE
			
				// Faces toward the target under the convention used by MOVE, where facingRight
				// walks toward smaller x.
				if(super.posX < this.targetX)
				{
					this.facingRight = false;
				}
				else
				{
					this.facingRight = true;
				}
			}
			if(!this.dragging)
			{
				for(i = 0; i < 4; i++)
				{
					// Each drop rectangle is four ints (x, y, w, h) and is used only while its
					// dropFlags entry is 0. The target is its centre minus 10, at its bottom edge.
					if( game.stage.dropFlags[i] == 0 && Canvas2.overlaps(super.posX + ModelLib.tileW / 2 - 1, super.posY - ModelLib.tileH, 3, ModelLib.tileH, game.stage.dropRects[i * 4 + 0], game.stage.dropRects[i * 4 + 1], game.stage.dropRects[i * 4 + 2], 60) )
					{
						this.latched = true;
						this.slotIndex = (byte) i;
						this.targetX = game.stage.dropRects[i * 4 + 0] + game.stage.dropRects[i * 4 + 2] / 2 - 10;
						this.targetY = game.stage.dropRects[i * 4 + 1] + game.stage.dropRects[i * 4 + 3];
						this.setState((byte) 2); //MOVE

						if(super.posX < this.targetX)
						{
							this.facingRight = false;
						}
						else
						{
							this.facingRight = true;
						}
						break;
					}
				}
				if(!this.latched)
				{
					x1 = super.posX + ModelLib.tileW / 2 - 1;
					y1 = super.posY - ModelLib.tileH;
					for(lineID = 0; lineID < game.stage.itemRects.length; lineID++)
					{
						// Items 11, 8 and 7 are taken in place by keys 8 and 53; they and item 0
						// are never walked to here.
						if(lineID == 11 || lineID == 8 || lineID == 0 || lineID == 7)
						{
							continue;
						}
						if(game.stage.itemCount[lineID] >= 1 && Canvas2.overlaps(x1, y1, 3, ModelLib.tileH, game.stage.itemRects[lineID][0], game.stage.itemRects[lineID][1], game.stage.itemRects[lineID][2], 60))
						{
							this.itemIndex = lineID;
							this.carrying = true;
							this.pending = false;
							this.targetX = game.stage.itemRects[lineID][0] + game.stage.itemRects[lineID][2] / 2 - 10;
							this.targetY = game.stage.itemRects[lineID][1] + game.stage.itemRects[lineID][3];
							this.setState((byte) 2); //MOVE
				
							if(super.posX < this.targetX)
							{
								this.facingRight = false;
							}
							else
							{
								this.facingRight = true;
							}
							break;
						}
					}
				}
			}
			break;
		}
	}  

	public final void onKeyReleased(int key)
	{
		if( Chapter.busy || this.latched || this.carrying || this.dragging || this.state == 7 )
			return;
		switch (key)
		{
		case 2:
		case 5:
		case 52:
		case 54:
			
			// Releasing a direction key ends MOVE and restores the posY saved on entry. The other
			// listed keys do nothing on release.
			if(this.state == 2) //MOVE
			{
				super.posY = super.savedY;
				this.setState((byte) 10); //STANCE
			}
			break;
		case 8:
		case 53:
			break;
		case 49:
			break;
		case 51:
			break;
		case 1024:
			break;
		case 1025:
			break;
		}
	}

	/**
	 * During a plain MOVE, compares the actor's upper half with the upper half of each card box,
	 * stopping at the first overlap. If the actor is walking past that card's centre, it snaps to
	 * the card's side and starts a TURN.
	 */
	public final void alignToSlot()
	{
		if(this.state == 10 || this.state == 7 || this.dragging || this.state != 2)
			return;
		for(int i = 0; i < game.stage.cardXY.length / 2; i++)
		{
			if( !Canvas2.hits(super.posX, super.posY, ModelLib.tileW, ModelLib.tileH / 2, game.stage.cardXY[i * 2] - game.stage.cardBox[0][2] / 2, game.stage.cardXY[i * 2 + 1] + game.stage.cardBox[0][3] / 2, game.stage.cardBox[0][2], game.stage.cardBox[0][3] / 2) )
				continue;
			this.zone = i;
			if(this.facingRight && super.posX > game.stage.cardXY[i * 2])
			{
				super.posX = game.stage.cardXY[i * 2] + game.stage.cardBox[0][2] / 2;
				this.setState((byte) 7); //TURN
				return;
			}
				if( !this.facingRight && super.posX < game.stage.cardXY[i * 2] )
				{
					// Moving toward larger x, the actor is placed 20 pixels further left than the
					// mirror case, which the card-turn offsets start from.
					super.posX = game.stage.cardXY[i * 2] - game.stage.cardBox[0][2] / 2 - 20;
					this.setState((byte) 7); //TURN
				}
			break;
		}
	}
	
	/**
	 * Draws the 99-pixel bar background from sprite row 0 and the fill from row 18, with width
	 * tait*99/scale. For example, 7 of 20 gives 34 pixels.
	 */
	public static void drawBar(int tait, int scale, int x, int y)
	{
		int progressWidth = 99;
		Canvas2.drawSprite(57, x -49, y, 0, 0, progressWidth, 18, 6, (byte) 0, 100);
		Canvas2.drawSprite(57, x -49, y, 0, 18, tait * progressWidth / scale, 14, 6, (byte) 0, 100);
	}
	
	/**
	 * Has an empty body; the static initializer calls it after registration.
	 */
	public static void cinitclone()
	{
	}
	
	/**
	 * Drops the shared level; a new Player2 must be constructed before the instance methods use it
	 * again.
	 */
	public static void clears()
	{
game = null;
	}
}
