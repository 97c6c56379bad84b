package unnamed;

/**
 * Starts the given MIDlet on its own thread.
 */
public final class mara implements Runnable {
    private GameMIDlet midlet;

    static {
        Static.regClass(0);
        cinitclone();
    }

    public mara(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        midlet.startApp();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
