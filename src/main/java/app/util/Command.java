package app.util;

/**
 * The two answers a Menu hands back: onBack once the menu is confirmed, onIdle once it is left.
 */
public interface Command {
    void onBack();

    void onIdle();
}
