package obnonia.qlmobile.tools;

// Log output is switched off in this build; all methods do nothing.
public class L {
    /**
     * No method here reads this flag; every call below discards its arguments.
     */
    public static final boolean DEVELOPEMENT = false;

    public static void i(String MSG) {
    }

    public static void d(String MSG) {
    }

    public static void w(String MSG) {
    }

    public static void e(String MSG) {
    }

    public static void i(String TAG, String MSG) {
    }

    public static void d(String TAG, String MSG) {
    }

    public static void w(String TAG, String MSG) {
    }

    public static void e(String TAG, String MSG) {
    }
}
