/*
 * Converts a DICOM file to another transfer syntax with dcm4che and prints its image header fields
 * before and after. transcode reads the dataset with bulk data left as references into the source
 * file. It then compresses the pixel data when the target syntax is encapsulated, decompresses it
 * when the source holds fragments and the target is native, or otherwise leaves it as read, and
 * writes it under a new file meta header. The class also carries pixel-editing helpers: decoding a
 * frame through ImageIO, painting into raw Pixel Data bytes, and reading or writing datasets with
 * the transfer syntax kept inside the dataset.
 */
package org.melroria.dicom.blankPixelData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;
import org.dcm4che3.imageio.codec.Compressor;
import org.dcm4che3.imageio.codec.Decompressor;
import org.dcm4che3.imageio.codec.ImageWriterFactory;
import org.dcm4che3.imageio.codec.TransferSyntaxType;
import org.dcm4che3.io.DicomEncodingOptions;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.io.DicomOutputStream;
import org.dcm4che3.util.Property;

public class BlankPixelDataUncompressed {
    /**
     * Tag dictionary used by read to find the VR for Transfer Syntax UID.
     */
    private static final ElementDictionary dict = ElementDictionary.getStandardElementDictionary();
    /**
     * Shared DICOM ImageIO reader; construction throws NoSuchElementException if no such reader is
     * registered, and each readImage call resets its input.
     */
    private final ImageReader imageReader = ImageIO.getImageReadersByFormatName("DICOM").next();

    /**
     * Set by processImage before writeImage uses it.
     */
    private ImageWriter imageWriter;

    public static void main(final String[] args) {
        try {
            final BlankPixelDataUncompressed bpd = new BlankPixelDataUncompressed();

            bpd.processImage_CTract_US_Weasis(); // merge of weasis
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints header fields of the source, transcodes it to explicit VR little endian with no
     * compression parameters and default encoding options, then reads the output back and prints
     * the same fields plus the Pixel Data length so the two reports can be compared.
     */
    public void processImage_CTract_US_Weasis() throws IOException {
        final File srcImageFile = new File(System.getProperty("dicom.src", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb.dcm"));
        final File dstImageFile = new File(System.getProperty("dicom.dst", "/Users/user/Box/CTRACT_BURNED_IN_PHI/SiteA_TestCase1_US1/SCANS/1-Venous/DICOM/SiteA_TestCase1.US.CTRACT.1.1.20180515.093201.11a5qkb-mod.dcm"));

        Attributes attributes = read(srcImageFile.toPath());
        System.out.println("tsuid: " + attributes.getString(Tag.TransferSyntaxUID));
        System.out.println("rows: " + attributes.getString(Tag.Rows) + " cols: " + attributes.getString(Tag.Columns));
        System.out.println("samples per pixel: " + attributes.getString(Tag.SamplesPerPixel));
        System.out.println("bits allocated: " + attributes.getString(Tag.BitsAllocated));
        System.out.println("bits stored: " + attributes.getString(Tag.BitsStored));
        System.out.println("high bit: " + attributes.getString(Tag.HighBit));

        final List<Property> params = new ArrayList<>();
        transcode(srcImageFile, dstImageFile, UID.ExplicitVRLittleEndian, params, DicomEncodingOptions.DEFAULT);
        attributes = read(dstImageFile.toPath());
        System.out.println("tsuid: " + attributes.getString(Tag.TransferSyntaxUID));
        System.out.println("rows: " + attributes.getString(Tag.Rows) + " cols: " + attributes.getString(Tag.Columns));
        System.out.println("samples per pixel: " + attributes.getString(Tag.SamplesPerPixel));
        System.out.println("bits allocated: " + attributes.getString(Tag.BitsAllocated));
        System.out.println("bits stored: " + attributes.getString(Tag.BitsStored));
        System.out.println("high bit: " + attributes.getString(Tag.HighBit));
        // For native data the length is rows × columns × samples × bits allocated / 8 × frames;
        // for example one 600×800 frame with 3 samples of 8 bits gives 1,440,000 bytes.
        final byte[] bytes = attributes.getSafeBytes(Tag.PixelData);
        System.out.println(bytes.length);
    }

    /**
     * dst_tsuid may be replaced when a JPEG target must match the bit depth, and that final value
     * goes into the new meta header.
     */
    public void transcode(File src, File dst, String dst_tsuid, List<Property> compressionParams, DicomEncodingOptions encodingOptions) throws IOException
    {
        // Unknown destination UIDs are rejected before the source file is opened.
        final TransferSyntaxType tstype = TransferSyntaxType.forUID(dst_tsuid);
        if (tstype == null) {
            throw new IllegalArgumentException("Unsupported destination transfer syntax: " + dst_tsuid);
        }
        final DicomInputStream dis = new DicomInputStream(src);
        final Attributes dataset;
        try {
            // Bulk data such as Pixel Data is kept as a reference into the source file rather than
            // read into memory, so the dataset still depends on that file while it is compressed
            // and written.
            dis.setIncludeBulkData(DicomInputStream.IncludeBulkData.URI);
            dis.readFileMetaInformation();
            dataset = dis.readDataset(-1, -1);
        } finally {
            // dis is still queried below for the source transfer syntax, which it parsed from the
            // meta header before closing.
            dis.close();
        }
        final Object pixeldata = dataset.getValue(Tag.PixelData);
        Compressor compressor = null;
        DicomOutputStream dos = null;
        try {
            if (pixeldata != null) {
                // Encapsulated target: the JPEG flavour is first matched to Bits Stored (8 when
                // absent), then Compressor re-encodes the dataset's pixel data from the source
                // syntax to dst_tsuid.
                if (tstype.isPixeldataEncapsulated()) {
                    dst_tsuid = adjustTransferSyntax(dst_tsuid, dataset.getInt(Tag.BitsStored, 8));
                    compressor = new Compressor(dataset, dis.getTransferSyntax());
                    compressor.compress(dst_tsuid, compressionParams.toArray(new Property[compressionParams.size()]));
                }
                else if (pixeldata instanceof Fragments) {
                    Decompressor.decompress(dataset, dis.getTransferSyntax());
                }
            }
            // The meta header carries the possibly adjusted dst_tsuid, which sets how
            // DicomOutputStream encodes the dataset.
            Attributes fmi = dataset.createFileMetaInformation(dst_tsuid);
            dos = new DicomOutputStream(dst);
            dos.setEncodingOptions(encodingOptions);
            dos.writeDataset(fmi, dataset);
            dos.close();
        } finally {
            // The compressor is closed even when writing fails.
            if (compressor != null) {
                compressor.close();
            }
            // After a failed write, close failures are swallowed so they cannot hide its exception.
            if (dos != null) { try { dos.close(); } catch (IOException ignore) {}}
        }
    }

    /**
     * Matches a JPEG target to the sample depth: baseline holds at most 8 bits, so 12-bit data
     * aimed at JPEGBaseline1 becomes JPEGExtended24, and 8-bit data aimed at extended becomes
     * JPEGBaseline1; other syntaxes are returned unchanged. forUID is non-null here because
     * transcode already rejected unknown UIDs.
     */
    private String adjustTransferSyntax(String tsuid, int bitsStored) {
        switch (TransferSyntaxType.forUID(tsuid)) {
            case JPEG_BASELINE:
                if (bitsStored > 8) {
                    return UID.JPEGExtended24;
                }
                break;
            case JPEG_EXTENDED:
                if (bitsStored <= 8) {
                    return UID.JPEGBaseline1;
                }
                break;
        }
        return tsuid;
    }

    /**
     * Round-trips frame 1 of the source through ImageIO and writes it unchanged to
     * src/main/resources/bi-out.dcm with the explicit VR little endian writer.
     */
    public void processImage() throws IOException {
        final File srcImageFile = new File(System.getProperty("dicom.src", "/Users/user/projects/data/transfersyntax/0003.dcm"));
        final ImageInputStream iis = ImageIO.createImageInputStream(srcImageFile);
        try {
            final int frame = 1;
            BufferedImage bi = readImage(iis, frame);
            System.out.println("bi: " + bi);

            // One int per band per pixel: 100×100 pixels with 3 bands need 30000 entries.
            final int[] iarray = new int[100 * 100 * bi.getRaster().getNumBands()];
            // Reads a copy of the 100×100 block starting at x=200, y=200; an image smaller than
            // 300×300 makes getPixels throw.
            bi.getData().getPixels(200, 200, 100, 100, iarray);

            final File dstImageFile = new File("src/main/resources/bi-out.dcm");
            // Assigned here because writeImage writes through this field.
            imageWriter = ImageWriterFactory.getImageWriter(ImageWriterFactory.getImageWriterParam(UID.ExplicitVRLittleEndian));

            // The image output stream writes over an existing file without shortening it.
            Files.deleteIfExists(dstImageFile.toPath());
            try (final ImageOutputStream ios = ImageIO.createImageOutputStream(dstImageFile)) {
                writeImage(ios, bi);
            }
        } finally {
            // A close failure is ignored so it cannot mask an exception from the try body.
            try {
                iis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Byte-level route: reads a dataset, prints its geometry and an element looked up by creator
     * string and tag, paints three 0x42 rectangles into Pixel Data and saves it.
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

        // This call and the next swap rows and columns, giving a 298×48 box and its 48×298
        // transpose.
        addRectangle(attributes, 1689, 1183, 1987, 1231, 0x42);
        addRectangle(attributes, 1183, 1689, 1231, 1987, 0x42);

        write(attributes, Paths.get("src/main/resources/img2_mod.dcm"));
    }

    /**
     * Parses meta header then dataset and copies the meta header's transfer syntax into the
     * dataset as Transfer Syntax UID, which addRectangle requires and write reuses.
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
     * Creates parent directories when the path has a parent, then writes with a meta header from
     * the dataset's SOP UIDs and transfer syntax, defaulting to explicit VR little endian.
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
     * Paints red over x 0–199, y 0–99 of the image in place.
     */
    private void drawRectangle(final BufferedImage bi) {
        final Graphics2D g2d = bi.createGraphics();

        g2d.setColor(Color.red);
        g2d.fill(new Rectangle2D.Float(0, 0, 200, 100));
        g2d.dispose();
    }

    /**
     * Overwrites native Pixel Data bytes for rows t to b−1 and columns l to r−1 and stores the
     * array back with its original VR. Offsets assume one sample per pixel and the first frame; 8
     * and 16 bits allocated are handled, other sizes print a message per pixel, and cells past the
     * array end throw ArrayIndexOutOfBoundsException.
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

        // Big endian byte order is used only for explicit VR big endian.
        final boolean isBigEndian = UID.ExplicitVRBigEndian.equals(ts);
        final boolean isBigEndianJVM = true;
        final VR vr = attributes.getVR(Tag.PixelData);
        final byte[] bytes = attributes.getBytes(Tag.PixelData);

        // Big-endian buffer: get(3) is the low byte of value and get(2) the next one, e.g. 0x42
        // gives 0x42 and 0x00.
        final ByteBuffer bbuf = ByteBuffer.allocate(4).putInt(value);
        for (int irow = t; irow < b; irow++){
            for (int icol = l; icol < r; icol++) {
                int i = 0;
                if (isBigEndianJVM) {
                    switch (bitsAllocated) {
                        case 8:
                            // 8 bits: one byte per pixel, so cols=512, row 100 column 100 is byte
                            // 51300.
                            i = irow * cols + icol;
                            bytes[i] = bbuf.get(3);
                            break;
                        case 16:
                            // For 16 bits with cols=512, row 100 column 100 starts at 2 × 51300 =
                            // 102600, high byte first only when big endian.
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

        // Putting the array back makes the edit part of the dataset whether or not getBytes
        // returned a copy.
        attributes.setValue(Tag.PixelData, vr, bytes);
        return attributes;
    }

    /**
     * Converts the 1-based frame to the reader's 0-based index after pointing the shared reader at
     * iis.
     */
    private BufferedImage readImage(final ImageInputStream iis, int frame) throws IOException {
        imageReader.setInput(iis);
        return imageReader.read(frame - 1, readParam());
    }

    /**
     * Writes a single image without metadata using default write parameters on the writer
     * currently in imageWriter.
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
