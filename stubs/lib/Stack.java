// Stand-in for the porting layer's Stack: holds the class registry vector it is given.
package lib;

import java.util.Vector;

public class Stack {
    protected Vector vector;

    public Stack(Vector vector) {
        this.vector = vector;
    }
}
