/*
 * Keeps a list of class ids in registration order. Static initializers such as those in GameMIDlet
 * and MenuState call regClass, and each Static instance hands that list to its Stack superclass.
 * cinitclones and clears map ids 0 to 9 to the matching class's cinitclone or clears, using the
 * same numbering in both switches. Unknown ids are ignored.
 */
package unnamed;

import java.util.Vector;

import app.util.Menu;
import lib.Stack;

public final class Static extends Stack {
    /**
     * Ids are appended as each class registers, and duplicates are kept.
     */
    private static Vector staticvector = new Vector();

    public static void regClass(int i) {
        // The id is boxed as an Integer because a Vector holds only objects.
        staticvector.addElement(new Integer(i));
    }

    /**
     * Each case must match the id its class passes to regClass; for example, MenuState registers
     * 5, and case 5 reinitializes MenuState.
     */
    public final void cinitclones(int i) {
        switch (i) {
            case 0:
                mara.cinitclone();
                return;

            case 1:
                Menu.cinitclone();
                return;

            case 2:
                Options.cinitclone();
                return;

            case 3:
                MapScreen.cinitclone();
                return;

            case 4:
                Animation.cinitclone();
                return;

            case 5:
                MenuState.cinitclone();
                return;

            case 6:
                Tiles.cinitclone();
                return;

            case 7:
                MainCanvas.cinitclone();
                return;

            case 8:
                DrawQueue.cinitclone();
                return;

            case 9:
                GameMIDlet.cinitclone();
                return;

            default:
                return;
        }
    }

    /**
     * This uses the same numbering as cinitclones, so one id both resets and rebuilds the same
     * class's statics.
     */
    public final void clears(int i) {
        switch (i) {
            case 0:
                mara.clears();
                return;

            case 1:
                Menu.clears();
                return;

            case 2:
                Options.clears();
                return;

            case 3:
                MapScreen.clears();
                return;

            case 4:
                Animation.clears();
                return;

            case 5:
                MenuState.clears();
                return;

            case 6:
                Tiles.clears();
                return;

            case 7:
                MainCanvas.clears();
                return;

            case 8:
                DrawQueue.clears();
                return;

            case 9:
                GameMIDlet.clears();
                return;

            default:
                return;
        }
    }

    public Static() {
        // Every instance passes the one shared registration Vector to the superclass constructor.
        super(staticvector);
    }
}
