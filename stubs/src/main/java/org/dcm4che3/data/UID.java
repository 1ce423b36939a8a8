// Stand-in for the outside DICOM library's UID: the transfer syntaxes these tools meet, and nameOf.
package org.dcm4che3.data;

import java.util.Map;

public final class UID {
    public static final String ImplicitVRLittleEndian = "1.2.840.10008.1.2";
    public static final String ExplicitVRLittleEndian = "1.2.840.10008.1.2.1";
    public static final String ExplicitVRBigEndian = "1.2.840.10008.1.2.2";
    public static final String JPEGBaseline1 = "1.2.840.10008.1.2.4.50";
    public static final String JPEGExtended24 = "1.2.840.10008.1.2.4.51";
    public static final String SecondaryCaptureImageStorage = "1.2.840.10008.5.1.4.1.1.7";

    private static final Map<String, String> NAMES = Map.of(
            ImplicitVRLittleEndian, "Implicit VR Little Endian",
            ExplicitVRLittleEndian, "Explicit VR Little Endian",
            ExplicitVRBigEndian, "Explicit VR Big Endian",
            JPEGBaseline1, "JPEG Baseline (Process 1)",
            JPEGExtended24, "JPEG Extended (Process 2 & 4)",
            SecondaryCaptureImageStorage, "Secondary Capture Image Storage");

    private UID() {
    }

    /**
     * Only the six UIDs above have a name here, and any other UID gives "?", even a standard one
     * the library's UID names.
     */
    public static String nameOf(String uid) {
        return NAMES.getOrDefault(uid, "?");
    }
}
