// Stand-in for the porting layer's Display: hands on to MIDP's Display.
package lib;

public class Display {
    public static javax.microedition.lcdui.Display getDisplay(javax.microedition.midlet.MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
