// Stand-in for the outside DICOM library's Property: a compression parameter; the JPEG Baseline stand-in takes none.
package org.dcm4che3.util;

public class Property {
}
