package obnonia.qlmobile.tablet.zhaoyin.hk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
