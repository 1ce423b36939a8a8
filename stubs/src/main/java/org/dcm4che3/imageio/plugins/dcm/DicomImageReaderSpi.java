// Stand-in for the outside DICOM library's reader provider: registers the "DICOM" ImageIO format.
package org.dcm4che3.imageio.plugins.dcm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che3.io.DicomInputStream;

public class DicomImageReaderSpi extends ImageReaderSpi {
    public DicomImageReaderSpi() {
        super("dicom-stubs", "1.0", new String[] {"dicom", "DICOM"}, new String[] {"dcm"},
                new String[] {"application/dicom"}, DicomImageReader.class.getName(),
                new Class<?>[] {ImageInputStream.class, DicomInputStream.class}, null,
                false, null, null, null, null, false, null, null, null, null);
    }

    /** A DicomInputStream, or an ImageInputStream with "DICM" after the 128-byte preamble. */
    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (!(source instanceof ImageInputStream)) {
            return source instanceof DicomInputStream;
        }
        ImageInputStream iis = (ImageInputStream) source;
        byte[] head = new byte[132];
        iis.mark();
        try {
            return iis.read(head) == head.length && new String(head, 128, 4, StandardCharsets.US_ASCII).equals("DICM");
        } finally {
            iis.reset();
        }
    }

    @Override
    public ImageReader createReaderInstance(Object extension) {
        return new DicomImageReader(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "DICOM image reader (stand-in)";
    }
}
