/*
 * Loads DICOM images, overwrites a rectangular region of their pixels and saves the result as a
 * new DICOM file. There are two routes. One decodes a frame through the ImageIO DICOM reader into
 * a BufferedImage, paints on it with Java 2D and encodes it again through a dcm4che image writer.
 * The other edits the raw Pixel Data bytes of the dataset returned by read and saves it through
 * write. read copies the transfer syntax from the file meta header into the dataset, and both the
 * byte-level addRectangle and write depend on it.
 */
package org.melroria.dicom.blankPixelData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.ElementDictionary;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;
import org.dcm4che3.imageio.codec.ImageWriterFactory;
import org.dcm4che3.imageio.plugins.dcm.DicomImageReadParam;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.io.DicomOutputStream;
import org.weasis.opencv.op.ImageProcessor;

public class BlankPixelData {
    /**
     * Standard tag dictionary, used only to look up the value representation of Transfer Syntax
     * UID when read stores it in the dataset.
     */
    private static final ElementDictionary dict = ElementDictionary.getStandardElementDictionary();
    /**
     * First DICOM reader registered with ImageIO; next() throws NoSuchElementException when none
     * is registered, so construction fails without a DICOM ImageIO plugin. Each read path calls
     * setInput on this same reader, replacing its previous input.
     */
    private final ImageReader imageReader = ImageIO.getImageReadersByFormatName("DICOM").next();

    /**
     * Assigned by each process method just before writing; writeImage uses whichever writer was
     * assigned last, so the field must be set before writeImage runs.
     */
    private ImageWriter imageWriter;

    public static void main(final String[] args) {
        try {
            final BlankPixelData bpd = new BlankPixelData();

            bpd.processImage_CTract_US_Weasis(); // merge of weasis
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the first frame, paints a solid red 200×100 block at the top-left corner with
     * ImageProcessor.drawShape, and encodes the result with the writer dcm4che maps to explicit VR
     * little endian. Source and destination come from the dicom.src and dicom.dst system
     * properties, with built-in fallbacks.
     */
    public void processImage_CTract_US_Weasis() throws  IOException {
        final File srcImageFile = new File(System.getProperty("dicom.src", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb.dcm"));
        final File dstImageFile = new File(System.getProperty("dicom.dst", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb-mod.dcm"));

        final ImageInputStream iis = ImageIO.createImageInputStream(srcImageFile);
        final DicomInputStream dis = new DicomInputStream(srcImageFile);
        final BufferedImage bi;
        try {
            // The reader takes its input from the DicomInputStream; closing both streams in the
            // finally block is possible because read has already returned a decoded in-memory
            // image.
            imageReader.setInput(dis);
            // Frames are counted from 1 here and the reader from 0, so frame 1 reads index 0.
            final int frame = 1;
            final DicomImageReadParam param = (DicomImageReadParam) imageReader.getDefaultReadParam();
            bi = imageReader.read(frame - 1, param);
        } finally {
            iis.close();
            dis.close();
        }


        // The file is parsed a second time as a dataset, here only to print its geometry and bit
        // depth fields.
        final Attributes attributes = read(srcImageFile.toPath());
        System.out.println("rows: " + attributes.getString(Tag.Rows) + " cols: " + attributes.getString(Tag.Columns));
        System.out.println("samples per pixel: " + attributes.getString(Tag.SamplesPerPixel));
        System.out.println("bits allocated: " + attributes.getString(Tag.BitsAllocated));
        System.out.println("bits stored: " + attributes.getString(Tag.BitsStored));
        System.out.println("high bit: " + attributes.getString(Tag.HighBit));

        // modify image
        final Shape shape = new Rectangle2D.Float(0, 0, 200, 100);
        final Color color = Color.RED;
        // The write below encodes the image returned by drawShape, not bi.
        BufferedImage dst_bi = ImageProcessor.drawShape(bi, shape, color);

        try (final DicomOutputStream dos = new DicomOutputStream(dstImageFile)) {
            imageWriter = ImageWriterFactory.getImageWriter(ImageWriterFactory.getImageWriterParam(UID.ExplicitVRLittleEndian));
            imageWriter.setOutput(dos);
            imageWriter.write(dst_bi);
        }
    }



    /**
     * Blanks a band of the first frame with dark gray 0x22 and re-encodes it with the JPEG
     * baseline writer from ImageWriterFactory.
     */
    public void processImage_CTract_US() throws  IOException {
        final File srcImageFile = new File(System.getProperty("dicom.src", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb.dcm"));
        final File dstImageFile = new File(System.getProperty("dicom.dst", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb-mod.dcm"));

        final ImageInputStream iis = ImageIO.createImageInputStream(srcImageFile);
        final BufferedImage image;
        try {
            final Attributes attributes = read(srcImageFile.toPath());
            System.out.println("rows: " + attributes.getString(Tag.Rows) + " cols: " + attributes.getString(Tag.Columns));
            System.out.println("samples per pixel: " + attributes.getString(Tag.SamplesPerPixel));
            System.out.println("bits allocated: " + attributes.getString(Tag.BitsAllocated));
            System.out.println("bits stored: " + attributes.getString(Tag.BitsStored));
            System.out.println("high bit: " + attributes.getString(Tag.HighBit));

            image = readImage(iis, 1);
        } finally {
            iis.close();
        }
        // Arguments are top, left, bottom, right, so this fills x=750, y=0, width 1174−750=424,
        // height 67−0=67: rows 0 to 66 and columns 750 to 1173.
        addRectangle(image, 0, 750, 67, 1174, 0x22);

        try (final DicomOutputStream dos = new DicomOutputStream(dstImageFile)) {
            imageWriter = ImageWriterFactory.getImageWriter(ImageWriterFactory.getImageWriterParam(UID.JPEGBaseline1));

            imageWriter.setOutput(dos);
            imageWriter.write(image);
        }
    }

    /**
     * Fills the half-open box of rows t to b−1 and columns l to r−1 of bi in place with gray
     * (value, value, value) and returns the same image. value must lie in 0–255 or the Color
     * constructor throws IllegalArgumentException; b ≤ t or r ≤ l gives an empty rectangle and
     * nothing is painted.
     */
    public BufferedImage addRectangle(final BufferedImage bi,
                               final int t,
                               final int l,
                               final int b,
                               final int r,
                               final int value) throws IOException {
        final Graphics2D g = bi.createGraphics();
        g.setColor(new Color(value, value, value));
        g.fill(new Rectangle2D.Float(l, t, r - l, b - t));
        // Disposing releases the Graphics2D; the painted pixels stay in bi.
        g.dispose();

        return bi;
    }

    /**
     * Decodes frame 1 of the source and writes it back unchanged through writeImage to
     * src/main/resources/bi-out.dcm with the explicit VR little endian writer.
     */
    public void processImage()  throws IOException {
        final File srcImageFile = new File(System.getProperty("dicom.src", "/Users/user/projects/data/transfersyntax/0003.dcm"));
        final ImageInputStream iis = ImageIO.createImageInputStream(srcImageFile);
        try {
            final int frame = 1;
            BufferedImage bi = readImage(iis, frame);
            System.out.println("bi: " + bi);

            // Buffer size is width × height × bands: a one-band image needs 100×100×1 = 10000
            // ints, a three-band image 30000.
            final int[] iarray = new int[100 * 100 * bi.getRaster().getNumBands()];
            // getData returns a copy of the raster, so reading the 100×100 block at x=200, y=200
            // leaves the image untouched; the block must lie inside the image or getPixels throws.
            bi.getData().getPixels(200, 200, 100, 100, iarray);

            final File dstImageFile = new File("src/main/resources/bi-out.dcm");
            // Must be set before writeImage, which reads this field.
            imageWriter = ImageWriterFactory.getImageWriter(ImageWriterFactory.getImageWriterParam(UID.ExplicitVRLittleEndian));

            // The image output stream writes over an existing file without shortening it.
            Files.deleteIfExists(dstImageFile.toPath());
            try (final ImageOutputStream ios = ImageIO.createImageOutputStream(dstImageFile)) {
                writeImage(ios, bi);
            }
        } finally {
            // A failure while closing the input is dropped so it cannot replace an exception
            // thrown in the try body.
            try {
                iis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Byte-level route: reads a dataset, prints its geometry and an element looked up by creator
     * string and tag, paints three rectangles of 0x42 straight into Pixel Data and saves it
     * through write.
     */
    public void process() throws IOException {
        final Attributes attributes = read(Paths.get("src/main/resources/img2-evr-be.dcm"));
        System.out.println("rows: " + attributes.getString(Tag.Rows) + " cols: " + attributes.getString(Tag.Columns));
        System.out.println("samples per pixel: " + attributes.getString(Tag.SamplesPerPixel));
        System.out.println("bits allocated: " + attributes.getString(Tag.BitsAllocated));
        System.out.println("bits stored: " + attributes.getString(Tag.BitsStored));
        System.out.println("high bit: " + attributes.getString(Tag.HighBit));
        System.out.println(" " + attributes.getString("CAP WR", 0x00771001));
        final byte[] bytes = attributes.getSafeBytes(Tag.PixelData);
        System.out.println(bytes.length);
        addRectangle(attributes, 100, 100, 200, 200, 0x42);

        // The next two calls swap the row and column ranges: rows 1689–1986 by columns 1183–1230,
        // then rows 1183–1230 by columns 1689–1986, a box and its mirror across the main diagonal.
        addRectangle(attributes, 1689, 1183, 1987, 1231, 0x42);
        addRectangle(attributes, 1183, 1689, 1231, 1987, 0x42);

        write(attributes, Paths.get("src/main/resources/img2_mod.dcm"));
    }

    /**
     * Reads the file meta header, then the rest of the stream as the dataset (-1, -1 sets no
     * length and no stop tag). It stores the transfer syntax from the meta header as Transfer
     * Syntax UID in the returned dataset; addRectangle rejects a dataset without it and write
     * reuses it.
     */
    public Attributes read(final Path path) throws IOException {
        final Attributes attributes;
        try (final DicomInputStream din = new DicomInputStream(path.toFile())) {
            din.readFileMetaInformation();
            final String ts = din.getTransferSyntax();
            attributes = din.readDataset(-1, -1);
            attributes.setString(Tag.TransferSyntaxUID, dict.vrOf(Tag.TransferSyntaxUID), ts);
        }
        return attributes;
    }

    /**
     * Creates any missing parent directories, then writes a meta header built from the dataset's
     * SOP Instance and SOP Class UIDs and its Transfer Syntax UID, falling back to explicit VR
     * little endian when that attribute is absent.
     */
    public void write(final Attributes dobj, final Path path) throws IOException {
        final Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(path.getParent());
        }

        try (DicomOutputStream dos = new DicomOutputStream(path.toFile())) {
            final Attributes fmi = Attributes.createFileMetaInformation(dobj.getString(Tag.SOPInstanceUID),
                    dobj.getString(Tag.SOPClassUID),
                    dobj.getString(Tag.TransferSyntaxUID, UID.ExplicitVRLittleEndian));

            dos.writeDataset(fmi, dobj);

        }
    }


    /**
     * Paints a red 200×100 block at the image origin in place.
     */
    private void drawRectangle(final BufferedImage bi) {
        final Graphics2D g2d = bi.createGraphics();

        g2d.setColor(Color.red);
        g2d.fill(new Rectangle2D.Float(0, 0, 200, 100));
        g2d.dispose();
    }

    /**
     * Writes value into the native Pixel Data bytes for rows t to b−1 and columns l to r−1, then
     * stores the array back with its original VR. Indexing assumes one sample per pixel, starts at
     * byte 0 so only the first frame is reached, and handles 8 or 16 bits allocated; any other
     * size prints a message per pixel. Cells past the array end throw
     * ArrayIndexOutOfBoundsException.
     */
    public Attributes addRectangle(final Attributes attributes,
                               final int t,
                               final int l,
                               final int b,
                               final int r,
                               final int value) throws IOException {

        // parse header data
        final int cols = attributes.getInt(Tag.Columns, 0);
        final int bitsAllocated = attributes.getInt(Tag.BitsAllocated, 0);
        final String ts = attributes.getString(Tag.TransferSyntaxUID);
        if (ts == null) {
            throw new IllegalArgumentException("Dicom object is not part 10: Unknown transfer syntax.");
        }

        // Only explicit VR big endian counts as big endian; every other transfer syntax is written
        // in little endian byte order.
        final boolean isBigEndian = UID.ExplicitVRBigEndian.equals(ts);
        final boolean isBigEndianJVM = true;
        final VR vr = attributes.getVR(Tag.PixelData);
        final byte[] bytes = attributes.getBytes(Tag.PixelData);

        // ByteBuffer defaults to big endian, so for value 0x42 the four bytes are 00 00 00 42:
        // index 3 is the low byte and index 2 the next higher one.
        final ByteBuffer bbuf = ByteBuffer.allocate(4).putInt(value);
        for (int irow = t; irow < b; irow++){
            for (int icol = l; icol < r; icol++) {
                int i = 0;
                if (isBigEndianJVM) {
                    switch (bitsAllocated) {
                        case 8:
                            // One byte per pixel: with cols=512, row 100 column 100 is byte 51300,
                            // which gets the low byte of value.
                            i = irow * cols + icol;
                            bytes[i] = bbuf.get(3);
                            break;
                        case 16:
                            // Two bytes per pixel, in the transfer syntax's byte order. With
                            // cols=512, row 100 column 100 gives i = 2 × 51300 = 102600; big
                            // endian, it holds 0x00 and 102601 holds 0x42.
                            i = 2 * (irow * cols + icol);
                            bytes[isBigEndian ? i + 1 : i] = bbuf.get(3);
                            bytes[isBigEndian ? i : i + 1] = bbuf.get(2);
                            break;
                        default:
                            System.out.println("Unexpected bits allocated: " + bitsAllocated);
                    }
                }
                else {
                    // vice versa
                    bytes[i] = bbuf.get(3);
                    bytes[i + 1] = bbuf.get(2);
                }
            }
        }

        // Storing the array back keeps the edit in the dataset whether or not getBytes handed out
        // a copy.
        attributes.setValue(Tag.PixelData, vr, bytes);
        return attributes;
    }

    /**
     * frame is 1-based and the reader index 0-based, so frame 1 reads index 0.
     */
    private BufferedImage readImage(final ImageInputStream iis, int frame) throws IOException {
        imageReader.setInput(iis);
        return imageReader.read(frame - 1, readParam());
    }

    /**
     * Writes one image with no stream or image metadata and the writer's default parameters.
     */
    private void writeImage(final ImageOutputStream ios, BufferedImage bi) throws IOException {
        imageWriter.setOutput(ios);
        final ImageWriteParam imageWriteParam = imageWriter.getDefaultWriteParam();
        imageWriter.write(null, new IIOImage(bi, null, null), imageWriteParam);
    }

    private ImageReadParam readParam() {
        return this.imageReader.getDefaultReadParam();
    }
}
