// Stand-in for the porting layer's MIDlet: the plain MIDP MIDlet, nothing more.
package lib;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
