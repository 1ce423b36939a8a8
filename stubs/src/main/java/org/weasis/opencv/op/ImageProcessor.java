// Stand-in for the outside imaging library's ImageProcessor: drawShape done with Java2D, no native code.
package org.weasis.opencv.op;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;

public class ImageProcessor {
    /** A copy of source with shape filled in color; source stays as it was. */
    public static BufferedImage drawShape(BufferedImage source, Shape shape, Color color) {
        BufferedImage copy = new BufferedImage(source.getColorModel(), source.copyData(null),
                source.isAlphaPremultiplied(), null);
        Graphics2D g = copy.createGraphics();
        g.setColor(color);
        g.fill(shape);
        g.dispose();
        return copy;
    }
}
