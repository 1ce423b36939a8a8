/*
 * Test helpers for the sample DICOM files, whose paths are relative to the working directory. They
 * read a file's transfer syntax from its meta information, decode its first frame through the
 * ImageIO reader registered for the DICOM format, and fetch one pixel's samples.
 */
package org.melroria.dicom;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.dcm4che3.io.DicomInputStream;

/** The shipped sample files, and reading back what the jobs write. */
public final class Samples {
    public static final File JPEG = new File("src/main/resources/nw-11akaqb.dcm");
    public static final File CT = new File("src/main/resources/single-frame/CT-ivle-mono2-12bits.dcm");
    public static final File US_RGB = new File("src/main/resources/single-frame/US-evle-rgb-8bits.dcm");
    public static final File US_RGB_BIG_ENDIAN = new File("src/main/resources/single-frame/US-evbe-rgb-8bits.dcm");

    private Samples() {
    }

    public static String transferSyntax(File file) throws IOException {
        try (DicomInputStream dis = new DicomInputStream(file)) {
            dis.readFileMetaInformation();
            return dis.getTransferSyntax();
        }
    }

    public static BufferedImage frame(File file) throws IOException {
        // next() throws NoSuchElementException when no DICOM reader is registered with ImageIO.
        ImageReader reader = ImageIO.getImageReadersByFormatName("DICOM").next();
        reader.setInput(ImageIO.createImageInputStream(file));
        // Only frame index 0 is decoded.
        return reader.read(0);
    }

    public static int[] pixel(BufferedImage image, int x, int y) {
        // Returns one int per band, for example three for RGB and one for grey.
        return image.getRaster().getPixel(x, y, (int[]) null);
    }

    public static File output(String name) {
        // The directory is created on every call, so tests can write their outputs in any order.
        new File("target/test-output").mkdirs();
        return new File("target/test-output", name);
    }
}
