// Stand-in for the outside DICOM library's DicomInputStream: reads a DICOM stream in implicit VR little
// endian, explicit VR little endian or explicit VR big endian. Unless a transfer syntax is given, a
// 128-byte preamble with "DICM" is looked for on the first read; the file meta information after it
// sets the transfer syntax once it has been read (before that, getTransferSyntax gives Explicit VR
// Little Endian, the file meta information's own). Bulk data is always loaded, whatever
// setIncludeBulkData asks.
package org.dcm4che3.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.ElementDictionary;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;

public class DicomInputStream extends FilterInputStream {
    public enum IncludeBulkData { NO, YES, URI }

    private static final long UNDEFINED = 0xFFFFFFFFL;
    private static final ElementDictionary DICT = ElementDictionary.getStandardElementDictionary();

    private String tsuid;
    private Attributes fmi;
    private boolean started;
    private boolean fmiRead;
    private boolean explicitVR;
    private boolean bigEndian;
    private long pos;

    public DicomInputStream(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public DicomInputStream(InputStream in) {
        this(in, null);
    }

    public DicomInputStream(InputStream in, String tsuid) {
        super(new BufferedInputStream(in));
        this.tsuid = tsuid;
    }

    public void setIncludeBulkData(IncludeBulkData includeBulkData) {
    }

    public String getTransferSyntax() throws IOException {
        start();
        return fmi != null && !fmiRead ? UID.ExplicitVRLittleEndian : tsuid;
    }

    /** The file meta information, or null when the stream has no preamble. */
    public Attributes readFileMetaInformation() throws IOException {
        start();
        fmiRead = true;
        return fmi;
    }

    /** Reads the rest of the stream; the length and stop tag of the outside library are not used. */
    public Attributes readDataset(int len, int stopTag) throws IOException {
        readFileMetaInformation();
        Attributes ds = new Attributes(bigEndian);
        readElements(ds, Long.MAX_VALUE);
        return ds;
    }

    private void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        in.mark(132);
        byte[] head = in.readNBytes(132);
        if (tsuid == null && head.length == 132 && new String(head, 128, 4, StandardCharsets.US_ASCII).equals("DICM")) {
            explicitVR = true;
            fmi = new Attributes();
            while (true) {
                in.mark(2);
                byte[] group = in.readNBytes(2);
                in.reset();
                if (group.length < 2 || group[0] != 2 || group[1] != 0) {
                    break;
                }
                readElement(fmi);
            }
            tsuid = fmi.getString(Tag.TransferSyntaxUID, UID.ExplicitVRLittleEndian);
        } else {
            in.reset();
            if (tsuid == null) {
                // A VR of two upper-case letters after the first tag means explicit VR.
                tsuid = head.length >= 6 && Character.isUpperCase(head[4]) && Character.isUpperCase(head[5])
                        ? UID.ExplicitVRLittleEndian : UID.ImplicitVRLittleEndian;
            }
        }
        explicitVR = !UID.ImplicitVRLittleEndian.equals(tsuid);
        bigEndian = UID.ExplicitVRBigEndian.equals(tsuid);
        pos = 0;
    }

    /** Reads elements into ds until end, the end of the stream or an item delimitation item. */
    private void readElements(Attributes ds, long end) throws IOException {
        while (pos < end) {
            in.mark(1);
            if (in.read() < 0) {
                return;
            }
            in.reset();
            if (readElement(ds) == Tag.ItemDelimitationItem) {
                return;
            }
        }
    }

    private int readElement(Attributes ds) throws IOException {
        ByteBuffer header = buffer(bytes(4));
        int tag = header.getShort() << 16 | header.getShort() & 0xFFFF;
        if ((tag >>> 16) == 0xFFFE) {
            bytes(4);
            return tag;
        }
        VR vr;
        long length;
        if (explicitVR || (tag >>> 16) == 2) {
            vr = VR.valueOf(new String(bytes(2), StandardCharsets.US_ASCII));
            if (vr.headerLength12()) {
                bytes(2);
                length = buffer(bytes(4)).getInt() & 0xFFFFFFFFL;
            } else {
                length = buffer(bytes(2)).getShort() & 0xFFFF;
            }
        } else {
            vr = DICT.vrOf(tag);
            length = buffer(bytes(4)).getInt() & 0xFFFFFFFFL;
        }
        if (vr == VR.SQ || vr == VR.UN && length == UNDEFINED && tag != Tag.PixelData) {
            ds.setValue(tag, VR.SQ, readItems(length));
        } else if (length == UNDEFINED) {
            ds.setValue(tag, vr, readFragments());
        } else {
            ds.setValue(tag, vr, bytes(length));
        }
        return tag;
    }

    private List<Attributes> readItems(long length) throws IOException {
        List<Attributes> items = new ArrayList<>();
        long end = length == UNDEFINED ? Long.MAX_VALUE : pos + length;
        while (pos < end) {
            ByteBuffer header = buffer(bytes(8));
            int tag = header.getShort() << 16 | header.getShort() & 0xFFFF;
            if (tag == Tag.SequenceDelimitationItem) {
                break;
            }
            long itemLength = header.getInt() & 0xFFFFFFFFL;
            Attributes item = new Attributes(bigEndian);
            readElements(item, itemLength == UNDEFINED ? Long.MAX_VALUE : pos + itemLength);
            items.add(item);
        }
        return items;
    }

    private Fragments readFragments() throws IOException {
        Fragments fragments = new Fragments();
        while (true) {
            ByteBuffer header = buffer(bytes(8));
            int tag = header.getShort() << 16 | header.getShort() & 0xFFFF;
            if (tag == Tag.SequenceDelimitationItem) {
                return fragments;
            }
            fragments.add(bytes(header.getInt() & 0xFFFFFFFFL));
        }
    }

    private ByteBuffer buffer(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    private byte[] bytes(long n) throws IOException {
        byte[] b = in.readNBytes((int) n);
        if (b.length < n) {
            throw new EOFException("DICOM stream ends inside an element");
        }
        pos += n;
        return b;
    }
}
