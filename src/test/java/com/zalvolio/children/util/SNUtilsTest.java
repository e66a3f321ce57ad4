/*
 * Pins the SNUtils rules: how getFunByQRCode sorts a code by its length and second field, how the
 * terminal id and type are read from a terminal code, and how a group code packs two ids as
 * fixed-width hex. It runs under Robolectric alone, with no app screens or server.
 */
package com.zalvolio.children.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The QR code rules the scanner and Add terminal rest on. */
@RunWith(RobolectricTestRunner.class)
public class SNUtilsTest {

    @Test
    public void codeKindsByLengthAndSegment() {
        assertEquals(SNUtils.ADD_TERM_CREATE_GROUP_QRCODE, SNUtils.getFunByQRCode("A1B2C3D4-01000101-10000001-5E6F7A8B"));
        // Alarm devices (02) and other 35-char texts are not taken.
        assertEquals(SNUtils.ERROR_QRCODE, SNUtils.getFunByQRCode("A1B2C3D4-02000101-10000001-5E6F7A8B"));
        assertEquals(SNUtils.ERROR_QRCODE, SNUtils.getFunByQRCode("A1B2C3D4-03000101-10000001-5E6F7A8B"));
        // Twenty-four hex characters make the group kind.
        assertEquals(SNUtils.JOIN_GROUP_QRCODE, SNUtils.getFunByQRCode("0134B4D5000000070000000C"));
        // One character short of 35 is refused.
        assertEquals(SNUtils.ERROR_QRCODE, SNUtils.getFunByQRCode("A1B2C3D4-01000101-10000001-5E6F7A8"));
    }

    @Test
    public void terminalIdAndTypeFromCode() {
        assertEquals("10000002", SNUtils.getTerminalId("A1B2C3D4-01000201-10000002-5E6F7A8C"));
        String[] types = {"宽带版终端(C100)", "4G版终端(C102)", "4G电话紧急求助(C103)", "宽带紧急求助终端(C106)",
                "4G紧急求助终端(C108)", "未知类型终端"};
        for (int i = 0; i < types.length; i++) {
            // The type digit is the sixth character of the second field: i = 0 builds 01000101 for
            // the first type, and i = 5 builds 01000601, past the known types.
            assertEquals(types[i], SNUtils.getTerminalType("A1B2C3D4-01000" + (i + 1) + "01-10000001-5E6F7A8B"));
        }
        // A second field outside the terminal kind gets a different fallback text from an unknown
        // terminal type.
        assertEquals("未知类型", SNUtils.getTerminalType("A1B2C3D4-02000101-10000001-5E6F7A8B"));
    }

    @Test
    public void groupCodeCarriesGroupAndUserAsHex() {
        String code = SNUtils.createGroupQRCode(300, 12);
        assertEquals(24, code.length());
        // Read back as QRCodeActivity reads it.
        assertEquals(300, (int) Integer.valueOf(code.substring(8, 16), 16));
        assertEquals(12, (int) Integer.valueOf(code.substring(16, 24), 16));
        assertEquals("0000012C", SNUtils.frontAddZero(300));
    }
}
