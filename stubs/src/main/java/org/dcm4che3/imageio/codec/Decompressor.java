// Stand-in for the outside DICOM library's Decompressor: JPEG Baseline pixel data decoded through
// javax.imageio into native pixel data; any other compressed syntax is a stand-in limit.
package org.dcm4che3.imageio.codec;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;

public class Decompressor {
    private final Attributes dataset;
    private final String tsuid;

    public Decompressor(Attributes dataset, String tsuid) {
        this.dataset = dataset;
        this.tsuid = tsuid;
    }

    public static boolean decompress(Attributes dataset, String tsuid) throws IOException {
        return new Decompressor(dataset, tsuid).decompress();
    }

    /** Replaces encapsulated PixelData by native samples; false when it is not encapsulated. */
    public boolean decompress() throws IOException {
        if (!(dataset.getValue(Tag.PixelData) instanceof Fragments)) {
            return false;
        }
        // Any encapsulated syntax other than JPEG Baseline throws here, whereas the library's
        // Decompressor also decodes the other JPEG, JPEG-LS, JPEG 2000 and RLE syntaxes.
        requireJpegBaseline(tsuid);
        Fragments fragments = (Fragments) dataset.getValue(Tag.PixelData);
        List<byte[]> frames = fragments.subList(1, fragments.size());
        if (frames.size() != new ImageDescriptor(dataset).getFrames()) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            frames.forEach(whole::writeBytes);
            frames = List.of(whole.toByteArray());
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        int samples = 1;
        for (byte[] frame : frames) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
            if (image == null) {
                throw new IOException("Pixel data fragment is no JPEG image");
            }
            samples = image.getRaster().getNumBands();
            pixels.writeBytes(ImageDescriptor.toBytes(image));
        }
        if (samples >= 3) {
            dataset.setString(Tag.PhotometricInterpretation, VR.CS, "RGB");
            dataset.setInt(Tag.PlanarConfiguration, VR.US, 0);
        }
        dataset.setBytes(Tag.PixelData, VR.OB, pixels.toByteArray());
        return true;
    }

    static void requireJpegBaseline(String tsuid) {
        if (TransferSyntaxType.forUID(tsuid) != TransferSyntaxType.JPEG_BASELINE) {
            throw new UnsupportedOperationException("The stand-in codec handles JPEG Baseline only, not "
                    + UID.nameOf(tsuid) + " (" + tsuid + ")");
        }
    }
}
