/*
 * Converts an in-memory dataset from one transfer syntax to another in three steps: it encodes the
 * dataset to bytes in the source syntax, runs those bytes through a Transcoder set to the
 * destination syntax, and parses the output back into a new Attributes. The two file-meta flags
 * are read only when transcode() runs, so they must be set before that call. The last read depends
 * on includeFileMetaInformation to decide how the output bytes are interpreted.
 */
package org.melroria.dicom.pixeledit.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.imageio.codec.Transcoder;
import org.dcm4che3.io.DicomEncodingOptions;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.io.DicomOutputStream;

/**
 * Transcodes a dataset held in memory: it is encoded in the source transfer syntax, passed through a
 * Transcoder to the destination syntax, and read back.
 */
public class MyTranscoder implements AutoCloseable {
    private final Attributes dataset;
    private final String srcTransferSyntax;
    private final String dstTransferSyntax;
    private boolean includeFileMetaInformation;
    private boolean retainFileMetaInformation;

    public MyTranscoder(Attributes dataset, String srcTransferSyntax, String dstTransferSyntax) {
        this.dataset = dataset;
        this.srcTransferSyntax = srcTransferSyntax;
        this.dstTransferSyntax = dstTransferSyntax;
    }

    public void setIncludeFileMetaInformation(boolean includeFileMetaInformation) {
        this.includeFileMetaInformation = includeFileMetaInformation;
    }

    public void setRetainFileMetaInformation(boolean retainFileMetaInformation) {
        this.retainFileMetaInformation = retainFileMetaInformation;
    }

    public Attributes transcode() throws IOException {
        ByteArrayOutputStream src = new ByteArrayOutputStream();
        try (DicomOutputStream dos = new DicomOutputStream(src, srcTransferSyntax)) {
            // No file meta information is written, so the buffer holds the bare dataset; that is
            // why the reader below must be told the source syntax explicitly.
            dos.writeDataset(null, dataset);
        }
        ByteArrayOutputStream dst = new ByteArrayOutputStream();
        try (Transcoder transcoder = new Transcoder(
                new DicomInputStream(new ByteArrayInputStream(src.toByteArray()), srcTransferSyntax))) {
            transcoder.setIncludeFileMetaInformation(includeFileMetaInformation);
            transcoder.setRetainFileMetaInformation(retainFileMetaInformation);
            transcoder.setEncodingOptions(DicomEncodingOptions.DEFAULT);
            transcoder.setDestinationTransferSyntax(dstTransferSyntax);
            // The callback ignores its arguments and always returns the same buffer, so all
            // transcoded output lands in dst.
            transcoder.transcode((t, ds) -> dst);
        }
        // When the output carries file meta information, null is passed instead of the destination
        // syntax, and the stream's own header describes the encoding.
        try (DicomInputStream dis = new DicomInputStream(new ByteArrayInputStream(dst.toByteArray()),
                includeFileMetaInformation ? null : dstTransferSyntax)) {
            // Reads to the end of the stream, with no length limit and no stop tag.
            return dis.readDataset(-1, -1);
        }
    }

    /**
     * Holds no resources; every stream transcode() opens is closed there by try-with-resources.
     */
    @Override
    public void close() {
    }
}
