// Stand-in for the JBuilder layout library's XYConstraints, which no registry serves: the bounds
// that XYLayout gives a child.
package com.borland.jbcl.layout;

public class XYConstraints {
    final int x;
    final int y;
    final int width;
    final int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
