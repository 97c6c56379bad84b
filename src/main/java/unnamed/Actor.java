package unnamed;

/**
 * Shared state fields for moving objects; no behaviour is defined here, so subclasses decide how
 * each field is used.
 */
public abstract class Actor {
    protected int posX;
    protected int posY;
    protected byte dirX;
    protected byte dirY;
    protected byte state;
    protected int frame;
    protected int counter;
    protected int width;
    protected int height;
    protected boolean dead;
    protected long timer;
    protected boolean active;
    protected boolean visible;
    protected boolean flipped;
    protected int speed;
    protected int health;
    protected int maxHealth;
    protected int score;
    protected byte[] data;
    protected short angle;
    // x, y0: position, feet on the floor; y: state; z: door or stairs index; ang: frame;
    // visible: inside a door passage; doRewind: ticks since it began.
    int x, y0, x0, y1, z, ang, frameTimer, targetX, direction, savedY0, doRewind;
    byte y, lastY;
    boolean origin, facingLeft, doAction;
    byte[] frames;
}
