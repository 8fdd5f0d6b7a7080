/*
 * Provides one-step rotation of int and boolean arrays into new arrays, and list-to-array
 * conversion.
 */
package obnonia.qlmobile.tools;

import java.util.List;

public class Util {
    /**
     * Left moves each element down one place and wraps the first to the end, so {1,2,3} gives
     * {2,3,1}; right gives {3,1,2}. An empty array makes arraycopy throw.
     */
    public int[] swap(int[] array, boolean isLeft) {
        int[] temp = new int[array.length];
        if (isLeft) {
            System.arraycopy(array, 1, temp, 0, array.length - 1);
            temp[array.length - 1] = array[0];
        } else {
            System.arraycopy(array, 0, temp, 1, array.length - 1);
            temp[0] = array[array.length - 1];
        }

        return temp;
    }

    /**
     * Always rotates left, like swap(array, true).
     */
    public boolean[] swap(boolean[] array) {
        boolean[] temp = new boolean[array.length];
        System.arraycopy(array, 1, temp, 0, array.length - 1);
        temp[array.length - 1] = array[0];
        return temp;
    }

    public static String[] List2Array(List<String> oList) {
        String[] oArray = oList.toArray(new String[0]);
        return oArray;
    }
}
