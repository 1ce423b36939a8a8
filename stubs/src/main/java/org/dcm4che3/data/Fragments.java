// Stand-in for the outside DICOM library's Fragments: the items of encapsulated pixel data, offset table first.
package org.dcm4che3.data;

import java.util.ArrayList;

public class Fragments extends ArrayList<byte[]> {
}
