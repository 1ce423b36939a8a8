// Stand-in for the outside DICOM library's DicomImageReadParam: the stand-in reader takes no extra parameters.
package org.dcm4che3.imageio.plugins.dcm;

import javax.imageio.ImageReadParam;

public class DicomImageReadParam extends ImageReadParam {
}
