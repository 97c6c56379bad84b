package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's headless phone, as the phone starts it, then takes the
 * canvas off the screen so that the tests alone paint frames and press keys.
 */
final class Phone {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private static MainCanvas canvas;
    private static Image image;

    static synchronized MainCanvas canvas() throws InterruptedException {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet"});
            // The display is asked for only once the game's own thread has shown its canvas.
            for (int i = 0; i < 200 && !repainting(); i++) {
                Thread.sleep(50);
            }
            Display display = Display.getDisplay(GameMIDlet.instance);
            canvas = (MainCanvas) display.getCurrent();
            display.setCurrent(new Form(""));
            Thread.sleep(300);
            image = Image.createImage(240, 320);
        }
        return canvas;
    }

    /** True once GameMIDlet.run sleeps between repaints. */
    private static boolean repainting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (stack.length > 1 && stack[0].getMethodName().equals("sleep")
                    && stack[1].getClassName().equals(GameMIDlet.class.getName())) {
                return true;
            }
        }
        return false;
    }

    static void press(int keyCode) throws InterruptedException {
        canvas().keyPressed(keyCode);
    }

    static void release(int keyCode) throws InterruptedException {
        canvas().keyReleased(keyCode);
    }

    /** Presses the key the phone gives for a game action (Canvas.UP, FIRE, ...). */
    static void action(int gameAction) throws InterruptedException {
        press(canvas().getKeyCode(gameAction));
    }

    static void frames(int count) throws InterruptedException {
        MainCanvas c = canvas();
        for (int i = 0; i < count; i++) {
            // a fresh Graphics each frame, as the phone gives
            c.paint(image.getGraphics());
        }
    }

    /** True when the last frame painted anything but black inside the box. */
    static boolean drawn(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        for (int pixel : pixels) {
            if ((pixel & 0xffffff) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Opens a level as level select does, through the loading bar. */
    static GameState play(int stage) throws Exception {
        canvas();
        MainCanvas.setState((byte) 10);
        MapScreen.stage = (byte) stage;
        MainCanvas.setState((byte) 11);
        frames(32);
        return game();
    }

    /** The level MainCanvas holds. */
    static GameState game() throws Exception {
        canvas();
        java.lang.reflect.Field field = MainCanvas.class.getDeclaredField("gameState");
        field.setAccessible(true);
        return (GameState) field.get(null);
    }
}
