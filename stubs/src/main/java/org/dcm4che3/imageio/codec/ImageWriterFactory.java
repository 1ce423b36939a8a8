// Stand-in for the outside DICOM library's ImageWriterFactory: hands out a writer of whole DICOM
// objects in the given transfer syntax (see DicomImageWriter).
package org.dcm4che3.imageio.codec;

import javax.imageio.ImageWriter;

import org.dcm4che3.imageio.plugins.dcm.DicomImageWriter;

public class ImageWriterFactory {
    public static class ImageWriterParam {
        private final String tsuid;

        ImageWriterParam(String tsuid) {
            this.tsuid = tsuid;
        }
    }

    public static ImageWriterParam getImageWriterParam(String tsuid) {
        return new ImageWriterParam(tsuid);
    }

    public static ImageWriter getImageWriter(ImageWriterParam param) {
        return new DicomImageWriter(param.tsuid);
    }
}
