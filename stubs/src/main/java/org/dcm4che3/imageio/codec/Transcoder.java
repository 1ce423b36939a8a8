// Stand-in for the outside DICOM library's Transcoder: reads a whole DICOM stream, decompresses or
// compresses its pixel data for the destination transfer syntax, and writes it to the handler's stream.
package org.dcm4che3.imageio.codec;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.io.DicomEncodingOptions;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.io.DicomOutputStream;

public class Transcoder implements Closeable {
    public interface Handler {
        OutputStream newOutputStream(Transcoder transcoder, Attributes dataset) throws IOException;
    }

    private final DicomInputStream dis;
    private boolean includeFileMetaInformation;
    private boolean retainFileMetaInformation;
    private DicomEncodingOptions encodingOptions = DicomEncodingOptions.DEFAULT;
    private String destinationTransferSyntax;

    public Transcoder(File file) throws IOException {
        this(new DicomInputStream(file));
    }

    public Transcoder(DicomInputStream dis) {
        this.dis = dis;
    }

    public void setIncludeFileMetaInformation(boolean includeFileMetaInformation) {
        this.includeFileMetaInformation = includeFileMetaInformation;
    }

    public void setRetainFileMetaInformation(boolean retainFileMetaInformation) {
        this.retainFileMetaInformation = retainFileMetaInformation;
    }

    public void setEncodingOptions(DicomEncodingOptions encodingOptions) {
        this.encodingOptions = encodingOptions;
    }

    public void setDestinationTransferSyntax(String tsuid) {
        this.destinationTransferSyntax = tsuid;
    }

    public void transcode(Handler handler) throws IOException {
        Attributes srcFmi = dis.readFileMetaInformation();
        String srcTsuid = dis.getTransferSyntax();
        // This stub reads the whole dataset into memory before anything is written, whereas the
        // library's Transcoder copies elements to the output as it reads them.
        Attributes dataset = dis.readDataset(-1, -1);
        String dstTsuid = destinationTransferSyntax != null ? destinationTransferSyntax : srcTsuid;
        if (dataset.getValue(Tag.PixelData) != null && !dstTsuid.equals(srcTsuid)) {
            if (TransferSyntaxType.forUID(dstTsuid).isPixeldataEncapsulated()) {
                new Compressor(dataset, srcTsuid).compress(dstTsuid);
            } else if (dataset.getValue(Tag.PixelData) instanceof Fragments) {
                Decompressor.decompress(dataset, srcTsuid);
            }
        }
        Attributes fmi = retainFileMetaInformation && srcFmi != null ? srcFmi
                : dataset.createFileMetaInformation(dstTsuid);
        fmi.setString(Tag.TransferSyntaxUID, VR.UI, dstTsuid);
        OutputStream out = handler.newOutputStream(this, dataset);
        try (DicomOutputStream dos = out instanceof DicomOutputStream ? (DicomOutputStream) out
                : new DicomOutputStream(out, dstTsuid)) {
            dos.setEncodingOptions(encodingOptions);
            dos.writeDataset(includeFileMetaInformation ? fmi : null, dataset);
        }
    }

    @Override
    public void close() throws IOException {
        dis.close();
    }
}
