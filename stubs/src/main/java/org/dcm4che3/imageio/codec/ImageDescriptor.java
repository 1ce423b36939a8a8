// Stand-in for the outside DICOM library's ImageDescriptor: the pixel layout of a dataset, and the
// conversion of native frames (8-bit grey or RGB, 16-bit grey) to and from BufferedImage.
package org.dcm4che3.imageio.codec;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;

public class ImageDescriptor {
    private final int rows;
    private final int columns;
    private final int samples;
    private final int bitsAllocated;
    private final int planarConfiguration;
    private final int frames;

    public ImageDescriptor(Attributes attrs) {
        rows = attrs.getInt(Tag.Rows, 0);
        columns = attrs.getInt(Tag.Columns, 0);
        samples = attrs.getInt(Tag.SamplesPerPixel, 1);
        bitsAllocated = attrs.getInt(Tag.BitsAllocated, 8);
        planarConfiguration = attrs.getInt(Tag.PlanarConfiguration, 0);
        frames = attrs.getInt(Tag.NumberOfFrames, 1);
    }

    public int getFrames() {
        return frames;
    }

    public int getBitsAllocated() {
        return bitsAllocated;
    }

    public int getFrameLength() {
        return rows * columns * samples * bitsAllocated / 8;
    }

    /** Frame index (from 0) of native pixel data as an image. */
    public BufferedImage toImage(byte[] pixelData, int frame, boolean bigEndian) {
        // toImage and toBytes have no counterpart in the library's ImageDescriptor, which only
        // describes the pixel layout; here they do the pixel conversion that the library leaves to
        // its image reader and writer.
        int pixels = rows * columns;
        int[] values = new int[pixels * samples];
        int offset = frame * getFrameLength();
        for (int p = 0; p < pixels; p++) {
            for (int s = 0; s < samples; s++) {
                int i = planarConfiguration == 1 ? s * pixels + p : p * samples + s;
                if (bitsAllocated == 16) {
                    int hi = pixelData[offset + 2 * i + (bigEndian ? 0 : 1)] & 0xFF;
                    values[p * samples + s] = hi << 8 | pixelData[offset + 2 * i + (bigEndian ? 1 : 0)] & 0xFF;
                } else {
                    values[p * samples + s] = pixelData[offset + i] & 0xFF;
                }
            }
        }
        int type = samples == 3 ? BufferedImage.TYPE_3BYTE_BGR
                : bitsAllocated == 16 ? BufferedImage.TYPE_USHORT_GRAY : BufferedImage.TYPE_BYTE_GRAY;
        BufferedImage image = new BufferedImage(columns, rows, type);
        image.getRaster().setPixels(0, 0, columns, rows, values);
        return image;
    }

    /** The image's first one or three bands as interleaved native samples, 16-bit ones little endian. */
    public static byte[] toBytes(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int bands = raster.getNumBands();
        int samples = bands >= 3 ? 3 : 1;
        boolean words = raster.getSampleModel().getSampleSize(0) > 8;
        int[] values = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), (int[]) null);
        byte[] bytes = new byte[values.length / bands * samples * (words ? 2 : 1)];
        for (int v = 0, b = 0; v < values.length; v++) {
            if (v % bands < samples) {
                bytes[b++] = (byte) values[v];
                if (words) {
                    bytes[b++] = (byte) (values[v] >> 8);
                }
            }
        }
        return bytes;
    }
}
