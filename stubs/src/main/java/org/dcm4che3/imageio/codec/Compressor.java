// Stand-in for the outside DICOM library's Compressor: 8-bit native pixel data encoded as JPEG Baseline
// through javax.imageio, one fragment per frame after an empty offset table.
package org.dcm4che3.imageio.codec;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.util.Property;

public class Compressor implements Closeable {
    private final Attributes dataset;
    private final String tsuid;

    public Compressor(Attributes dataset, String tsuid) {
        this.dataset = dataset;
        this.tsuid = tsuid;
    }

    /**
     * The params are ignored here, and only JPEG Baseline of 8-bit samples is produced, whereas
     * the library's Compressor passes params to its codec and writes other compressed syntaxes
     * too.
     */
    public void compress(String tsuid, Property... params) throws IOException {
        Decompressor.requireJpegBaseline(tsuid);
        Decompressor.decompress(dataset, this.tsuid);
        ImageDescriptor descriptor = new ImageDescriptor(dataset);
        if (descriptor.getBitsAllocated() != 8) {
            throw new UnsupportedOperationException("JPEG Baseline takes 8-bit samples, not "
                    + descriptor.getBitsAllocated());
        }
        byte[] pixels = dataset.getBytes(Tag.PixelData);
        Fragments fragments = new Fragments();
        fragments.add(new byte[0]);
        for (int frame = 0; frame < descriptor.getFrames(); frame++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(descriptor.toImage(pixels, frame, dataset.bigEndian()), "jpeg", jpeg);
            fragments.add(jpeg.toByteArray());
        }
        dataset.setValue(Tag.PixelData, VR.OB, fragments);
        if (dataset.getInt(Tag.SamplesPerPixel, 1) == 3) {
            dataset.setString(Tag.PhotometricInterpretation, VR.CS, "YBR_FULL_422");
        }
    }

    @Override
    public void close() {
    }
}
