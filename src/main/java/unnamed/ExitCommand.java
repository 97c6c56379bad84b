/*
 * Command whose idle callback sets canvas state 2; back does nothing.
 */
package unnamed;

import app.util.Command;

public final class ExitCommand implements Command {
    ExitCommand(MainCanvas canvas)
    {
    }

    public final void onBack() {}

    public final void onIdle()
    {
        MainCanvas.setState((byte) 2);
    }
}
