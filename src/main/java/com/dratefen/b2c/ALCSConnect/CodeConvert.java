/*
 * Converts between Java strings and EBCDIC bytes that mix single-byte text with double-byte
 * Chinese runs. Two fixed tables, one for each direction, handle the single-byte characters, while
 * runs set off by 0x0E and 0x0F go through the JDK charset x-IBM937. EBCDICToString walks the
 * bytes, hands each 0x0E...0x0F run to EBCDICToBIG5 and each other byte to EBCDICToAlphaNum.
 * StringToEBCDIC works the other way, splitting the text into runs for AlphaNumToEBCDIC and
 * BIG5ToEBCDIC. The tables are filled in static blocks when the class loads and are only read
 * afterwards, and every method is static.
 */
package com.dratefen.b2c.ALCSConnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class CodeConvert {

    final static String sCanonicalName = "MS950";
    /**
     * Charset name passed to String.getBytes and new String for the double-byte runs. If the
     * running JDK lacks this charset, both calls throw UnsupportedEncodingException, which is an
     * IOException.
     */
    final static String sEBCDICCharset = "x-IBM937";

    /**
     * Indexed by the unsigned EBCDIC byte, 0..255. Slots with no entry stay 0, so unmapped bytes
     * become NUL. For example, 0xC1 maps to 0x41 'A'.
     */
    static int iEBCDICToASCII[] = new int[256];

    static {
        // EBCDIC 0x15 maps to '\n' (0x0A), the only control code in the table.
        iEBCDICToASCII[0x15] = 0x0a;
        // EBCDIC letters sit in three separate blocks (C1-C9, D1-D9 and E2-E9), so 'A'..'Z' cannot
        // be reached by one offset and each entry is listed.
        iEBCDICToASCII[0xc1] = 0x41;
        iEBCDICToASCII[0xc2] = 0x42;
        iEBCDICToASCII[0xc3] = 0x43;
        iEBCDICToASCII[0xc4] = 0x44;
        iEBCDICToASCII[0xc5] = 0x45;
        iEBCDICToASCII[0xc6] = 0x46;
        iEBCDICToASCII[0xc7] = 0x47;
        iEBCDICToASCII[0xc8] = 0x48;
        iEBCDICToASCII[0xc9] = 0x49;
        iEBCDICToASCII[0xd1] = 0x4a;
        iEBCDICToASCII[0xd2] = 0x4b;
        iEBCDICToASCII[0xd3] = 0x4c;
        iEBCDICToASCII[0xd4] = 0x4d;
        iEBCDICToASCII[0xd5] = 0x4e;
        iEBCDICToASCII[0xd6] = 0x4f;
        iEBCDICToASCII[0xd7] = 0x50;
        iEBCDICToASCII[0xd8] = 0x51;
        iEBCDICToASCII[0xd9] = 0x52;
        iEBCDICToASCII[0xe2] = 0x53;
        iEBCDICToASCII[0xe3] = 0x54;
        iEBCDICToASCII[0xe4] = 0x55;
        iEBCDICToASCII[0xe5] = 0x56;
        iEBCDICToASCII[0xe6] = 0x57;
        iEBCDICToASCII[0xe7] = 0x58;
        iEBCDICToASCII[0xe8] = 0x59;
        iEBCDICToASCII[0xe9] = 0x5a;
        // Lower case uses the same three-block layout, 0x40 below the capitals: 81-89, 91-99 and
        // A2-A9.
        iEBCDICToASCII[0x81] = 0x61;
        iEBCDICToASCII[0x82] = 0x62;
        iEBCDICToASCII[0x83] = 0x63;
        iEBCDICToASCII[0x84] = 0x64;
        iEBCDICToASCII[0x85] = 0x65;
        iEBCDICToASCII[0x86] = 0x66;
        iEBCDICToASCII[0x87] = 0x67;
        iEBCDICToASCII[0x88] = 0x68;
        iEBCDICToASCII[0x89] = 0x69;
        iEBCDICToASCII[0x91] = 0x6a;
        iEBCDICToASCII[0x92] = 0x6b;
        iEBCDICToASCII[0x93] = 0x6c;
        iEBCDICToASCII[0x94] = 0x6d;
        iEBCDICToASCII[0x95] = 0x6e;
        iEBCDICToASCII[0x96] = 0x6f;
        iEBCDICToASCII[0x97] = 0x70;
        iEBCDICToASCII[0x98] = 0x71;
        iEBCDICToASCII[0x99] = 0x72;
        iEBCDICToASCII[0xa2] = 0x73;
        iEBCDICToASCII[0xa3] = 0x74;
        iEBCDICToASCII[0xa4] = 0x75;
        iEBCDICToASCII[0xa5] = 0x76;
        iEBCDICToASCII[0xa6] = 0x77;
        iEBCDICToASCII[0xa7] = 0x78;
        iEBCDICToASCII[0xa8] = 0x79;
        iEBCDICToASCII[0xa9] = 0x7a;
        // Digits are contiguous, so 0xF0 + n gives '0' + n; for example, 0xF7 gives '7'.
        iEBCDICToASCII[0xf0] = 0x30;
        iEBCDICToASCII[0xf1] = 0x31;
        iEBCDICToASCII[0xf2] = 0x32;
        iEBCDICToASCII[0xf3] = 0x33;
        iEBCDICToASCII[0xf4] = 0x34;
        iEBCDICToASCII[0xf5] = 0x35;
        iEBCDICToASCII[0xf6] = 0x36;
        iEBCDICToASCII[0xf7] = 0x37;
        iEBCDICToASCII[0xf8] = 0x38;
        iEBCDICToASCII[0xf9] = 0x39;
        iEBCDICToASCII[0x40] = 0x20;
        iEBCDICToASCII[0x4b] = 0x2e;
        iEBCDICToASCII[0x4c] = 0x3c;
        iEBCDICToASCII[0x4d] = 0x28;
        iEBCDICToASCII[0x4e] = 0x2b;
        iEBCDICToASCII[0x4f] = 0x7c;
        iEBCDICToASCII[0x50] = 0x26;
        iEBCDICToASCII[0x5a] = 0x21;
        iEBCDICToASCII[0x5b] = 0x24;
        iEBCDICToASCII[0x5c] = 0x2a;
        iEBCDICToASCII[0x5d] = 0x29;
        iEBCDICToASCII[0x5e] = 0x3b;
        iEBCDICToASCII[0x60] = 0x2d;
        iEBCDICToASCII[0x61] = 0x2f;
        iEBCDICToASCII[0x6b] = 0x2c;
        iEBCDICToASCII[0x6c] = 0x25;
        iEBCDICToASCII[0x6d] = 0x5f;
        iEBCDICToASCII[0x6e] = 0x3e;
        iEBCDICToASCII[0x6f] = 0x3f;
        iEBCDICToASCII[0x7a] = 0x3a;
        iEBCDICToASCII[0x7b] = 0x23;
        iEBCDICToASCII[0x7c] = 0x40;
        iEBCDICToASCII[0x7d] = 0x27;
        iEBCDICToASCII[0x7e] = 0x3d;
        iEBCDICToASCII[0x7f] = 0x22;
        iEBCDICToASCII[0xb9] = 0x60;
    }

    /**
     * Indexed by char code, 0..127; 0x7C '|' is the highest code mapped. Codes with no entry, such
     * as 0x5B '[' or 0x7D '}', convert to byte 0x00.
     */
    static int[] iASCIIToEBCDIC = new int[128];

    static {
        // Each entry here is the exact reverse of one in iEBCDICToASCII, and both tables hold 89
        // pairs, so a mapped char survives a round trip. For example, '$' 0x24 becomes 0x5B and
        // then 0x24 again.
        iASCIIToEBCDIC[0x0a] = 0x15;
        iASCIIToEBCDIC[0x20] = 0x40;
        iASCIIToEBCDIC[0x21] = 0x5a;
        iASCIIToEBCDIC[0x22] = 0x7f;
        iASCIIToEBCDIC[0x23] = 0x7b;
        iASCIIToEBCDIC[0x24] = 0x5b;
        iASCIIToEBCDIC[0x25] = 0x6c;
        iASCIIToEBCDIC[0x26] = 0x50;
        iASCIIToEBCDIC[0x27] = 0x7d;
        iASCIIToEBCDIC[0x28] = 0x4d;
        iASCIIToEBCDIC[0x29] = 0x5d;
        iASCIIToEBCDIC[0x2a] = 0x5c;
        iASCIIToEBCDIC[0x2b] = 0x4e;
        iASCIIToEBCDIC[0x2c] = 0x6b;
        iASCIIToEBCDIC[0x2d] = 0x60;
        iASCIIToEBCDIC[0x2e] = 0x4b;
        iASCIIToEBCDIC[0x2f] = 0x61;
        iASCIIToEBCDIC[0x30] = 0xf0;
        iASCIIToEBCDIC[0x31] = 0xf1;
        iASCIIToEBCDIC[0x32] = 0xf2;
        iASCIIToEBCDIC[0x33] = 0xf3;
        iASCIIToEBCDIC[0x34] = 0xf4;
        iASCIIToEBCDIC[0x35] = 0xf5;
        iASCIIToEBCDIC[0x36] = 0xf6;
        iASCIIToEBCDIC[0x37] = 0xf7;
        iASCIIToEBCDIC[0x38] = 0xf8;
        iASCIIToEBCDIC[0x39] = 0xf9;
        iASCIIToEBCDIC[0x3a] = 0x7a;
        iASCIIToEBCDIC[0x3b] = 0x5e;
        iASCIIToEBCDIC[0x3c] = 0x4c;
        iASCIIToEBCDIC[0x3d] = 0x7e;
        iASCIIToEBCDIC[0x3e] = 0x6e;
        iASCIIToEBCDIC[0x3f] = 0x6f;
        iASCIIToEBCDIC[0x40] = 0x7c;
        iASCIIToEBCDIC[0x41] = 0xc1;
        iASCIIToEBCDIC[0x42] = 0xc2;
        iASCIIToEBCDIC[0x43] = 0xc3;
        iASCIIToEBCDIC[0x44] = 0xc4;
        iASCIIToEBCDIC[0x45] = 0xc5;
        iASCIIToEBCDIC[0x46] = 0xc6;
        iASCIIToEBCDIC[0x47] = 0xc7;
        iASCIIToEBCDIC[0x48] = 0xc8;
        iASCIIToEBCDIC[0x49] = 0xc9;
        iASCIIToEBCDIC[0x4a] = 0xd1;
        iASCIIToEBCDIC[0x4b] = 0xd2;
        iASCIIToEBCDIC[0x4c] = 0xd3;
        iASCIIToEBCDIC[0x4d] = 0xd4;
        iASCIIToEBCDIC[0x4e] = 0xd5;
        iASCIIToEBCDIC[0x4f] = 0xd6;
        iASCIIToEBCDIC[0x50] = 0xd7;
        iASCIIToEBCDIC[0x51] = 0xd8;
        iASCIIToEBCDIC[0x52] = 0xd9;
        iASCIIToEBCDIC[0x53] = 0xe2;
        iASCIIToEBCDIC[0x54] = 0xe3;
        iASCIIToEBCDIC[0x55] = 0xe4;
        iASCIIToEBCDIC[0x56] = 0xe5;
        iASCIIToEBCDIC[0x57] = 0xe6;
        iASCIIToEBCDIC[0x58] = 0xe7;
        iASCIIToEBCDIC[0x59] = 0xe8;
        iASCIIToEBCDIC[0x5a] = 0xe9;
        iASCIIToEBCDIC[0x5f] = 0x6d;
        iASCIIToEBCDIC[0x60] = 0xb9;
        iASCIIToEBCDIC[0x61] = 0x81;
        iASCIIToEBCDIC[0x62] = 0x82;
        iASCIIToEBCDIC[0x63] = 0x83;
        iASCIIToEBCDIC[0x64] = 0x84;
        iASCIIToEBCDIC[0x65] = 0x85;
        iASCIIToEBCDIC[0x66] = 0x86;
        iASCIIToEBCDIC[0x67] = 0x87;
        iASCIIToEBCDIC[0x68] = 0x88;
        iASCIIToEBCDIC[0x69] = 0x89;
        iASCIIToEBCDIC[0x6a] = 0x91;
        iASCIIToEBCDIC[0x6b] = 0x92;
        iASCIIToEBCDIC[0x6c] = 0x93;
        iASCIIToEBCDIC[0x6d] = 0x94;
        iASCIIToEBCDIC[0x6e] = 0x95;
        iASCIIToEBCDIC[0x6f] = 0x96;
        iASCIIToEBCDIC[0x70] = 0x97;
        iASCIIToEBCDIC[0x71] = 0x98;
        iASCIIToEBCDIC[0x72] = 0x99;
        iASCIIToEBCDIC[0x73] = 0xa2;
        iASCIIToEBCDIC[0x74] = 0xa3;
        iASCIIToEBCDIC[0x75] = 0xa4;
        iASCIIToEBCDIC[0x76] = 0xa5;
        iASCIIToEBCDIC[0x77] = 0xa6;
        iASCIIToEBCDIC[0x78] = 0xa7;
        iASCIIToEBCDIC[0x79] = 0xa8;
        iASCIIToEBCDIC[0x7a] = 0xa9;
        iASCIIToEBCDIC[0x7c] = 0x4f;
    }

    /**
     * Looks up every byte in iEBCDICToASCII and appends the char, so the result has one char per
     * input byte, with NUL for unmapped bytes. An empty array gives an empty String.
     */
    public static String EBCDICToAlphaNum(byte[] byteByteEBCDIC) {
        String sStringEBCDIC = "";
        int iArrayLength = Array.getLength(byteByteEBCDIC);
        char cCharEBCDIC[] = new char[iArrayLength];
        int iTempArray[] = new int[iArrayLength];
        for (int bi = 0; bi < iArrayLength; bi++) {
            // Java bytes are signed, so 0x80-0xFF arrive as -128..-1, and adding 256 turns them
            // into the table index. For example, -63 + 256 = 193 = 0xC1, which yields 'A'.
            if (byteByteEBCDIC[bi] < 0) {
                iTempArray[bi] = byteByteEBCDIC[bi] + 256;
            } else {
                iTempArray[bi] = byteByteEBCDIC[bi];
            }
            cCharEBCDIC[bi] = (char) iEBCDICToASCII[iTempArray[bi]];
            sStringEBCDIC += cCharEBCDIC[bi];
        }
        return sStringEBCDIC;
    }

    // Bytes between 0x0E (shift-out) and 0x0F (shift-in) are double-byte Chinese; the rest is single-byte EBCDIC.
    public static String EBCDICToString(byte[] byteEbcdic) throws IOException {
        String sBig5String = "";
        String sStringTemp = "";
        boolean bIs0F = false;
        byte byteAlphaNum[] = new byte[1];
        // No run can be longer than the input, so this scratch buffer always holds one. It is
        // reused for each run, with iChineseCount restarting at 0.
        byte byteChineseTemp[] = new byte[byteEbcdic.length * 4];
        for (int p = 0; p < byteEbcdic.length; p++) {
            int iChineseCount = 0;
            bIs0F = true;
            int iPtemp = p;
            boolean bNonChinese = false;
            // A 0x0E starts collecting bytes, itself included, up to the next 0x0F, which is also
            // kept, so the decoder gets the run together with its shift markers.
            if (byteEbcdic[p] == 0x0e) {
                while (bIs0F) {
                    // A 0x0E that no 0x0F follows adds nothing to the result. p is set back on the
                    // 0x0E, and the for loop's increment then moves to the byte after it.
                    if (byteEbcdic.length == p + 1 && bIs0F) {
                        p = iPtemp;
                        bNonChinese = true;
                        break;
                    }
                    byteChineseTemp[iChineseCount] = byteEbcdic[p];
                    iChineseCount++;
                    p++;
                    // p has already moved past the last copied byte, so this reads the next one.
                    // On 0x0F that byte is copied and the loop ends with p on the 0x0F, which the
                    // for loop then steps past.
                    if (byteEbcdic[p] == 0x0f) {
                        byteChineseTemp[iChineseCount] = byteEbcdic[p];
                        iChineseCount++;
                        bIs0F = false;
                    }
                }
                if (!bNonChinese) {
                    byte byteChinese[] = new byte[iChineseCount];
                    for (int i = 0; i < iChineseCount; i++) {
                        byteChinese[i] = byteChineseTemp[i];
                    }
                    // For example, 0x0E, two double-byte codes and 0x0F form a six-byte run that
                    // is decoded in one call and appended.
                    sBig5String += EBCDICToBIG5(byteChinese);
                }
            } else {
                // A one-byte array lets the single-byte path reuse EBCDICToAlphaNum. A converted
                // '>' (EBCDIC 0x6E) and byte 0x80 (-128, which has no entry) are left out of the
                // result. Other unmapped bytes, including a lone 0x0F, still add a NUL.
                byteAlphaNum[0] = byteEbcdic[p];
                sStringTemp = EBCDICToAlphaNum(byteAlphaNum);
                if (!sStringTemp.equals(">") && byteEbcdic[p] != -128) {
                    sBig5String += sStringTemp;
                }
            }
        }
        return sBig5String;
    }

    /**
     * Splits the text into runs: characters below 0x80 go through AlphaNumToEBCDIC, any other run
     * through BIG5ToEBCDIC, which wraps it in 0x0E/0x0F, the way EBCDICToString splits them back.
     */
    public static byte[] StringToEBCDIC(String sBig5String) throws ConvertUnknowCharException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int p = 0;
        while (p < sBig5String.length()) {
            // A run's type is set by its first char and extends while later chars share it. For
            // example, "AB", then two Chinese chars, then "C" gives three runs, written in that
            // order.
            boolean bAlphaNum = sBig5String.charAt(p) < 0x80;
            int q = p;
            while (q < sBig5String.length() && (sBig5String.charAt(q) < 0x80) == bAlphaNum) {
                q++;
            }
            String sRun = sBig5String.substring(p, q);
            out.write(bAlphaNum ? AlphaNumToEBCDIC(sRun) : BIG5ToEBCDIC(sRun));
            p = q;
        }
        return out.toByteArray();
    }
    
    /**
     * Converts one byte per char through iASCIIToEBCDIC. For example, "A1" (0x41, 0x31) becomes
     * 0xC1 0xF1, stored as bytes -63 and -15. Chars above 0x7F fall outside the table and throw
     * ArrayIndexOutOfBoundsException; StringToEBCDIC hands it only chars below 0x80.
     */
    public static byte[] AlphaNumToEBCDIC(String sStringASCII){
   
        char cTempASCII[] = sStringASCII.toCharArray();
        int iTempASCII[] = new int[sStringASCII.length()];
        byte byteTempASCII[] = new byte[sStringASCII.length()];
        for (int bi = 0; bi < sStringASCII.length(); bi++) {
            iTempASCII[bi] = cTempASCII[bi];
            byteTempASCII[bi] = (byte) iASCIIToEBCDIC[iTempASCII[bi]];
        }
        return byteTempASCII;
    
    
    }

    
    /**
     * Double-byte EBCDIC of IBM code page 937, between 0x0E and 0x0F.
     */
    public static byte[] BIG5ToEBCDIC(String sBIG5ToEBCDIC) throws IOException {
         // Characters the charset cannot encode are replaced by its default replacement bytes
         // rather than throwing, as String.getBytes does for any charset.
         return sBIG5ToEBCDIC.getBytes(sEBCDICCharset);
    }
    
    
    /**
     * Reads a 0x0E...0x0F run of IBM code page 937 back into characters.
     */
    public static String EBCDICToBIG5(byte[] byteEbcdicToBig5) throws IOException {
         // Undecodable input likewise becomes replacement chars instead of an exception.
         // EBCDICToString passes the whole run here, 0x0E and 0x0F included.
         return new String(byteEbcdicToBig5, sEBCDICCharset);
    }
}
