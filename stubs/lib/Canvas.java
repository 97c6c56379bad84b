// Stand-in for the porting layer's Canvas: hands MIDP's paint and key calls on to the game's
// PAINT, leyPressed and leyReleased.
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    protected void paint(Graphics g) {
        PAINT(g);
    }

    protected void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }

    public abstract void PAINT(Graphics g);

    public abstract void leyPressed(int keyCode);

    public abstract void leyReleased(int keyCode);
}
