/*
 * MIDlet entry point. The first startApp loads saved progress, builds the canvas and starts a
 * thread that shows it and repaints it every frameDelay milliseconds. Later startApp and pauseApp
 * calls pass on to the canvas's showNotify and hideNotify. shutdown saves progress and ends the
 * MIDlet. The static initializer registers id 9 with Static and sets frameDelay through
 * cinitclone, and clears resets both static fields.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    private MainCanvas gameCanvas;
    private Thread gameThread;
    /**
     * Set by the constructor and read by shutdown, so shutdown works only between construction and
     * a call to clears.
     */
    static GameMIDlet instance;

    public GameMIDlet() {
        instance = this;
    }

    public void startApp() {
        if (gameCanvas == null) {
            MainCanvas.loadProgress();
            gameCanvas = new MainCanvas();
            gameThread = new Thread(this);
            gameThread.start();
        } else {
            gameCanvas.showNotify();
        }
    }

    public void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void shutdown() {
        MainCanvas.saveProgress();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void run() {
        Display.getDisplay(this).setCurrent(gameCanvas);
        while(true) {
            try {
                // Any exception, including an interrupted sleep, falls to the outer loop, which
                // starts repainting again, so the thread never ends.
                while (true) {
                    Thread.sleep(frameDelay);
                    gameCanvas.repaint();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Milliseconds slept between repaints: 80 after cinitclone, 0 after clears.
     */
    private static short frameDelay;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public void startApp0123456789() {
        (new Thread(new mara(this))).start();
    }

    public void pauseApp0123456789() {
        pauseApp();
    }

    public void destroyApp0123456789(boolean unconditional) {
        destroyApp(unconditional);
    }

    public static void cinitclone() {
        frameDelay = 80;
    }

    public static void clears() {
        frameDelay = 0;
        instance = null;
    }
}
