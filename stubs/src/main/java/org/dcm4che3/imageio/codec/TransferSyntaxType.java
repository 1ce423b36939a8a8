// Stand-in for the outside DICOM library's TransferSyntaxType: the kind of pixel encoding of a transfer syntax.
package org.dcm4che3.imageio.codec;

import java.util.Map;

public enum TransferSyntaxType {
    NATIVE, JPEG_BASELINE, JPEG_EXTENDED, JPEG_LOSSLESS, JPEG_LS, JPEG_2000, RLE;

    private static final Map<String, TransferSyntaxType> TYPES = Map.ofEntries(
            Map.entry("1.2.840.10008.1.2", NATIVE), Map.entry("1.2.840.10008.1.2.1", NATIVE),
            Map.entry("1.2.840.10008.1.2.2", NATIVE), Map.entry("1.2.840.10008.1.2.4.50", JPEG_BASELINE),
            Map.entry("1.2.840.10008.1.2.4.51", JPEG_EXTENDED), Map.entry("1.2.840.10008.1.2.4.57", JPEG_LOSSLESS),
            Map.entry("1.2.840.10008.1.2.4.70", JPEG_LOSSLESS), Map.entry("1.2.840.10008.1.2.4.80", JPEG_LS),
            Map.entry("1.2.840.10008.1.2.4.81", JPEG_LS), Map.entry("1.2.840.10008.1.2.4.90", JPEG_2000),
            Map.entry("1.2.840.10008.1.2.4.91", JPEG_2000), Map.entry("1.2.840.10008.1.2.5", RLE));

    /** null for a transfer syntax that is not known here. */
    public static TransferSyntaxType forUID(String uid) {
        return TYPES.get(uid);
    }

    public boolean isPixeldataEncapsulated() {
        return this != NATIVE;
    }
}
