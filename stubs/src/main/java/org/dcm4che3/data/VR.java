// Stand-in for the outside DICOM library's VR: header form, byte-swap unit and padding of each VR.
package org.dcm4che3.data;

public enum VR {
    AE(false, 0, true), AS(false, 0, true), AT(false, 2, false), CS(false, 0, true), DA(false, 0, true),
    DS(false, 0, true), DT(false, 0, true), FD(false, 8, false), FL(false, 4, false), IS(false, 0, true),
    LO(false, 0, true), LT(false, 0, true), OB(true, 0, false), OD(true, 8, false), OF(true, 4, false),
    OL(true, 4, false), OV(true, 8, false), OW(true, 2, false), PN(false, 0, true), SH(false, 0, true),
    SL(false, 4, false), SQ(true, 0, false), SS(false, 2, false), ST(false, 0, true), SV(true, 8, false),
    TM(false, 0, true), UC(true, 0, true), UI(false, 0, true), UL(false, 4, false), UN(true, 0, false),
    UR(true, 0, true), US(false, 2, false), UT(true, 0, true), UV(true, 8, false);

    final boolean longHeader;
    final int swapUnit;
    final boolean text;

    VR(boolean longHeader, int swapUnit, boolean text) {
        this.longHeader = longHeader;
        this.swapUnit = swapUnit;
        this.text = text;
    }

    /** True for the VRs whose explicit header has two reserved bytes and a 32-bit length. */
    public boolean headerLength12() {
        return longHeader;
    }

    /** Bytes per value that are reversed between little and big endian, 0 for none. */
    public int swapUnit() {
        return swapUnit;
    }

    public byte paddingByte() {
        return (byte) (this == UI || !text ? 0 : ' ');
    }
}
