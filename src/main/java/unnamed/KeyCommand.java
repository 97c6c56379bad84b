/*
 * Command whose back callback sets canvas state 10; idle does nothing.
 */
package unnamed;

import app.util.Command;

public final class KeyCommand implements Command  {
    KeyCommand(MainCanvas canvas)
    {
    }

    public final void onBack() {
        MainCanvas.setState((byte) 10);
    }

    public final void onIdle() {
    }
}
