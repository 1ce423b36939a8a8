/*
 * Converts DICOM data to Explicit VR Little Endian and paints a gray rectangle into image frames,
 * using the dcm4che Transcoder and Decompressor and the ImageIO "DICOM" reader. The file-to-file
 * methods stream directly between files. The in-memory methods either spool the dataset to
 * temporary files or pass it between threads through connected PipedInputStream/PipedOutputStream
 * pairs, so that the transcoder can read and write at the same time. transcodetmpfile leaves its
 * result in the fmi and dataset fields, which getFmi and getDataset return. edit decodes each
 * frame, draws on it, and turns each raster back into raw bytes through writeFrame and the write
 * overloads.
 */
package org.melroria.dicom.pixeledit.impl;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.imageio.codec.ImageDescriptor;
import org.dcm4che3.imageio.codec.Transcoder;
import org.dcm4che3.imageio.codec.TransferSyntaxType;
import org.dcm4che3.io.DicomEncodingOptions;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.io.DicomOutputStream;
import org.weasis.opencv.op.ImageProcessor;

public class Decompressor {
    /**
     * Maps classpath resource names to output paths; HashMap gives no fixed processing order. A
     * missing resource makes srcUrl null, and the resulting exception ends the whole loop in the
     * catch below.
     */
    public static void main(String[] args) {
        Decompressor decompressor = new Decompressor();

        Map<String, String> testdata = new HashMap<>();
        testdata.put("nw-11akaqb.dcm", "/tmp/decompressed/nw-11akaqb.dcm");
        testdata.put("single-frame/CT-ivle-mono2-12bits.dcm", "/tmp/decompressed/single-frame/CT-ivle-mono2-12bits.dcm");
        testdata.put("single-frame/US-evbe-rgb-8bits.dcm", "/tmp/decompressed/single-frame/US-evbe-rgb-8bits.dcm");
        testdata.put("single-frame/US-evle-mono2-8bits.dcm", "/tmp/decompressed/single-frame/US-evle-mono2-8bits.dcm");
        testdata.put("single-frame/US-evle-rgb-8bits.dcm", "/tmp/decompressed/single-frame/US-evle-rgb-8bits.dcm");

        ClassLoader loader = Decompressor.class.getClassLoader();
        try {
            for (String srcString : testdata.keySet()) {
                URL srcUrl = loader.getResource(srcString);
                File src = new File(srcUrl.toURI());
                File dst = new File(testdata.get(srcString));
                if (!dst.getParentFile().exists()) Files.createDirectories(dst.getParentFile().toPath());

                decompressor.transcode(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Including new file meta information without retaining the source's lets the transcoder
     * generate fmi that names the destination syntax rather than the original one.
     */
    public void transcode(File src, File dst) throws IOException {
        try (Transcoder transcoder = new Transcoder(src)) {
            transcoder.setIncludeFileMetaInformation(true);
            transcoder.setRetainFileMetaInformation(false);

            transcoder.setEncodingOptions(DicomEncodingOptions.DEFAULT);
            String tsuid = UID.ExplicitVRLittleEndian;
            transcoder.setDestinationTransferSyntax(tsuid);

            transcoder.transcode(new Transcoder.Handler() {
                @Override
                public OutputStream newOutputStream(Transcoder transcoder, Attributes dataset) throws IOException {
                    return new FileOutputStream(dst);
                }

            });
        } catch (Exception e) {
            // Removes a partly written destination so a failed run leaves no truncated file, then
            // rethrows the original exception.
            Files.deleteIfExists(dst.toPath());
            throw e;
        }
    }

    /**
     * The source syntax is read from the fmi because a bare dataset does not carry its own
     * encoding; the result is whatever MyTranscoder.transcode returns.
     */
    public Attributes transcode(Attributes fmi, Attributes dataset) throws IOException {
        String srcTransferSyntax = fmi.getString(Tag.TransferSyntaxUID);
        String dstTransferSyntax = UID.ExplicitVRLittleEndian;
        try (MyTranscoder transcoder = new MyTranscoder(dataset, srcTransferSyntax, dstTransferSyntax)) {
            transcoder.setIncludeFileMetaInformation(true);
            transcoder.setRetainFileMetaInformation(false);
            return transcoder.transcode();
        }
    }

    /**
     * Hold the result of the most recent transcodetmpfile call; both start empty so the getters
     * return non-null objects before any call.
     */
    private Attributes dataset=new Attributes(), fmi=new Attributes();

    public void transcodetmpfile(Attributes src_fmi, Attributes src_dataset) throws IOException {
        String src_tsuid = src_fmi.getString(Tag.TransferSyntaxUID);
        File preTmpFile = Files.createTempFile("de.pre", "dcm").toFile();
        //write out uncompressed, or encapsulated tsuid file
        TransferSyntaxType tst = TransferSyntaxType.forUID(src_tsuid);
        // Encapsulated syntaxes are kept because their pixel data is a sequence of compressed
        // fragments. Any native syntax, for example Implicit VR Little Endian, is written as
        // Explicit VR Little Endian instead.
        src_tsuid = tst.isPixeldataEncapsulated() ? src_tsuid : UID.ExplicitVRLittleEndian;
        try(DicomOutputStream dos = new DicomOutputStream(new FileOutputStream(preTmpFile), src_tsuid)) {
            dos.writeDataset(src_fmi, src_dataset);
        }

        File postTmpFile = Files.createTempFile("de.post", "dcm").toFile();

        // The transcoder reads the spooled file back; a second file is needed because input and
        // output cannot share one file.
        try (Transcoder transcoder = new Transcoder(new DicomInputStream(new FileInputStream(preTmpFile)))) {
            transcoder.setIncludeFileMetaInformation(true);
            transcoder.setRetainFileMetaInformation(false);

            transcoder.setEncodingOptions(DicomEncodingOptions.DEFAULT);
            String dst_tsuid = UID.ExplicitVRLittleEndian;
            transcoder.setDestinationTransferSyntax(dst_tsuid);

            transcoder.transcode(new Transcoder.Handler() {
                @Override
                public OutputStream newOutputStream(Transcoder transcoder, Attributes dataset) throws IOException {
                    return new DicomOutputStream(new FileOutputStream(postTmpFile), dst_tsuid);
                }

            });
        }

        //read dataset back in
        try(DicomInputStream dis = new DicomInputStream(postTmpFile)) {
            // These assignments replace the fields only after the whole read succeeded; an
            // exception earlier leaves the previous values in place.
            fmi = dis.readFileMetaInformation();
            dataset = dis.readDataset(-1, -1);
        }

        // Reached only when every step above succeeded; an exception propagates before these
        // deletes run.
        preTmpFile.delete();
        postTmpFile.delete();
    }

    public Attributes getDataset() {
        return dataset;
    }

    public Attributes getFmi() {
        return fmi;
    }

    /**
     * Rewrites the PixelData of ds in place, so the caller's Attributes hold the drawn frames
     * afterwards.
     */
    public void edit(Attributes fmi, Attributes ds) throws IOException {
        // Supplies the frame count and per-frame byte length used to size and bound the loop
        // below.
        ImageDescriptor imageDescriptor=new ImageDescriptor(ds);

        String ts_uid = fmi.getString(Tag.TransferSyntaxUID);

        File preTmpFile = Files.createTempFile("de.pre", "dcm").toFile();
        //write out uncompressed, or encapsulated tsuid file
        TransferSyntaxType tst = TransferSyntaxType.forUID(ts_uid);
        ts_uid = tst.isPixeldataEncapsulated() ? ts_uid : UID.ExplicitVRLittleEndian;
        try(DicomOutputStream dos = new DicomOutputStream(new FileOutputStream(preTmpFile), ts_uid)) {
            dos.writeDataset(fmi, ds);
        }

        // Takes the first registered DICOM reader; next() throws NoSuchElementException when no
        // such reader is registered.
        final ImageReader reader = ImageIO.getImageReadersByFormatName("DICOM").next();
        final DicomInputStream dicomStream = new DicomInputStream(new FileInputStream(preTmpFile));
        reader.setInput(dicomStream);
        // Rectangle in pixel coordinates: corner at x=50, y=50, width 100, height 50.
        Rectangle2D rect = new Rectangle2D.Float(50, 50, 100, 50);
        int nFrames = imageDescriptor.getFrames();
        // Used only as the initial capacity of the byte buffer, which grows as later frames are
        // appended.
        int bufferSize = imageDescriptor.getFrameLength();

        // The do-while always reads at least one frame. With nFrames=3 it reads indices 0, 1 and 2
        // and stops when iFrame reaches 4.
        int iFrame = 1;
        try (dicomStream;
                ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);
                DicomOutputStream dos = new DicomOutputStream(bos, ts_uid)) {
            // draw the shape into every frame and collect the resulting pixel data
            do {
                BufferedImage bi = reader.read(iFrame-1);
                BufferedImage dst_bi = ImageProcessor.drawShape(bi, rect, Color.GRAY);
                writeFrame(dst_bi, dos);
            } while (++iFrame <= nFrames);
            // Replaces PixelData with all frames concatenated in reading order and keeps the
            // element's existing VR.
            ds.setBytes(Tag.PixelData, ds.getVR(Tag.PixelData), bos.toByteArray());
        }
        // Runs after the try has already closed dicomStream.
        reader.dispose();
        preTmpFile.delete();
    }

    /**
     * Chooses the serializer by buffer type. Byte buffers pass every bank; the other types pass
     * only bank 0 through getData().
     */
    private void writeFrame(BufferedImage bi, DicomOutputStream dos) throws IOException {
        WritableRaster raster = bi.getRaster();
        SampleModel sm = raster.getSampleModel();
        DataBuffer db = raster.getDataBuffer();
        switch (db.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                write(sm, ((DataBufferByte) db).getBankData(), dos);
                break;
            case DataBuffer.TYPE_USHORT:
                write(sm, ((DataBufferUShort) db).getData(), dos);
                break;
            case DataBuffer.TYPE_SHORT:
                write(sm, ((DataBufferShort) db).getData(), dos);
                break;
            case DataBuffer.TYPE_INT:
                write(sm, ((DataBufferInt) db).getData(), dos);
                break;
            default:
                // Float and double buffers, and any other type, are rejected.
                throw new UnsupportedOperationException(
                        "Unsupported Datatype: " + db.getDataType());
        }
    }

    /**
     * For each bank, writes h rows of len bytes and skips any padding between len and the scanline
     * stride. Example: w=640 with a pixel stride of 3 gives len=1920 bytes per row.
     */
    private void write(SampleModel sm, byte[][] data, DicomOutputStream dos)
            throws IOException {
        int h = sm.getHeight();
        int w = sm.getWidth();
        // Throws ClassCastException when the raster uses any other sample model.
        ComponentSampleModel csm = (ComponentSampleModel) sm;
        int len = w * csm.getPixelStride();
        int stride = csm.getScanlineStride();
        // A nonzero first band offset means the bytes are interleaved in another order, such as
        // BGR with offsets {2,1,0}. Bank 0 is swapped in place, which also changes the image's own
        // buffer.
        if (csm.getBandOffsets()[0] != 0)
            bgr2rgb(data[0]);
        for (byte[] b : data) {
            for (int y = 0, off = 0; y < h; y++, off += stride) {
                dos.write(b, off, len);
            }
        }
    }

    /**
     * Swaps the first and third byte of each 3-byte group. With length 7 it swaps (0,2) and (3,5);
     * j<length leaves the trailing byte 6 untouched.
     */
    private static void bgr2rgb(byte[] data) {
        for (int i = 0, j = 2; j < data.length; i += 3, j += 3) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }

    /**
     * Emits one sample per pixel, 2w bytes per row, low byte first. Example: 0x0123 becomes 0x23
     * then 0x01.
     */
    private void write(SampleModel sm, short[] data, DicomOutputStream dos)
            throws IOException {
        int h = sm.getHeight();
        int w = sm.getWidth();
        int stride = ((ComponentSampleModel) sm).getScanlineStride();
        byte[] b = new byte[w * 2];
        for (int y = 0; y < h; y++) {
            // Each row starts at y*stride, so any padding past w samples is skipped.
            for (int i = 0, j = y * stride; i < b.length;) {
                short s = data[j++];
                b[i++] = (byte) s;
                b[i++] = (byte) (s >> 8);
            }
            dos.write(b);
        }
    }

    /**
     * Keeps the low 24 bits of each packed int as three bytes, highest first, and drops the top
     * byte. Example: 0x00FF8040 becomes FF, 80, 40.
     */
    private void write(SampleModel sm, int[] data, DicomOutputStream dos)
            throws IOException {
        int h = sm.getHeight();
        int w = sm.getWidth();
        int stride = ((SinglePixelPackedSampleModel) sm).getScanlineStride();
        byte[] b = new byte[w * 3];
        for (int y = 0; y < h; y++) {
            for (int i = 0, j = y * stride; i < b.length;) {
                int s = data[j++];
                b[i++] = (byte) (s >> 16);
                b[i++] = (byte) (s >> 8);
                b[i++] = (byte) s;
            }
            dos.write(b);
        }
    }

    /**
     * Decodes each frame and writes every byte where the decoded image differs from the matching
     * slice of the stored PixelData to a text file.
     */
    public void editold(Attributes src_fmi, Attributes src_dataset) throws IOException {
        String src_tsuid = src_fmi.getString(Tag.TransferSyntaxUID);
        File preTmpFile = Files.createTempFile("de.pre", "dcm").toFile();
        //write out uncompressed, or encapsulated tsuid file
        TransferSyntaxType tst = TransferSyntaxType.forUID(src_tsuid);
        src_tsuid = tst.isPixeldataEncapsulated() ? src_tsuid : UID.ExplicitVRLittleEndian;
        try(DicomOutputStream dos = new DicomOutputStream(new FileOutputStream(preTmpFile), src_tsuid)) {
            dos.writeDataset(src_fmi, src_dataset);
        }

        File postTmpFile = Files.createTempFile("de.post", "dcm").toFile();
        final ImageReader reader = ImageIO.getImageReadersByFormatName("DICOM").next();
        final DicomInputStream dicomStream = new DicomInputStream(new FileInputStream(preTmpFile));
        reader.setInput(dicomStream);
        Rectangle2D rect = new Rectangle2D.Float(100, 100, 200, 100);
        // getNumberOfFrames returns 1 when NumberOfFrames is absent.
        for (int iFrame = 1; iFrame <= getNumberOfFrames(src_dataset); iFrame++) {
            final BufferedImage bi = reader.read(iFrame - 1);
            BufferedImage dst_bi = ImageProcessor.drawShape(bi, rect, Color.GRAY);
            byte[] pixelBuffer = src_dataset.getBytes(Tag.PixelData);
            // Casting to DataBufferByte fails with ClassCastException for images with 16-bit
            // samples.
            byte[] bytes=((DataBufferByte)bi.getData().getDataBuffer()).getData();
            System.out.println(pixelBuffer.length+" "+bytes.length);
            // compare and look for inconsistencies:
            PrintStream ps=new PrintStream("/tmp/foo.txt");
            for(int i=0;i<bytes.length;i++){
                // Assumes each stored frame is as long as the decoded buffer. With 1000 bytes per
                // frame, frame 2 is compared from offset 1000.
                if(bytes[i]!=pixelBuffer[(iFrame - 1) * bytes.length + i]){
                    ps.println(i+": "+pixelBuffer[(iFrame - 1) * bytes.length + i]+", "+bytes[i]);
                }
            }
            ps.close();

        }
        dicomStream.close();
        preTmpFile.delete();
        postTmpFile.delete();
    }
    /**
     * Tests only whether the tag is present, so a dataset whose NumberOfFrames is 1 still counts.
     */
    public boolean isMultiFrame(Attributes attributes) {
        return attributes.contains(Tag.NumberOfFrames);
    }

    /**
     * Falls back to 1 when the tag is absent.
     */
    public int getNumberOfFrames(Attributes attributes) {
        return attributes.getInt(Tag.NumberOfFrames, 1);
    }

    /**
     * Input reaches the transcoder from a writer thread through getDicomInputStream; its output is
     * parsed on this thread through a second pipe.
     */
    public Attributes transcodeold(Attributes fmi, Attributes dataset) throws IOException {
        try (Transcoder transcoder = new Transcoder(getDicomInputStream(fmi, dataset))) {
            transcoder.setIncludeFileMetaInformation(true);
            transcoder.setRetainFileMetaInformation(false);

            transcoder.setEncodingOptions(DicomEncodingOptions.DEFAULT);
            String tsuid = UID.ExplicitVRLittleEndian;
            transcoder.setDestinationTransferSyntax(tsuid);

            final PipedInputStream pis = new PipedInputStream();
            // Connected before transcodeThread starts, so the read below finds it connected.
            final PipedOutputStream pos = new PipedOutputStream(pis);
            // The transcoder writes a preamble and file meta information, which this reads first.
            DicomInputStream disp = new DicomInputStream(pis);
            // A one-element array lets the anonymous Runnable hand an exception back to this
            // thread.
            final Exception[] failure = new Exception[1];
            // The transcoder must run on its own thread. The pipe buffer is small, so the writes
            // would block if nothing were reading concurrently on this thread.
            Thread transcodeThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        transcoder.transcode(new Transcoder.Handler() {
                            @Override
                            public OutputStream newOutputStream(Transcoder transcoder, Attributes dataset) throws IOException {
                                // The output stream is created with the syntax named in the source
                                // fmi.
                                return new DicomOutputStream(pos, fmi.getString(Tag.TransferSyntaxUID));
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        failure[0] = e;
                    } finally {
                        // Ends the read below also when the transcoder failed before writing.
                        try { pos.close(); } catch (IOException e) { }
                    }
                }
            });

            transcodeThread.setName("transcodeThread");
            transcodeThread.start();
            // Blocks until the pipe is closed, which the worker's finally does in every case.
            Attributes newDataset = disp.readDataset(-1, -1);
            // Checked only after the read returns, so a failure is reported even when a partial
            // dataset was parsed.
            if (failure[0] != null) {
                throw new IOException("Transcoding failed", failure[0]);
            }
            return newDataset;
        }
    }

    /**
     * Here the transcoder runs on the calling thread, and a worker created inside the handler
     * parses its output into the holder arrays.
     */
    public Attributes transcodeolder(Attributes fmi, Attributes dataset) throws IOException {
        try (Transcoder transcoder = new Transcoder(getDicomInputStream(fmi,dataset))) {
            transcoder.setIncludeFileMetaInformation(true);
            transcoder.setRetainFileMetaInformation(false);

            transcoder.setEncodingOptions(DicomEncodingOptions.DEFAULT);
            String tsuid = UID.ExplicitVRLittleEndian;
            transcoder.setDestinationTransferSyntax(tsuid);

            // One-element arrays carry the worker's results and the thread itself out of the
            // anonymous classes.
            final Attributes[] fmi_dst = new Attributes[1];
            final Attributes[] dataset_dst = new Attributes[1];
            final Thread[] worker_dst = new Thread[1];
            transcoder.transcode(new Transcoder.Handler() {
                @Override
                public OutputStream newOutputStream(Transcoder transcoder, Attributes dataset) throws IOException {
                    final PipedInputStream pis=new PipedInputStream();
                    // Connected before the worker starts reading from it.
                    final PipedOutputStream pos=new PipedOutputStream(pis);
                    // The worker expects file meta information first, as the transcoder is set to
                    // include it.
                    final DicomInputStream dis = new DicomInputStream(pis);
                    Thread worker = new Thread(new Runnable() {
                        public void run() {
                            try {
                                fmi_dst[0] = dis.readFileMetaInformation();
                                dataset_dst[0] = dis.readDataset(-1, -1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (pis != null) try {pis.close();} catch (IOException e) { }
                                if (dis != null) try {dis.close();} catch (IOException e) {}
                            }
                        }
                    });
                    // Started before the stream is returned, so its reads drain the pipe while the
                    // transcoder writes.
                    worker.start();
                    worker_dst[0] = worker;
                    return new DicomOutputStream(pos, fmi.getString(Tag.TransferSyntaxUID));
                }

            });
            // The worker ends at the end of the stream, which the transcoder closes when done.
            try {
                // join ensures that the worker has finished and that its writes to the arrays are
                // visible here.
                worker_dst[0].join();
            } catch (InterruptedException e) {
                // An interrupt while waiting is reported as an IOException subtype, matching the
                // method's signature.
                throw new InterruptedIOException();
            }
            // Null when the worker's read failed, because its exception is only printed.
            return dataset_dst[0];
        }
    }

    /**
     * Returns the read end of a pipe that a new thread fills with the preamble, fmi and dataset in
     * the fmi's syntax. The caller must read concurrently, or the writer blocks once the pipe
     * buffer is full.
     */
    public DicomInputStream getDicomInputStream(Attributes fmi, Attributes dataset) throws IOException {
        PipedOutputStream pos = new PipedOutputStream();
        String tsuid = fmi.getString(Tag.TransferSyntaxUID);
        DicomOutputStream dos = new DicomOutputStream(pos, tsuid);
        PipedInputStream pis = new PipedInputStream(pos);
        Thread writeThread = new Thread(new Runnable() {
            public void run() {
                try {
                    dos.writeDataset(fmi, dataset);
                    // Closing the write end gives the reader the end of the stream.
                    dos.close();
                } catch (IOException e) {
                    // On failure the exception is only printed; the reader sees nothing more.
                    e.printStackTrace();
                }
            }
        });
        writeThread.setName("writeThread");
        writeThread.start();
        // The stream starts with the preamble and file meta information written above.
        return new DicomInputStream(pis);
    }

    /**
     * Reads the whole file into memory, decompresses the pixel data in place, and writes the file
     * again.
     */
    public void decompress(File src, File dst) throws IOException {
        final Attributes fmi;
        final Attributes dataset;
        try (DicomInputStream dis = new DicomInputStream(src)) {
            fmi = dis.readFileMetaInformation();
            dataset = dis.readDataset(-1, -1);
        }
        String tsuid = fmi.getString(Tag.TransferSyntaxUID);
        // Fully qualified to tell the library class apart from this one of the same simple name.
        org.dcm4che3.imageio.codec.Decompressor decompressor = new org.dcm4che3.imageio.codec.Decompressor(dataset, tsuid);
        // Replaces the encapsulated pixel data inside dataset with native pixel data.
        decompressor.decompress();
        try (DicomOutputStream dos = new DicomOutputStream(dst)) {
            // New file meta information is built from the dataset and names Explicit VR Little
            // Endian, matching how the stream writes the dataset.
            dos.writeDataset(dataset.createFileMetaInformation(UID.ExplicitVRLittleEndian), dataset);
        }
    }

}
