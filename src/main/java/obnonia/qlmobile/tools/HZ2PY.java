/*
 * Turns up to six leading characters of a string into every byte sequence their options can spell.
 * The constructor reads the asset unicode_py.ini into a table of up to six bytes per code point
 * from 0x4e00 to 0x9FA5. getPinYin maps each character to its table row, or to one lower-case
 * ASCII byte, and paiLie expands those options into all combinations.
 */
package obnonia.qlmobile.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class HZ2PY {

    private Context mContext;
    /**
     * One six-byte row per code point in the range, indexed by code point minus FIELD_START and
     * filled by loadPinYinFile.
     */
    private byte[][] mPinYinArray;

    private static final String resourceName = "unicode_py.ini";

    // 汉字区段，从FIELD_START到FIELD_END
    private static final int FIELD_START = 0x4e00;
    private static final int FIELD_END = 0x9FA5;

    /**
     * 获得资源文件
     */
    public HZ2PY(Context context) {
        mContext = context;
        mPinYinArray = new byte[FIELD_END - FIELD_START + 1][6];

        loadPinYinFile();

    }

    public byte[][] getPinYin(String src) {
        char[] srcChar = src.toCharArray();
        return getPinYin(srcChar, src.length());
    }

    public byte[][] getPinYin(char[] srcChar, int len) {
        // Only the first six characters count, which also bounds how many rows paiLie builds.
        if (len >= 6) {
            len = 6;
        }
        byte[][] temp = new byte[len][];
        char c;
        for (int i = 0; i < len; i++) {
            c = srcChar[i];
            if (c >= 0x4e00 && c <= 0x9fa5) {
                temp[i] = getPinYinArray(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || (c == '*')) {
                temp[i] = new byte[]{(byte) c};
            } else if ((c >= 'A') && (c <= 'Z')) {
                temp[i] = new byte[]{(byte) (c + 0x20)};
            } // 支持全角ASCII
            else if ((c >= 0xff10) && (c <= 0xff19)) {
                // Full-width digits and letters map to ASCII, and letters are folded to lower
                // case; U+FF23 gives 2 + 0x41 + 0x20 = 0x63, 'c'.
                temp[i] = new byte[]{(byte) ((c - 0xff10) + 0x30)};
            } else if ((c >= 0xff21) && (c <= 0xff3a)) {
                temp[i] = new byte[]{(byte) ((c - 0xff21) + 0x41 + 0x20)};
            } else if ((c >= 0xff41) && (c <= 0xff5a)) {
                temp[i] = new byte[]{(byte) ((c - 0xff41) + 0x61)};
            } else
                temp[i] = null; // 不存在
        }
        // Characters outside every range stay null and contribute nothing to the combinations.
        byte[][] ret = paiLie(temp, len);
        return ret;
    }

    /**
     * Counts combinations like a mixed-radix counter. max is the product of STD.strlen over the
     * non-null entries. Row i takes, from entry j, index (i / (max / temp)) % str_l, where temp is
     * the product of the counts up to j. With counts 2 and 3, max is 6 and row 4 picks index 1
     * from each. n packs the chosen bytes to the front, so zeros trail when entries were null.
     */
    private byte[][] paiLie(byte[][] str, int len) {
        int max = 1;
        int i;
        for (i = 0; i < len; i++) {
            if (str[i] != null) {
                max *= STD.strlen(str[i]);
            }
        }
        byte[][] result = new byte[max][len];
        int str_l;
        int temp;
        int n;
        for (i = 0; i < max; i++) {
            temp = 1;
            n = 0;
            for (int j = 0; j < len; j++) {
                if (str[j] != null) {
                    str_l = STD.strlen(str[j]);
                    temp *= str_l;
                    result[i][n] = str[j][(i / (max / temp)) % str_l];
                    n++;
                }
            }
        }
        return result;
    }

    /**
     * 获取汉字拼音首字母数组，长度最大6
     */

    private byte[] getPinYinArray(char c) {
        byte[] pinYin = new byte[0];
        if (mPinYinArray[c - FIELD_START] != null) {
            pinYin = mPinYinArray[c - FIELD_START];
        }
        return pinYin;
    }

    /**
     * 加载拼音码库
     */
    private void loadPinYinFile() {
        try {
            int length = FIELD_END - FIELD_START + 1;
            InputStream in = mContext.getResources().getAssets().open(resourceName);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);

            int j = 0;
            // Each newline advances to the next code point, and a zero byte stops parsing. Spaces
            // and carriage returns are ignored, the first four remaining bytes of a line are
            // skipped, and later bytes fill the row from slot 0.
            for (int i = 0, index = 0; index < length; i++) {
                if (buffer[i] == 0) {
                    break;
                }
                if (buffer[i] == '\n') {
                    j = 0;
                    index++;
                } else if ((buffer[i] != '\r') && (buffer[i] != ' ')) {
                    if (j > 3) {
                        mPinYinArray[index][j - 4] = (buffer[i]);
                    }
                    j++;
                }
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // L.e has an empty body, so only the stack trace reports the failure; rows filled
            // before it are kept.
            L.e("HZ2PY", "loadPinYinFile ERROR...");
        }
    }

}
