/*
 * Checks the BlankPixelDataUncompressed jobs: the main job decompresses to explicit little endian,
 * and transcode() converts between syntaxes and rejects unsupported targets. Results are checked
 * by reading the written files back. The job paths come from the dicom.src and dicom.dst system
 * properties.
 */
package org.melroria.dicom.blankPixelData;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.melroria.dicom.Samples.frame;
import static org.melroria.dicom.Samples.output;
import static org.melroria.dicom.Samples.pixel;
import static org.melroria.dicom.Samples.transferSyntax;

import java.io.File;
import java.util.List;

import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.io.DicomEncodingOptions;
import org.junit.jupiter.api.Test;
import org.melroria.dicom.Samples;

class BlankPixelDataUncompressedTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own instance.
     */
    private final BlankPixelDataUncompressed bpd = new BlankPixelDataUncompressed();

    @Test
    void mainJobDecompressesJpegToExplicitLittleEndian() throws Exception {
        File dst = output("uncompressed.dcm");
        System.setProperty("dicom.src", Samples.JPEG.getPath());
        System.setProperty("dicom.dst", dst.getPath());
        bpd.processImage_CTract_US_Weasis();
        assertEquals(UID.ExplicitVRLittleEndian, transferSyntax(dst));
        assertEquals("RGB", bpd.read(dst.toPath()).getString(Tag.PhotometricInterpretation));
        assertArrayEquals(pixel(frame(Samples.JPEG), 250, 150), pixel(frame(dst), 250, 150));
    }

    @Test
    void transcodeSwapsNativeBytesAndCompressesEightBitsOnly() throws Exception {
        File little = output("little.dcm");
        bpd.transcode(Samples.US_RGB_BIG_ENDIAN, little, UID.ExplicitVRLittleEndian, List.of(), DicomEncodingOptions.DEFAULT);
        assertEquals(UID.ExplicitVRLittleEndian, transferSyntax(little));
        // Matching pixels after the conversion show that the big endian samples were byte-swapped
        // correctly.
        assertArrayEquals(pixel(frame(Samples.US_RGB_BIG_ENDIAN), 60, 60), pixel(frame(little), 60, 60));

        File jpeg = output("compressed.dcm");
        bpd.transcode(Samples.US_RGB, jpeg, UID.JPEGBaseline1, List.of(), DicomEncodingOptions.DEFAULT);
        assertEquals(UID.JPEGBaseline1, transferSyntax(jpeg));
        // Compressed pixel data is read back as encapsulated fragments rather than a byte array.
        assertInstanceOf(Fragments.class, bpd.read(jpeg.toPath()).getValue(Tag.PixelData));

        // 12 bits stored move a Baseline destination to JPEG Extended, which the stand-in codec refuses.
        Exception e = assertThrows(UnsupportedOperationException.class, () -> bpd.transcode(Samples.CT,
                output("extended.dcm"), UID.JPEGBaseline1, List.of(), DicomEncodingOptions.DEFAULT));
        // The message must name the JPEG Extended syntax that the destination was moved to.
        assertTrue(e.getMessage().contains(UID.JPEGExtended24), e.getMessage());

        // A transfer syntax UID that transcode does not know fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> bpd.transcode(Samples.CT, output("unknown.dcm"),
                "1.2.3", List.of(), DicomEncodingOptions.DEFAULT));
    }

    @Test
    void processBlanksRectanglesInRawPixelData() throws Exception {
        bpd.process();
        // Reuses the other test's checks, so both classes' process() must write identical results.
        BlankPixelDataTest.assertProcessed();
    }
}
