/*
 * Keeps static fields that the screens set and read in turn in place of intent extras: file paths,
 * decoded bitmaps, mode flags and the current sticker selection. Being static, the values last for
 * the life of the process, and each screen sees whatever the last writer left.
 */
package com.quaranor.pdfeditor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * State the screens hand to each other. PDFFiles and Imagefolderpath are appended to the external
 * storage path, so they carry their own leading "/".
 */
public class AppHelper {

    public static String PDFFiles = "/PDFEditor/PDF";
    public static String Imagefolderpath = "/PDFEditor/Signature";

    public static String file_name;
    public static String pdfpath;
    public static String lastsavepdf;
    public static String savesignaturepath;

    public static Bitmap editimage;
    public static Bitmap cropimg;
    /**
     * MainActivity clears and refills this list on every pick. The bitmaps are full decodes and
     * stay in memory until the next pick clears them.
     */
    public static ArrayList<Bitmap> pickbitmaps = new ArrayList<>();
    public static int update_img_pos;

    public static boolean captureornot;
    public static boolean selectimgepdf;
    public static boolean selectpdf;
    public static boolean recent;

    /** Background drawable of the sticker being added or selected. */
    public static Drawable dra;
    /**
     * LockListAdapter compares this with each row's stickertext to choose the highlighted row.
     */
    public static String select_txt;
    public static int img_bg;
    public static int unlockposition;
}
