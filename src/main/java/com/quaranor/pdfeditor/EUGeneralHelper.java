/*
 * Static holders for ad unit ids and for one flag that tells PDFReaderActivity where it was opened
 * from.
 */
package com.quaranor.pdfeditor;

/**
 * Ad ids filled by FireBaseInitializeApp from native-lib, and where the PDF reader was opened from.
 */
public class EUGeneralHelper {

    public static String ad_mob_pub_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_ad_id;
    public static String ad_mob_banner_rectangle_ad_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String ad_mob_open_ads_ad_id;

    /**
     * When false, leaving PDFReaderActivity opens MyWorkActivity before it finishes. When true, it
     * only finishes.
     */
    public static boolean is_come_from_my_work = false;
}
