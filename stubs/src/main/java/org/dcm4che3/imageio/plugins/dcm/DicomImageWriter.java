// Stand-in for the outside DICOM library's DICOM ImageIO writer: writes the image as a whole Secondary
// Capture DICOM object, in the transfer syntax it was made for, to a DicomOutputStream or an
// ImageOutputStream.
package org.dcm4che3.imageio.plugins.dcm;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;
import org.dcm4che3.imageio.codec.Compressor;
import org.dcm4che3.imageio.codec.ImageDescriptor;
import org.dcm4che3.imageio.codec.TransferSyntaxType;
import org.dcm4che3.io.DicomOutputStream;

public class DicomImageWriter extends ImageWriter {
    private final String tsuid;

    public DicomImageWriter(String tsuid) {
        super(null);
        this.tsuid = tsuid;
    }

    /**
     * The stream metadata and param are ignored here, so a fresh Secondary Capture object is built
     * from the image alone, whereas the library's writer takes the object's attributes from the
     * DICOM metadata it is given.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        BufferedImage bi = (BufferedImage) image.getRenderedImage();
        int samples = bi.getRaster().getNumBands() >= 3 ? 3 : 1;
        int bits = bi.getRaster().getSampleModel().getSampleSize(0) > 8 ? 16 : 8;
        Attributes ds = new Attributes();
        ds.setString(Tag.SOPClassUID, VR.UI, UID.SecondaryCaptureImageStorage);
        ds.setString(Tag.SOPInstanceUID, VR.UI, Attributes.createUID());
        ds.setInt(Tag.SamplesPerPixel, VR.US, samples);
        ds.setString(Tag.PhotometricInterpretation, VR.CS, samples == 3 ? "RGB" : "MONOCHROME2");
        if (samples == 3) {
            ds.setInt(Tag.PlanarConfiguration, VR.US, 0);
        }
        ds.setInt(Tag.Rows, VR.US, bi.getHeight());
        ds.setInt(Tag.Columns, VR.US, bi.getWidth());
        ds.setInt(Tag.BitsAllocated, VR.US, bits);
        ds.setInt(Tag.BitsStored, VR.US, bits);
        ds.setInt(Tag.HighBit, VR.US, bits - 1);
        ds.setInt(Tag.PixelRepresentation, VR.US, 0);
        ds.setBytes(Tag.PixelData, bits == 16 ? VR.OW : VR.OB, ImageDescriptor.toBytes(bi));
        if (TransferSyntaxType.forUID(tsuid).isPixeldataEncapsulated()) {
            new Compressor(ds, UID.ExplicitVRLittleEndian).compress(tsuid);
        }
        DicomOutputStream dos = output instanceof DicomOutputStream ? (DicomOutputStream) output
                : new DicomOutputStream(new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        ((ImageOutputStream) output).write(b);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        ((ImageOutputStream) output).write(b, off, len);
                    }
                }, tsuid);
        dos.writeDataset(ds.createFileMetaInformation(tsuid), ds);
        dos.flush();
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }
}
