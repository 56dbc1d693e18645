package jp.co.zennolor.pstc.ocr.drvlic;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
