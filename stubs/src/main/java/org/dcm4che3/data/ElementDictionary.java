// Stand-in for the outside DICOM library's ElementDictionary: the VRs of the tags in Tag, used by implicit VR.
package org.dcm4che3.data;

import java.util.Map;

public class ElementDictionary {
    private static final ElementDictionary STANDARD = new ElementDictionary();
    private static final Map<Integer, VR> VRS = Map.ofEntries(
            Map.entry(Tag.FileMetaInformationVersion, VR.OB), Map.entry(Tag.MediaStorageSOPClassUID, VR.UI),
            Map.entry(Tag.MediaStorageSOPInstanceUID, VR.UI), Map.entry(Tag.TransferSyntaxUID, VR.UI),
            Map.entry(Tag.ImplementationClassUID, VR.UI), Map.entry(Tag.SOPClassUID, VR.UI),
            Map.entry(Tag.SOPInstanceUID, VR.UI), Map.entry(Tag.SamplesPerPixel, VR.US),
            Map.entry(Tag.PhotometricInterpretation, VR.CS), Map.entry(Tag.PlanarConfiguration, VR.US),
            Map.entry(Tag.NumberOfFrames, VR.IS), Map.entry(Tag.Rows, VR.US), Map.entry(Tag.Columns, VR.US),
            Map.entry(Tag.BitsAllocated, VR.US), Map.entry(Tag.BitsStored, VR.US), Map.entry(Tag.HighBit, VR.US),
            Map.entry(Tag.PixelRepresentation, VR.US), Map.entry(Tag.PixelData, VR.OW));

    public static ElementDictionary getStandardElementDictionary() {
        return STANDARD;
    }

    /** Group lengths are UL and private creators LO; a tag not listed is UN. */
    public VR vrOf(int tag) {
        int element = tag & 0xFFFF;
        if (element == 0) {
            return VR.UL;
        }
        if ((tag & 0x10000) != 0 && element >= 0x10 && element <= 0xFF) {
            return VR.LO;
        }
        return VRS.getOrDefault(tag, VR.UN);
    }
}
