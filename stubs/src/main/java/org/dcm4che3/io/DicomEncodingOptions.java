// Stand-in for the outside DICOM library's DicomEncodingOptions: the stand-in writer always uses undefined lengths.
package org.dcm4che3.io;

public class DicomEncodingOptions {
    public static final DicomEncodingOptions DEFAULT = new DicomEncodingOptions();
}
