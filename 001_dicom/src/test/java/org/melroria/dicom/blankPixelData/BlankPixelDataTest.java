/*
 * Checks the BlankPixelData jobs by reading back the files they write and comparing single pixels
 * or raw bytes against the sources. Most jobs take their input and output paths from the system
 * properties dicom.src and dicom.dst, so each test sets them before starting the job.
 * assertProcessed is shared with BlankPixelDataUncompressedTest, so process() in both classes must
 * produce the same file.
 */
package org.melroria.dicom.blankPixelData;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.melroria.dicom.Samples.frame;
import static org.melroria.dicom.Samples.output;
import static org.melroria.dicom.Samples.pixel;
import static org.melroria.dicom.Samples.transferSyntax;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.junit.jupiter.api.Test;
import org.melroria.dicom.Samples;

class BlankPixelDataTest {
    private static final int[] RED = {255, 0, 0};

    /** The raw-byte rectangles of process() land big endian in the big endian file, the rest stays. */
    static void assertProcessed() throws Exception {
        // process() writes to this fixed path, so this check only makes sense after process() has
        // run.
        Attributes source = new BlankPixelData().read(Paths.get("src/main/resources/img2-evr-be.dcm"));
        Attributes written = new BlankPixelData().read(Paths.get("src/main/resources/img2_mod.dcm"));
        assertEquals(UID.ExplicitVRBigEndian, written.getString(Tag.TransferSyntaxUID));
        assertEquals("SYNTHETIC SAMPLE", written.getString("CAP WR", 0x00771001));
        byte[] before = source.getBytes(Tag.PixelData);
        byte[] after = written.getBytes(Tag.PixelData);
        // Each pair is a row and a column expected to lie inside a blanked rectangle.
        for (int[] rowCol : new int[][] {{100, 100}, {199, 199}, {1700, 1200}, {1200, 1700}, {1986, 1230}}) {
            // Two bytes per sample and 1987 samples per row, so {100, 100} gives 2 * (100 * 1987 +
            // 100) = 397600.
            int i = 2 * (rowCol[0] * 1987 + rowCol[1]);
            // High byte 0x00 first, then 0x42, is the value 0x0042 stored big endian.
            assertEquals(0x00, after[i]);
            assertEquals(0x42, after[i + 1]);
        }
        // These points sit just outside the rectangles; for example {99, 100} is one row above
        // {100, 100}.
        for (int[] rowCol : new int[][] {{99, 100}, {200, 150}, {1700, 1231}, {1182, 1700}}) {
            int i = 2 * (rowCol[0] * 1987 + rowCol[1]);
            // Both sides rebuild the big endian 16-bit sample the same way, so the sign extension
            // of the high byte cancels out.
            assertEquals(before[i] << 8 | before[i + 1] & 0xFF, after[i] << 8 | after[i + 1] & 0xFF);
        }
    }

    @Test
    void processBlanksRectanglesInRawPixelData() throws Exception {
        new BlankPixelData().process();
        assertProcessed();
    }

    /** Both classes write a 16-bit value low byte first into little endian pixel data. */
    @Test
    void addRectangleKeepsTheByteOrderOfLittleEndianPixels() throws Exception {
        BlankPixelData bpd = new BlankPixelData();
        BlankPixelDataUncompressed bpdu = new BlankPixelDataUncompressed();
        for (Attributes blanked : new Attributes[] {
                bpd.addRectangle(bpd.read(Samples.CT.toPath()), 10, 10, 20, 20, 0x1234),
                bpdu.addRectangle(bpdu.read(Samples.CT.toPath()), 10, 10, 20, 20, 0x1234)}) {
            byte[] bytes = blanked.getBytes(Tag.PixelData);
            // The row stride is 300 samples of two bytes, so sample (15, 15) is at offset 2 * 4515
            // = 9030, inside the rectangle that starts at 10, 10.
            int i = 2 * (15 * 300 + 15);
            // The low byte 0x34 comes first, as little endian order requires.
            assertEquals(0x34, bytes[i]);
            assertEquals(0x12, bytes[i + 1]);
        }
    }

    @Test
    void processImageWritesTheFrameAsExplicitLittleEndian() throws Exception {
        File rgb = new File("src/test/resources/US-jpeg-rgb-320.dcm");
        // Must be set before processImage runs, because the job reads its source path from it.
        System.setProperty("dicom.src", rgb.getPath());
        new BlankPixelData().processImage();
        // processImage writes here whatever the source, so both runs below write to the same file.
        File written = new File("src/main/resources/bi-out.dcm");
        assertEquals(UID.ExplicitVRLittleEndian, transferSyntax(written));
        assertArrayEquals(pixel(frame(rgb), 250, 150), pixel(frame(written), 250, 150));
        // A smaller image then replaces the whole file.
        System.setProperty("dicom.src", Samples.CT.getPath());
        new BlankPixelData().processImage();
        // Now equal to the CT frame, which shows the second run replaced the first run's file
        // instead of keeping any of its bytes.
        assertArrayEquals(pixel(frame(Samples.CT), 250, 150), pixel(frame(written), 250, 150));
    }

    /** Rows 0-66, columns 750-1173 take the grey value 0x22; the rest keeps the source's values. */
    @Test
    void processImageCtractUsBlanksItsRectangleIntoJpegBaseline() throws Exception {
        File src = new File("src/test/resources/US-jpeg-mono-1200.dcm");
        File dst = output("ctract-us.dcm");
        System.setProperty("dicom.src", src.getPath());
        System.setProperty("dicom.dst", dst.getPath());
        new BlankPixelData().processImage_CTract_US();
        // The output keeps the JPEG Baseline syntax, so pixel comparisons go through assertClose.
        assertEquals(UID.JPEGBaseline1, transferSyntax(dst));
        BufferedImage image = frame(dst);
        assertClose(new int[] {0x22}, pixel(image, 800, 30));
        // Points to the left of, below, and to the right of the blanked area must keep their
        // source values.
        for (int[] xy : new int[][] {{700, 30}, {800, 75}, {1190, 30}}) {
            assertClose(pixel(frame(src), xy[0], xy[1]), pixel(image, xy[0], xy[1]));
        }
    }

    @Test
    void processImageCtractUsWeasisPaintsRedIntoNativePixels() throws Exception {
        File dst = output("ctract-us-weasis.dcm");
        System.setProperty("dicom.src", Samples.JPEG.getPath());
        System.setProperty("dicom.dst", dst.getPath());
        new BlankPixelData().processImage_CTract_US_Weasis();
        assertEquals(UID.ExplicitVRLittleEndian, transferSyntax(dst));
        BufferedImage image = frame(dst);
        // The pixel at x 199, y 99 is painted red, while its diagonal neighbour at 200, 100 keeps
        // the source value; together they pin that corner of the painted area.
        assertArrayEquals(RED, pixel(image, 199, 99));
        assertArrayEquals(pixel(frame(Samples.JPEG), 200, 100), pixel(image, 200, 100));
    }

    /** JPEG Baseline is lossy: each sample within a small distance. */
    private static void assertClose(int[] expected, int[] actual) {
        for (int i = 0; i < expected.length; i++) {
            // Each sample may differ by at most 23.
            assertTrue(Math.abs(expected[i] - actual[i]) < 24, expected[i] + " vs " + actual[i]);
        }
    }
}
