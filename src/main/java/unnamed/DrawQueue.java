/*
 * Collects draw requests for rectangles, arcs, text and image regions into parallel arrays of 400
 * slots, and renders a single slot at a time through drawItem. Each queue method writes its fields
 * at writeIndex and calls recordDraw, which appends that slot to drawOrder and wraps writeIndex
 * back to 0 after slot 399; all but queueText first test visibility. Kind 1 is a rectangle, 2 an
 * arc, 4 text and 5 an image region. Images load lazily by index through getImage and stay cached
 * until released. cinitclone allocates every array and clears nulls them, so queue and draw calls
 * need cinitclone to have run since the last clears.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DrawQueue
{
	/**
	 * Number of entries written into drawOrder; within this class only cinitclone and clears reset
	 * it.
	 */
	public static short drawCount;
	/**
	 * drawOrder[k] holds the slot index of the k-th queued item, the form of index drawItem takes.
	 */
	public static int[] drawOrder;
	public DrawQueue()
	{
	}

	/**
	 * Stores kind 1, which drawItem draws with fillRect or drawRect according to fill; every value
	 * is narrowed to short, so coordinates outside -32768..32767 wrap.
	 */
	public static void queueRect(byte kind, int x, int y, int width, int height, boolean fill, int anchorFlags, int color, int layer)
	{
		if(isVisible(x, y, width, height, anchorFlags))
		{
			kinds[writeIndex] = 1;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			shapeWidth[writeIndex] = (short)width;
			shapeHeight[writeIndex] = (short)height;
			anchor[writeIndex] = anchorFlags;
			colors[writeIndex] = color;
			filled[writeIndex] = fill;
			layers[writeIndex] = (short)layer;
			recordDraw();
		}
	}

	/**
	 * startAngle and arcAngle go into arcStart and arcEnd and reach fillArc or drawArc as the
	 * start angle and the arc extent in degrees.
	 */
	public static void queueArc(byte kind, int x, int y, int width, int height, int startAngle, int arcAngle, boolean fill, int anchorFlags, int color, int layer)
	{
		if(isVisible(x, y, width, height, anchorFlags))
		{
			kinds[writeIndex] = 2;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			shapeWidth[writeIndex] = (short)width;
			shapeHeight[writeIndex] = (short)height;
			arcStart[writeIndex] = (short)startAngle;
			arcEnd[writeIndex] = (short)arcAngle;
			filled[writeIndex] = fill;
			anchor[writeIndex] = anchorFlags;
			colors[writeIndex] = color;
			layers[writeIndex] = (short)layer;
			recordDraw();
		}
	}

	/**
	 * Text skips the visibility test and is always queued; the String stays in texts until
	 * drawItem draws it.
	 */
	public static void queueText(byte kind, String text, int x, int y, int anchorFlags, int color, int layer)
	{
		texts[writeIndex] = text;
		kinds[writeIndex] = 4;
		posX[writeIndex] = (short)x;
		posY[writeIndex] = (short)y;
		anchor[writeIndex] = anchorFlags;
		colors[writeIndex] = color;
		layers[writeIndex] = (short)layer;
		recordDraw();
	}

	/**
	 * frameData[0..3] are source x, source y, width and height, so the array needs at least four
	 * elements; as bytes each field is limited to -128..127.
	 */
	public static void queueSpriteBytes(int image, int x, int y, byte[] frameData, int anchorFlags, byte transformFlags, int sortLayer)
	{
		if(isVisible(x, y, frameData[2], frameData[3], anchorFlags))
		{
			imageIndex[writeIndex] = (short)image;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			offsetX[writeIndex] = (short)frameData[0];
			offsetY[writeIndex] = (short)frameData[1];
			widths[writeIndex] = (short)frameData[2];
			heights[writeIndex] = (short)frameData[3];
			anchor[writeIndex] = anchorFlags;
			transforms[writeIndex] = transformFlags;
			layers[writeIndex] = (short)sortLayer;
			kinds[writeIndex] = 5;
			recordDraw();
		}
	}

	public static void queueImage(int image, int x, int y, int anchorFlags, byte transformFlags, int sortLayer)
	{
		// getImage loads and caches the image on first use; if loading failed it returns null and
		// getWidth throws NullPointerException.
		if(isVisible(x, y, getImage(image).getWidth(), getImage(image).getHeight(), anchorFlags))
		{
			imageIndex[writeIndex] = (short)image;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			offsetX[writeIndex] = 0;
			offsetY[writeIndex] = 0;
			widths[writeIndex] = (short)getImage(image).getWidth();
			heights[writeIndex] = (short)getImage(image).getHeight();
			anchor[writeIndex] = anchorFlags;
			transforms[writeIndex] = transformFlags;
			layers[writeIndex] = (short)sortLayer;
			kinds[writeIndex] = 5;
			recordDraw();
		}
	}

	/**
	 * flags is the flip code decoded in drawItem: 1 mirrors, 2 flips vertically, 3 rotates 180
	 * degrees, any other code draws untransformed.
	 */
	public static void queueSpriteRegion(int image, int x,
			int y, int srcX, int srcY, 
			int width, int height, int anchorFlags,
			byte flags, int sortLayer)
	{
		if(isVisible(x, y, width, height, anchorFlags))
		{
			imageIndex[writeIndex] = (short)image;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			offsetX[writeIndex] = (short)srcX;
			offsetY[writeIndex] = (short)srcY;
			widths[writeIndex] = (short)width;
			heights[writeIndex] = (short)height;
			anchor[writeIndex] = anchorFlags;
			transforms[writeIndex] = flags;
			layers[writeIndex] = (short)sortLayer;
			kinds[writeIndex] = 5;
			recordDraw();
		}
	}

	/**
	 * Same layout as queueSpriteBytes, but short fields keep offsets and sizes above 127 without
	 * narrowing.
	 */
	public static void queueSpriteShorts(int image, int x, int y, short[] frameData, int anchorFlags, byte transformFlags, int sortLayer)
	{
		if(isVisible(x, y, frameData[2], frameData[3], anchorFlags))
		{
			imageIndex[writeIndex] = (short)image;
			posX[writeIndex] = (short)x;
			posY[writeIndex] = (short)y;
			offsetX[writeIndex] = frameData[0];
			offsetY[writeIndex] = frameData[1];
			widths[writeIndex] = frameData[2];
			heights[writeIndex] = frameData[3];
			anchor[writeIndex] = anchorFlags;
			transforms[writeIndex] = transformFlags;
			layers[writeIndex] = (short)sortLayer;
			kinds[writeIndex] = 5;
			recordDraw();
		}
	}

	/**
	 * Builds the path /images/<key>.png; on IOException it logs the key and returns null, which
	 * getImage stores, so the next getImage call tries to load again.
	 */
	private static Image loadImage(String key)
	{
		try
		{
			return Image.createImage(new StringBuffer().append("/images/").append(key).append(".png").toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println(new StringBuffer().append("imgName:").append(key).toString());
			return null;
		}
	}

	/**
	 * Replaces the group's array, so group must be 0..4; an entry whose file fails to load stays
	 * null and the loop continues. The images are reached through mapImages, not the return value,
	 * which is null.
	 */
	public static Image[] loadMapImages(String[] names, int group)
	{
		mapImages[group] = null;
		mapImages[group] = new Image[names.length];
		for(int n = 0; n < names.length; n++)
		{
			try
			{
				mapImages[group][n] = Image.createImage(new StringBuffer().append("/images/map/").append(names[n]).append(".png").toString());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println(new StringBuffer().append("map group error:").append(group).toString());
			}
		}

		return null;
	}

	/**
	 * i is a slot index; kinds without a case draw nothing.
	 */
	public static void drawItem(Graphics g, int i)
	{
		int destY;
		switch(kinds[i])
		{
		case 1:
			destY = posY[i];
			// With any anchor but Graphics.TOP | Graphics.LEFT, posY is taken as the
			// bottom edge, and the shape is shifted up by its height.
			if(anchor[i] != (Graphics.TOP | Graphics.LEFT))
				destY =posY[i] - shapeHeight[i];
			g.setColor(colors[i]);
			if(filled[i])
				g.fillRect(posX[i], destY, shapeWidth[i], shapeHeight[i]);
			else 
				g.drawRect(posX[i], destY, shapeWidth[i], shapeHeight[i]);
			break;
		case 0:
			// Rounded rectangle: arcStart and arcEnd serve as the corner arc width and height.
			destY = posY[i];
			if(anchor[i] != (Graphics.TOP | Graphics.LEFT))
				destY =posY[i] - shapeHeight[i];
			g.setColor(colors[i]);
			if(filled[i])
				g.fillRoundRect(posX[i], destY, shapeWidth[i], shapeHeight[i], arcStart[i], arcEnd[i]);
			else 
				g.drawRoundRect(posX[i], destY, shapeWidth[i], shapeHeight[i], arcStart[i], arcEnd[i]);
			break;
		case 2:
			destY = posY[i];
			if(anchor[i] != (Graphics.TOP | Graphics.LEFT))
				destY =posY[i] - shapeHeight[i];
			g.setColor(colors[i]);
			if(filled[i])
				g.fillArc(posX[i], destY, shapeWidth[i], shapeHeight[i], arcStart[i], arcEnd[i]);
			else 
				g.drawArc(posX[i], destY, shapeWidth[i], shapeHeight[i], arcStart[i], arcEnd[i]);
			break;
		case 4:
			g.setFont(MainCanvas.font);
			g.setColor(colors[i]);
			g.drawString(texts[i], posX[i], posY[i], anchor[i]);
			// Releasing the string keeps a drawn slot from holding its text while it waits to be
			// reused.
			texts[i]=null;
			break;
		case 5:
		{
			int id = imageIndex[i];
			Image image;
			// indices from 200 up address the loaded map image groups
			if(id >= 200)
				image = mapImages[id / 200][id % 200];
			else
				image = getImage(id);
			// map the queued flip code to a Sprite transform
			int transform = Sprite.TRANS_NONE;
			switch(transforms[i])
			{
			// TRANS_MIRROR_ROT180 is a vertical flip. Any other code draws untransformed.
			case 1:
				transform = Sprite.TRANS_MIRROR;
				break;
			case 2:
				transform = Sprite.TRANS_MIRROR_ROT180;
				break;
			case 3:
				transform = Sprite.TRANS_ROT180;
				break;
			default:
				break;
			}
			int srcX = offsetX[i];
			int srcY = offsetY[i];
			int regionWidth = widths[i];
			int regionHeight = heights[i];
			// Clamps the region to the image's right and bottom edges: srcX 40 with width 30 on a
			// 64-wide image gives width 24.
			if(srcX + regionWidth >= image.getWidth())
				regionWidth = image.getWidth() - srcX;
			if(srcY + regionHeight >= image.getHeight())
				regionHeight = image.getHeight() - srcY;
			// A region clamped to zero or less, or a negative source offset, is skipped, since
			// drawRegion would throw IllegalArgumentException for it.
			if(regionWidth > 0 && regionHeight > 0 && srcX >= 0 && srcY >= 0)
				g.drawRegion(image, srcX, srcY, regionWidth, regionHeight, transform, posX[i], posY[i], anchor[i]);
			break;
		}
		default:
		}
	}
	
	/**
	 * image indexes imageNames and imageCache; a null entry is loaded on demand.
	 */
	public static Image getImage(int image)
	{
		Image imgCur=imageCache[image];
		if(imgCur==null)
		{
			imageCache[image] = loadImage(imageNames[image]);
			imgCur=imageCache[image];
		}

		return imgCur;
	}
	
	/**
	 * Outside screenState 7 everything passes. In state 7 centred items always pass, and others
	 * pass when their position minus the map scroll lies within one width or height of the screen:
	 * with scrollX 100, w 32 and screenWidth 240, x must be from 69 to 371.
	 */
	private static boolean isVisible(int x, int y, int w, int h, int anchorFlags)
	{
		if(MainCanvas.screenState != 7 )
		{
			return true;
		}else 
		{
			switch(anchorFlags)
			{
				case Graphics.HCENTER | Graphics.VCENTER:
					return true;
				default:
					if(x - MapScreen.scrollX > -w && x - MapScreen.scrollX < MainCanvas.screenWidth + w && y- MapScreen.scrollY > -h && y - MapScreen.scrollY < MainCanvas.screenHeight + h)
						return true;
					else 
					{
						return false;
					}
			}
		}
	}
	
	/**
	 * The next getImage for this id loads the file again.
	 */
	public static void releaseImage(int id)
	{
		imageCache[id]=null;
	}
	
	/**
	 * Drops every cached image by allocating a fresh cache; mapImages is left untouched.
	 */
	public static void releaseAll()
	{
		imageCache = null;
		imageCache = new Image[imageNames.length];
	}
	private static void recordDraw()
	{
		// Once drawCount reaches 400 the store throws; drawCount has still been incremented,
		// writeIndex does not advance, and the slot is reused by the next queued item.
		try
		{
			drawOrder[drawCount++] = writeIndex;
			if(++writeIndex == 400) writeIndex = 0;
				
		}catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(new StringBuffer().append("max draw error  ").append(drawCount).toString());
		}
	}

	public static boolean overlaps(int x1, int y1,
									int w1, int h1, int x2,
									int y2, int w2, int h2)
	{
		// Edges are inclusive, so boxes that only touch count: (0,0,10,10) and (10,0,5,5) overlap
		// because 10 <= 0 + 10.
		return (x1 <= (x2 + w2)) && (x2 <= (x1 + w1)) && (y1 <= (y2 + h2)) && (y2 <= (y1 + h1));
	}

	// same as overlaps, but y is the bottom edge of each box
	public static boolean overlapsFlipped(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Converts bottom edges to top edges, e.g. y1 50 with h1 20 gives a top of 30, then
		// applies the same test as overlaps.
		int n = y1 - h1;
		int p = y2 - h2;
		return (x1 <= (x2 + w2)) && (x2 <= (x1 + w1)) && (n <= (p + h2)) && (p <= (n + h1));
	}
	/**
	 * The position of a name is the image id used by getImage, releaseImage and the queue methods.
	 */
	private static String[] imageNames;
	private static Image[] imageCache;
	private static Image[][] mapImages;
	private static int[] anchor;
	private static short[] heights;
	private static short[] widths;
	private static short[] offsetX;
	private static short[] offsetY;
	private static int[] colors;
	/**
	 * Next slot to fill, always 0..399.
	 */
	private static int writeIndex;
	/**
	 * Per-slot sort layer, readable within the package.
	 */
	static short[] layers;
	private static short[] shapeHeight;
	private static short[] imageIndex;
	private static boolean[] filled;
	private static short[] arcEnd;
	private static short[] arcStart;
	private static String[] texts;
	private static byte[] transforms;
	private static byte[] kinds;
	private static short[] shapeWidth;
	private static short[] posX;
	private static short[] posY;
	/**
	 * Registers through Static.regClass(8) and then builds all tables as the class loads.
	 */
	static 
	{
		Static.regClass(8);
		cinitclone();
	}
	/**
	 * Every per-slot array has 400 entries, matching the wrap in recordDraw; changing the capacity
	 * needs both changed together.
	 */
	public static void cinitclone()
	{
		// Inserting or removing a name shifts the id of every later image.
		imageNames = new String[]{"Monternet", "arrow", "bathtub", "beer", "boiler", "boxF", "boxS", "cake", "cameraBounds", "clock", "closestool", "cloth", "cp", "cupboard", "desktop", "dialogBg", "dialogText", "dog", "dogEffect", "doorFace", "doorSide", "doorWall", "entranceHall", "footclothF", "footclothS", "gameEndInfo", "gameFailEffect", "gameFailMenu", "gameLogo", "garbageBox", "handsetItem", "heatingPitch", "iceBox", "interface", "interfaceHead", "lock", "looSee", "mapView", "menuBounds", "menuText", "microOven", "musicChart", "neighbour35", "neighbourBad", "neighbourWalk", "notepad", "numGreen", "numWhite", "numYellow", "photoBox", "piano", "picture", "plantA", "plantB", "plantC", "plantD", "postbox", "progress", "properties", "rankMenuBg", "rankMenuBounds", "rankMenuBoundsBg", "rankMenuNum", "rankMenuSign", "role", "rollPaper", "safa", "sp", "telephone", "television", "wallBox", "washCloth", "waterFaucet", "waterHeater", "windowA", "windowB", "windowSide"};
		drawCount = 0;
		drawOrder = new int[400];
		imageCache = new Image[imageNames.length];
		mapImages = new Image[5][];
		anchor = new int[400];
		heights = new short[400];
		widths = new short[400];
		offsetX = new short[400];
		offsetY = new short[400];
		colors = new int[400];
		writeIndex = 0;
		layers = new short[400];
		shapeHeight = new short[400];
		imageIndex = new short[400];
		filled = new boolean[400];
		arcEnd = new short[400];
		arcStart = new short[400];
		texts = new String[400];
		transforms = new byte[400];
		kinds = new byte[400];
		shapeWidth = new short[400];
		posX = new short[400];
		posY = new short[400];
	}
	/**
	 * Until cinitclone runs again, any queue, draw or image call hits a null array and throws
	 * NullPointerException.
	 */
	public static void clears()
	{
		imageNames = null;
		drawCount = 0;
		drawOrder = null;
		imageCache = null;
		mapImages = null;
		anchor = null;
		heights = null;
		widths = null;
		offsetX = null;
		offsetY = null;
		colors = null;
		writeIndex = 0;
		layers = null;
		shapeHeight = null;
		imageIndex = null;
		filled = null;
		arcEnd = null;
		arcStart = null;
		texts = null;
		transforms = null;
		kinds = null;
		shapeWidth = null;
		posX = null;
		posY = null;
	}
}
