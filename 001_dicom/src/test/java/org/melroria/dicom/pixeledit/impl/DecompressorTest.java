/*
 * Checks Decompressor's file and in-memory transcoding against pixels decoded by ImageIO. It also
 * checks that edit() fills its rectangle in each band and leaves other pixels alone. The read
 * helper must take the file meta information before the dataset, and the byte offsets assume the
 * sample images' row widths.
 */
package org.melroria.dicom.pixeledit.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.melroria.dicom.Samples.frame;
import static org.melroria.dicom.Samples.output;
import static org.melroria.dicom.Samples.pixel;
import static org.melroria.dicom.Samples.transferSyntax;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.io.DicomInputStream;
import org.junit.jupiter.api.Test;
import org.melroria.dicom.Samples;

class DecompressorTest {
    private final Decompressor decompressor = new Decompressor();

    @Test
    void transcodeFileWritesExplicitLittleEndian() throws Exception {
        File dst = output("transcoded.dcm");
        decompressor.transcode(Samples.JPEG, dst);
        assertDecodedJpeg(dst);
    }

    @Test
    void decompressWritesTheDecodedPixels() throws Exception {
        File dst = output("decompressed.dcm");
        decompressor.decompress(Samples.JPEG, dst);
        assertDecodedJpeg(dst);
    }

    @Test
    void transcodeInMemoryKeepsThePixelValues() throws Exception {
        Attributes[] fmiAndDataset = read(Samples.CT);
        // Cloned so that the comparison uses a copy that later calls cannot change in place.
        byte[] before = fmiAndDataset[1].getBytes(Tag.PixelData).clone();
        Attributes transcoded = decompressor.transcode(fmiAndDataset[0], fmiAndDataset[1]);
        assertArrayEquals(before, transcoded.getBytes(Tag.PixelData));
        assertEquals("300", transcoded.getString(Tag.Rows));
        // The same through the piped transcoders.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            assertArrayEquals(before, decompressor.transcodeold(fmiAndDataset[0], fmiAndDataset[1]).getBytes(Tag.PixelData));
            assertArrayEquals(before, decompressor.transcodeolder(fmiAndDataset[0], fmiAndDataset[1]).getBytes(Tag.PixelData));
        });

        Attributes[] jpeg = read(Samples.JPEG);
        byte[] decoded = decompressor.transcode(jpeg[0], jpeg[1]).getBytes(Tag.PixelData);
        int[] expected = pixel(frame(Samples.JPEG), 250, 150);
        // Three bytes per RGB pixel and 320 pixels per row put x 250, y 150 at 3 * 48250 = 144750.
        byte[] rgb = slice(decoded, 3 * (150 * 320 + 250), 3);
        // Masking turns the signed bytes into 0..255 so they match the raster samples.
        assertArrayEquals(expected, new int[] {rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff});
    }

    @Test
    void editFillsTheRectangleInEveryBand() throws Exception {
        Attributes[] rgb = read(Samples.US_RGB);
        byte[] before = rgb[1].getBytes(Tag.PixelData).clone();
        decompressor.edit(rgb[0], rgb[1]);
        byte[] after = rgb[1].getBytes(Tag.PixelData);
        // With 120 pixels per row, (60, 60) lies at 3 * 7260 = 21780, and column 40 of the same
        // row falls outside the rectangle.
        int inside = 3 * (60 * 120 + 60);
        int outside = 3 * (60 * 120 + 40);
        assertArrayEquals(new byte[] {(byte) 128, (byte) 128, (byte) 128}, slice(after, inside, 3));
        assertArrayEquals(slice(before, outside, 3), slice(after, outside, 3));

        Attributes[] ct = read(Samples.CT);
        // CT samples are read as 16-bit little endian values from an untouched copy.
        ByteBuffer original = ByteBuffer.wrap(ct[1].getBytes(Tag.PixelData).clone()).order(ByteOrder.LITTLE_ENDIAN);
        decompressor.edit(ct[0], ct[1]);
        ByteBuffer edited = ByteBuffer.wrap(ct[1].getBytes(Tag.PixelData)).order(ByteOrder.LITTLE_ENDIAN);
        assertNotEquals(original.getShort(2 * (60 * 300 + 60)), edited.getShort(2 * (60 * 300 + 60)));
        // Row 120 lies outside the rectangle, so that sample must be unchanged.
        assertEquals(original.getShort(2 * (120 * 300 + 60)), edited.getShort(2 * (120 * 300 + 60)));
    }

    private static void assertDecodedJpeg(File dst) throws Exception {
        assertEquals(UID.ExplicitVRLittleEndian, transferSyntax(dst));
        assertArrayEquals(pixel(frame(Samples.JPEG), 250, 150), pixel(frame(dst), 250, 150));
    }

    private static Attributes[] read(File file) throws Exception {
        try (DicomInputStream dis = new DicomInputStream(file)) {
            // The meta information must be read first, because readDataset continues from where
            // the stream stands.
            return new Attributes[] {dis.readFileMetaInformation(), dis.readDataset(-1, -1)};
        }
    }

    private static byte[] slice(byte[] bytes, int from, int length) {
        return java.util.Arrays.copyOfRange(bytes, from, from + length);
    }
}
