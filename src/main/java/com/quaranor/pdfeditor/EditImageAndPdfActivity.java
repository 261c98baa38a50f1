/*
 * Shows one page at a time of a PDF or of picked images, lets the user place text, date,
 * profile-field, icon and signature stickers on it, and writes every page back out as a new PDF.
 * Pages live as bitmaps in bitmaps, the page on screen is custmocardimg inside Mainrellayout, and
 * each sticker is an AutofitCusTextView added to the static frame_output, with a matching entry
 * appended to the static array_lock that feeds Setlock_list. Moving to another page with Yes, or
 * saving, first clears all sticker borders, then draws Mainrellayout with onsave into a trimmed
 * bitmap 1080 pixels wide and stores it at pagepos, so the stickers become part of the page image.
 * Image stickers need AppHelper.dra set just before AddImageSticker runs, and stickers are found
 * again only by their text. Saving runs SavePdfTask, which puts each bitmap on its own iText page
 * and, when checkpdf ends true, opens PDFReaderActivity and closes this screen.
 */
package com.quaranor.pdfeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.simplify.ink.InkView;
import com.quaranor.pdfeditor.MyStickerView.AutofitCusTextView;
import com.quaranor.pdfeditor.MyStickerView.HelperImgFunctions;
import com.quaranor.pdfeditor.MyStickerView.MainStickerView;
import com.quaranor.pdfeditor.MyStickerView.TextStickerDetail;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The activity registers itself as the touch listener of every sticker it creates, so a touch on
 * any sticker reaches onTouchDown, which clears selection borders first.
 */
public class EditImageAndPdfActivity extends AppCompatActivity implements AutofitCusTextView.TouchEventListener, MainStickerView.TouchEventListener {
    /**
     * Holds every sticker view of the page on screen. It is static so the static helpers below
     * (setlockclick, removeImageViewControll, getbitmapimg, setbitmapimg) can walk its children.
     */
    static RelativeLayout frame_output;
    /**
     * Set in onCreate to the running instance; pdfToBitmap uses it as the toast context from its
     * worker thread.
     */
    public static Activity edit_pdf_activity;
    /**
     * The sticker view most recently created by AddSticker or AddImageSticker; each new sticker
     * reassigns it.
     */
    static AutofitCusTextView rl;
    /**
     * Horizontal list of array_lock entries. AddSticker, AddImageSticker, deleteItem, the item
     * click and the page dialogs bind a fresh LockListAdapter after they change the list.
     */
    static HorizontalListView Setlock_list;
    LinearLayout signature_btn, addtext_btn, date_btn, icons_btn, profile_btn;
    /**
     * Shows the page at pagepos. Every bitmap set on it here first passes through compress_img, so
     * it is 1080 pixels wide.
     */
    public static ImageView custmocardimg;
    ImageView left_btn, right_btn;
    /**
     * listFile holds the signature image files from getallImages, sorted newest first.
     * FilePathStrings and FileNameStrings hold their paths and names in the same order, and a
     * position in the signature grid indexes FilePathStrings.
     */
    public static File[] listFile = new File[0];
    public static String[] FilePathStrings;
    public static ArrayList<String> FileNameStrings = new ArrayList<>();
    RecyclerView Signature_recycler_view;
    static File destination;
    DialogImageListAdapter dialogImageListAdapter;
    ImageView colorim;

    /**
     * The view that onsave draws into a page bitmap. Tapping its empty area clears every sticker
     * border.
     */
    public static RelativeLayout Mainrellayout;

    EditText Addtext;
    RelativeLayout donebtnrel;
    RelativeLayout mainrel;
    ZoomLayout ll_output;
    InkView mSignatureView;
    Bitmap signature;
    /**
     * Added to each new signature's sticker text so every signature in this activity gets its own
     * text. That matters because deleteItem and setlockclick find entries only by text.
     */
    int sigcount = 0;


    /**
     * Index into bitmaps of the page on screen. Only the left and right page dialogs change it.
     */
    int pagepos = 0;
    /**
     * 0 makes AddSticker and AddImageSticker add a new view. 1 makes them overwrite the info of
     * the last child of frame_output and then reset the value to 0.
     */
    static int sticker_value;
    String sticker_text;
    /**
     * One bitmap per page. On the picked-images path it is the same list object as
     * AppHelper.pickbitmaps, so set calls here change that list too.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    Bitmap saveimg, drawing;
    SavePdfTask savePdfTask;
    LoadPdfTask loadPdfTask;
    ProgressDialog pDialog;
    /**
     * Set true only when a PDF write completes. SavePdfTask reads it to choose between opening the
     * reader and showing an error.
     */
    boolean checkpdf = false;
    Dialog dialog;
    String title_name;
    Animation push_animation;
    File pdfFile;
    /**
     * After the first profile is picked, later openings of the profile dialog go straight to the
     * details of profile_num.
     */
    boolean selectprofile = false;
    int profile_num = 0;

    /**
     * One entry per sticker added on the current page, keyed by the sticker's text. The list is
     * static, so onCreate clears it to drop entries left by an earlier instance, and the Yes
     * actions of the page dialogs clear it when they burn the stickers into the page.
     */
    public static ArrayList<LockListClass> array_lock = new ArrayList<>();
    static LockListClass lockListClass;
    TextView full_name, first_name, middle_name, last_name, street1, street2, city, state, zip_code, country, email, Mobile_no, fax_no, birthdate, today_date, add_note;
    /**
     * Profiles from the database in reversed order. Click positions in the profile grid index this
     * list.
     */
    public static ArrayList<ProfileDataClass> profile = new ArrayList<ProfileDataClass>();
    public static RecyclerView Profile_list_recycler_view;
    RelativeLayout profile_list_rel, detail_list_rel;
    LinearLayout addtxt, styletxt, textback, colortxt;
    RelativeLayout rl_TextColor, rltv_TextColor_close;
    RelativeLayout textleyout, fontstyleleyout, rltv_txttype_close;
    RecyclerView rv_font_list;
    String[] stringarray_fontlist, stringarray_typeface;
    FontAdapter fontAdapter;
    ColorSeekBar colorSeekbar_TextColor, Seekbar_Signature_Color;
    ImageView color_box, d1, d2, d3, d4, d5, d6, d7;
    AssetManager assets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try. A failure at any step leaves the activity open with
        // a toast, and no step after the failing one runs, so later listeners stay unset.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit_image_and_pdf);
            // Stored before any loading starts so pdfToBitmap's toasts have a context.
            edit_pdf_activity = this;
            assets = this.getAssets();
            // array_lock is static and may still hold entries from an earlier visit to this
            // screen.
            array_lock.clear();
            bitmaps.clear();
            checkpdf = false;
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            ll_output = findViewById(R.id.ll_output);
            donebtnrel = findViewById(R.id.donebtnrel);
            frame_output = findViewById(R.id.frame_output);
            mainrel = findViewById(R.id.mainrel);
            Mainrellayout = findViewById(R.id.Mainrellayout);
            Setlock_list = findViewById(R.id.Setlock_list);

            signature_btn = findViewById(R.id.signature_btn);
            addtext_btn = findViewById(R.id.addtext_btn);
            date_btn = findViewById(R.id.date_btn);
            icons_btn = findViewById(R.id.icons_btn);
            profile_btn = findViewById(R.id.profile_btn);

            Mainrellayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImageViewControll();
                }
            });

            custmocardimg = findViewById(R.id.custmocardimg);
            left_btn = findViewById(R.id.left_btn);
            right_btn = findViewById(R.id.right_btn);

            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftshowAlertDialog();
                }
            });
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightshowAlertDialog();
                }
            });

            // The three sources are checked in this order, and only the first flag that is set is
            // used. On the two PDF paths the pages load asynchronously, so bitmaps is still empty
            // at the visibility check below. LoadPdfTask.onPostExecute sets the buttons
            // again once pages exist.
            if (AppHelper.recent) {
                // A missing extra makes new File(null) throw, and the catch below reports the file
                // as unsupported.
                String path = getIntent().getStringExtra("path");
                pdfFile = new File(path);
                // Only the parent folder is created here. If the file itself is absent,
                // pdfToBitmap catches the failed open, bitmaps stays empty, and LoadPdfTask
                // reports the file as unsupported.
                if (!pdfFile.getParentFile().exists())
                    pdfFile.getParentFile().mkdirs();
                loadPdfTask = new LoadPdfTask();
                loadPdfTask.execute();
            } else if (AppHelper.selectimgepdf) {
                // This shares the list instead of copying it. An empty pick makes get(0) throw,
                // which lands in the catch below.
                bitmaps = AppHelper.pickbitmaps;
                custmocardimg.setImageBitmap(compress_img(bitmaps.get(0)));
            } else if (AppHelper.selectpdf) {
                String pditem = AppHelper.pdfpath;
                pdfFile = new File(pditem);
                if (!pdfFile.getParentFile().exists())
                    pdfFile.getParentFile().mkdirs();
                loadPdfTask = new LoadPdfTask();
                loadPdfTask.execute();
            }
            // With zero or one page neither arrow shows. With more pages only the right arrow
            // shows, because page 0 is on screen.
            if (bitmaps.size() == 0) {
                left_btn.setVisibility(View.GONE);
                right_btn.setVisibility(View.GONE);
            } else if (bitmaps.size() == 1) {
                left_btn.setVisibility(View.GONE);
                right_btn.setVisibility(View.GONE);
            } else {
                left_btn.setVisibility(View.GONE);
                right_btn.setVisibility(View.VISIBLE);
            }


            addtxt = findViewById(R.id.addtxt);
            colortxt = findViewById(R.id.colortxt);
            styletxt = findViewById(R.id.styletxt);
            textback = findViewById(R.id.textback);
            rl_TextColor = findViewById(R.id.rl_TextColor);
            rltv_TextColor_close = findViewById(R.id.rltv_TextColor_close);

            fontstyleleyout = findViewById(R.id.fontstyleleyout);
            rltv_txttype_close = findViewById(R.id.rltv_txttype_close);
            rv_font_list = findViewById(R.id.rv_font_list);
            colorSeekbar_TextColor = findViewById(R.id.colorSeekbar_TextColor);
            color_box = findViewById(R.id.color_box);

            textleyout = findViewById(R.id.textleyout);

            addtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 makes the next sticker a new view instead of a replacement of the last
                    // one.
                    sticker_value = 0;
                    AddTextScreen();
                    rl_TextColor.setVisibility(View.GONE);
                    if (fontstyleleyout.getVisibility() == View.VISIBLE) {
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                    }

                    EditImageAndPdfActivity.collapse(fontstyleleyout);
                }
            });

            // Builds the font list from assets and hooks up the color bar. Both act only on
            // stickers whose border is visible.
            openTextStyleLayout();
            settextclor();

            Setlock_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    removeImageViewControll();
                    // The tapped entry's text is the key that setlockclick compares with each
                    // sticker's text to select it in frame_output.
                    String cstr = array_lock.get(position).stickertext;
                    setlockclick(cstr);
                    AppHelper.select_txt = cstr;
                    // A fresh adapter is bound after AppHelper.select_txt changes, so the list is
                    // drawn again.
                    LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
                    Setlock_list.setAdapter(lockListAdapter);
                }
            });

            signature_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(fontstyleleyout);
                    EditImageAndPdfActivity.collapse(textleyout);
                    signature_dialog();
                }
            });
            addtext_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text panel toggles. When it is visible, it and the font panel collapse.
                    // When it is hidden, the color and font panels close before it expands.
                    if (textleyout.getVisibility() == View.VISIBLE) {
                        EditImageAndPdfActivity.collapse(textleyout);
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                    } else {
                        EditImageAndPdfActivity.collapse(rl_TextColor);
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                        EditImageAndPdfActivity.expand(textleyout);
                    }
                }
            });
            textback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(textleyout);
                }
            });

            colortxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the color panel is already visible, only the text and font panels
                    // collapse and the color panel stays open. rltv_TextColor_close is the way to
                    // close it.
                    if (rl_TextColor.getVisibility() == View.VISIBLE) {

                        EditImageAndPdfActivity.collapse(textleyout);
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                    } else {
                        EditImageAndPdfActivity.collapse(textleyout);
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                        EditImageAndPdfActivity.expand(rl_TextColor);
                    }

                }
            });
            rltv_TextColor_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(rl_TextColor);
                }
            });

            styletxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The font panel toggles, and the text panel collapses either way.
                    if (fontstyleleyout.getVisibility() == View.VISIBLE) {
                        EditImageAndPdfActivity.collapse(fontstyleleyout);
                        EditImageAndPdfActivity.collapse(textleyout);
                    } else {
                        EditImageAndPdfActivity.expand(fontstyleleyout);
                        EditImageAndPdfActivity.collapse(textleyout);
                    }

                }
            });
            rltv_txttype_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(fontstyleleyout);
                }
            });

            date_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(textleyout);
                    AddDate();
                }
            });
            icons_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(textleyout);
                    AddIcon();
                }
            });
            profile_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageAndPdfActivity.collapse(textleyout);
                    openProfile();
                }
            });

            donebtnrel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button only animates and hands off. Saving starts from saveDialog.
                    v.startAnimation(push_animation);
                    // Borders are cleared first so no selection frame is drawn into the page
                    // image.
                    removeImageViewControll();

                    saveDialog();
                }
            });

            // Binds the empty lock list at start so Setlock_list has an adapter before any sticker
            // exists.
            LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
            Setlock_list.setAdapter(lockListAdapter);
        } catch (Exception e) {
            // Any failure in setup ends here. The activity stays open with whatever was set before
            // the failure.
            Toast.makeText(this, "file not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the PDF at pdfFile into bitmaps behind a progress dialog that cannot be cancelled, then
     * shows the first page.
     */
    public class LoadPdfTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is shared with SavePdfTask. Each task creates its own dialog and overwrites
            // the field.
            pDialog = new ProgressDialog(EditImageAndPdfActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            // Fills bitmaps on the worker thread. The return value is unused; onPostExecute reads
            // the pages from the field.
            pdfToBitmap(pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Shows page 0 and sets the arrows by page count. A PDF that gave no page goes to
                // the else branch and is reported as unsupported.
                if (bitmaps.size() > 0) {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(0)));
                    if (bitmaps.size() == 0) {
                        left_btn.setVisibility(View.GONE);
                        right_btn.setVisibility(View.GONE);
                    } else if (bitmaps.size() == 1) {
                        left_btn.setVisibility(View.GONE);
                        right_btn.setVisibility(View.GONE);
                    } else {
                        left_btn.setVisibility(View.GONE);
                        right_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    pDialog.dismiss();
                    Toast.makeText(EditImageAndPdfActivity.this, "File not Supported", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                pDialog.dismiss();
                Toast.makeText(EditImageAndPdfActivity.this, "File not Supported", Toast.LENGTH_SHORT).show();
            }

            // Runs after every branch, so the dialog is also dismissed when loading succeeds.
            pDialog.dismiss();
        }
    }

    /**
     * With sticker_value 1, an empty sticker_text only shows a warning; the text dialog opens in
     * every case.
     */
    public void AddTextScreen() {
        if (sticker_value == 1) {
            if (sticker_text.equals("")) {
                MDToast.makeText(this, "Sorry no text", MDToast.LENGTH_SHORT, 3).show();
            }
        }
        opendialog();
    }

    /**
     * Both filled-in branches add the entered text through AddSticker, which pads it. An empty
     * field only shows a toast. The dialog closes after done in all three cases.
     */
    public void opendialog() {
        final Dialog dialog =
                new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);

        dialog.setContentView(R.layout.add_txt);

        final EditText Addtext = dialog.findViewById(R.id.Addtext);
        TextView closebtn = dialog.findViewById(R.id.closebtn);
        TextView donebtn = dialog.findViewById(R.id.donebtn);


        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sticker_value == 0 && Addtext.getText().length() != 0) {
                    String str = Addtext.getText().toString();
                    AddSticker(str);
                } else if (sticker_value == 1 && Addtext.getText().length() != 0) {
                    String str = Addtext.getText().toString();

                    AddSticker(str);
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void openTextStyleLayout() {
        stringarray_fontlist = new String[16];
        AssetManager assetManager = getAssets();
        try {
            // Lists the names in the assets folder font. If listing throws, the preset array of 16
            // nulls stays, and the loop below turns each null into the string font/null.
            stringarray_fontlist = assetManager.list("font");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each name gets the prefix font/, making the asset paths that FontAdapter shows and
        // setTextFonts applies. The array stays parallel to stringarray_fontlist.
        stringarray_typeface = new String[stringarray_fontlist.length];
        for (int i = 0; i < stringarray_fontlist.length; i++) {
            stringarray_typeface[i] = ("font/" + stringarray_fontlist[i]);
        }
        rv_font_list.hasFixedSize();
        rv_font_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new FontAdapter(this, stringarray_typeface);
        rv_font_list.setAdapter(fontAdapter);
        rv_font_list.addOnItemTouchListener(
                new RecyclerItemClickListener(this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The clicked position indexes stringarray_typeface, the same array the
                        // adapter was built from.
                        setTextFonts(stringarray_typeface[position]);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * A visible border marks a selected sticker. The font goes to every AutofitCusTextView child
     * whose border shows, and other child types are skipped.
     */
    private void setTextFonts(String s) {
        int childCount = frame_output.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = frame_output.getChildAt(i);
            if (child instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) child).getBorderVisibility()) {
                    ((AutofitCusTextView) child).setTextFont(s);

                }
            }
        }
    }

    /**
     * Each color change recolors the bordered text stickers through updateColor and paints
     * color_box in the same color as a preview.
     */
    public void settextclor() {
        colorSeekbar_TextColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                updateColor(color);
                color_box.setBackgroundColor(color);
            }
        });


    }

    public void signature_dialog() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_signature);
        Signature_recycler_view = dialog.findViewById(R.id.Signature_recycler_view);
        RelativeLayout addnewsign = dialog.findViewById(R.id.addnewsign);

        // getallImages must run before setrecyclerview because the grid is built from
        // FilePathStrings. Clicks read the same array, so positions follow the newest-first order.
        getallImages();

        setrecyclerview();

        addnewsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawing a new signature opens its own dialog, and this one closes.
                AddSignature();
                dialog.cancel();
            }
        });

        Signature_recycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(this, Signature_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The image file is loaded into AppHelper.dra, which AddImageSticker
                        // stores in the sticker's lock entry. The text ss plus the position names
                        // the sticker, e.g. ss0 for the newest file.
                        Drawable drawable = Drawable.createFromPath(FilePathStrings[position]);
                        AppHelper.dra = drawable;
                        AddImageSticker("ss" + position);
                        dialog.cancel();

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        dialog.show();

    }

    /**
     * With no saved signature files no layout manager or adapter is set, so the grid stays empty.
     */
    public void setrecyclerview() {
        if (FilePathStrings.length != 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            Signature_recycler_view.setLayoutManager(layoutManager);
            dialogImageListAdapter = new DialogImageListAdapter(this, FilePathStrings);
            Signature_recycler_view.setAdapter(dialogImageListAdapter);
        }
    }

    /**
     * Creates the signature folder under external storage if it is missing, then rebuilds the
     * static file arrays from its contents.
     */
    public void getallImages() {
        destination = new File(Environment.getExternalStorageDirectory() + AppHelper.Imagefolderpath);
        if (!destination.exists()) {
            destination.mkdirs();
        }

        if (destination.isDirectory()) {
            listFile = destination.listFiles();

            // Sort the files by the date last modified.
            Arrays.sort(listFile, new Comparator<File>() {

                // Sorts by lastModified, newest first: files modified at 300 and 100 come out as
                // 300 then 100, and equal times keep no particular order.
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }

                }
            });

            // Both arrays are rebuilt on every call, so a file removed from the folder drops out
            // of the grid.
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<String>(listFile.length);
            for (int i = 0; i < listFile.length; i++) {

                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }
    }

    public void AddSignature() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.signaturedialog);
        colorim = dialog.findViewById(R.id.colorim);
        mSignatureView = dialog.findViewById(R.id.signaturepad);
        Seekbar_Signature_Color = dialog.findViewById(R.id.Seekbar_Signature_Color);
        // The pad starts in black with strokes between 1.5 and 6. The color bar below changes the
        // pen and the colorim swatch together.
        mSignatureView.setColor(getResources().getColor(android.R.color.black));
        mSignatureView.setMinStrokeWidth(1.5f);
        mSignatureView.setMaxStrokeWidth(6f);

        Seekbar_Signature_Color.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                mSignatureView.setColor(color);
                colorim.setBackgroundColor(color);
            }
        });


        ImageView clearrel = dialog.findViewById(R.id.clearrel);
        ImageView okbtnsign = dialog.findViewById(R.id.okbtnsign);

        dialog.show();
        clearrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSignatureView.clear();
            }
        });

        okbtnsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pad's bitmap becomes the drawable that AddImageSticker records. sigcount
                // then rises so the next signature gets a new name, e.g. signaturecont0 then
                // signaturecont1.
                signature = mSignatureView.getBitmap();
                Drawable drawable = new BitmapDrawable(getResources(), signature);
                AppHelper.dra = drawable;
                AddImageSticker("signaturecont" + sigcount);
                sigcount++;

                dialog.dismiss();
            }
        });

    }

    /**
     * Offers seven renderings of the current moment in the device locale: SHORT, MEDIUM, LONG and
     * FULL dates, plus three date-time forms. The editable field starts with the SHORT date, and a
     * tap on any row overwrites it.
     */
    public void AddDate() {
        final Dialog dialog =
                new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);

        dialog.setContentView(R.layout.add_date);
        TextView dialogtitletxt = dialog.findViewById(R.id.dialogtitletxt);
        final EditText Displaytxt = dialog.findViewById(R.id.Displaytxt);
        TextView closebtn = dialog.findViewById(R.id.closebtn);
        TextView donebtn = dialog.findViewById(R.id.donebtn);

        RelativeLayout fom1 = dialog.findViewById(R.id.fom1);
        RelativeLayout fom2 = dialog.findViewById(R.id.fom2);
        RelativeLayout fom3 = dialog.findViewById(R.id.fom3);
        RelativeLayout fom4 = dialog.findViewById(R.id.fom4);
        RelativeLayout fom5 = dialog.findViewById(R.id.fom5);
        RelativeLayout fom6 = dialog.findViewById(R.id.fom6);
        RelativeLayout fom7 = dialog.findViewById(R.id.fom7);

        final TextView datefor1 = dialog.findViewById(R.id.datefor1);
        final TextView datefor2 = dialog.findViewById(R.id.datefor2);
        final TextView datefor3 = dialog.findViewById(R.id.datefor3);
        final TextView datefor4 = dialog.findViewById(R.id.datefor4);
        final TextView datefor5 = dialog.findViewById(R.id.datefor5);
        final TextView datefor6 = dialog.findViewById(R.id.datefor6);
        final TextView datefor7 = dialog.findViewById(R.id.datefor7);


        // The check icons are fields because uncheckboxfun reads them. It empties all seven before
        // the tapped row is checked.
        d1 = dialog.findViewById(R.id.d1);
        d2 = dialog.findViewById(R.id.d2);
        d3 = dialog.findViewById(R.id.d3);
        d4 = dialog.findViewById(R.id.d4);
        d5 = dialog.findViewById(R.id.d5);
        d6 = dialog.findViewById(R.id.d6);
        d7 = dialog.findViewById(R.id.d7);

        DateFormat fd1, fd2, fd3, fd4, fd5, fd6, fd7;
        // One Date is formatted seven ways, so every row shows the same instant.
        Date date = new Date();
        fd1 = DateFormat.getDateInstance(DateFormat.SHORT);
        fd2 = DateFormat.getDateInstance(DateFormat.MEDIUM);
        fd3 = DateFormat.getDateInstance(DateFormat.LONG);
        fd4 = DateFormat.getDateInstance(DateFormat.FULL);
        fd5 = DateFormat.getDateTimeInstance();
        fd6 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        fd7 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);


        datefor1.setText(fd1.format(date));
        Displaytxt.setText(fd1.format(date));
        datefor2.setText(fd2.format(date));
        datefor3.setText(fd3.format(date));
        datefor4.setText(fd4.format(date));
        datefor5.setText(fd5.format(date));
        datefor6.setText(fd6.format(date));
        datefor7.setText(fd7.format(date));


        fom1
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d1.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor1.getText().toString());
                    }
                });

        fom2
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d2.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor2.getText().toString());
                    }
                });

        fom3
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d3.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor3.getText().toString());
                    }
                });

        fom4
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d4.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor4.getText().toString());
                    }
                });

        fom5
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d5.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor5.getText().toString());
                    }
                });

        fom6
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d6.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor6.getText().toString());
                    }
                });

        fom7
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        uncheckboxfun();
                        d7.setImageResource(R.drawable.check);
                        Displaytxt.setText(datefor7.getText().toString());
                    }
                });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With sticker_value 0, the field's text becomes a text sticker, and the text
                // style panel opens so it can be styled at once.
                if (sticker_value == 0 && Displaytxt.getText().length() != 0) {
                    String str = Displaytxt.getText().toString();
                    AddSticker(str);
                    if (textleyout.getVisibility() != View.VISIBLE) {
                        EditImageAndPdfActivity.expand(textleyout);
                    }
                } else if (sticker_value == 1 && Displaytxt.getText().length() != 0) {
                    String str = Displaytxt.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Relies on AddDate having assigned d1 to d7 for the dialog on screen.
     */
    public void uncheckboxfun() {
        d1.setImageResource(R.drawable.checkboxempty);
        d2.setImageResource(R.drawable.checkboxempty);
        d3.setImageResource(R.drawable.checkboxempty);
        d4.setImageResource(R.drawable.checkboxempty);
        d5.setImageResource(R.drawable.checkboxempty);
        d6.setImageResource(R.drawable.checkboxempty);
        d7.setImageResource(R.drawable.checkboxempty);
    }

    /**
     * Each of the nine icons stores its drawable in AppHelper.dra before AddImageSticker and names
     * the sticker ic1 to ic9. Adding the same icon twice repeats its name, so deleteItem removes
     * the list entries of both copies together.
     */
    public void AddIcon() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_icons);
        ImageView ic1 = dialog.findViewById(R.id.ic1);
        ImageView ic2 = dialog.findViewById(R.id.ic2);
        ImageView ic3 = dialog.findViewById(R.id.ic3);
        ImageView ic4 = dialog.findViewById(R.id.ic4);
        ImageView ic5 = dialog.findViewById(R.id.ic5);
        ImageView ic6 = dialog.findViewById(R.id.ic6);
        ImageView ic7 = dialog.findViewById(R.id.ic7);
        ImageView ic8 = dialog.findViewById(R.id.ic8);
        ImageView ic9 = dialog.findViewById(R.id.ic9);

        ic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.dra = getResources().getDrawable(R.drawable.check_mark);
                AddImageSticker("ic1");
                dialog.cancel();
            }
        });
        ic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.uncheck_mark);
                AddImageSticker("ic2");
                dialog.cancel();
            }
        });
        ic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.circular);
                AddImageSticker("ic3");
                dialog.cancel();
            }
        });
        ic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.left_arrow);
                AddImageSticker("ic4");
                dialog.cancel();
            }
        });
        ic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.left_arrow_bold);
                AddImageSticker("ic5");
                dialog.cancel();
            }
        });
        ic6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.left_arrow_solid);
                AddImageSticker("ic6");
                dialog.cancel();
            }
        });
        ic7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.right_arrow);
                AddImageSticker("ic7");
                dialog.cancel();
            }
        });
        ic8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.right_arrow_bold);
                AddImageSticker("ic8");
                dialog.cancel();
            }
        });
        ic9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.dra = getResources().getDrawable(R.drawable.right_arrow_solid);
                AddImageSticker("ic9");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The profile list comes from DBHelper.getListonly and is reversed before display. The field
     * TextViews are kept in fields so setprofiledata can fill them. Each field row turns the text
     * shown for that field into a text sticker and closes the dialog.
     */
    public void openProfile() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_profile);

        TextView no_profile = dialog.findViewById(R.id.no_profile);
        profile_list_rel = dialog.findViewById(R.id.profile_list_rel);
        detail_list_rel = dialog.findViewById(R.id.detail_list_rel);
        TextView closebtn = dialog.findViewById(R.id.closebtn);
        // This local shadows the profile_btn field. It switches back from the details to the list.
        TextView profile_btn = dialog.findViewById(R.id.profile_btn);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile_list_rel.setVisibility(View.VISIBLE);
                detail_list_rel.setVisibility(View.GONE);
            }
        });

        Profile_list_recycler_view = dialog.findViewById(R.id.Profile_list_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        Profile_list_recycler_view.setLayoutManager(gridLayoutManager);
        DBHelper dbHelper = new DBHelper(this);
        // profile is bound to the database result on the next line, so the clear only empties the
        // previous list object.
        profile.clear();
        profile = (ArrayList<ProfileDataClass>) dbHelper.getListonly();
        Collections.reverse(profile);
        ProfileListAdapter_dialog profileListAdapterList = new ProfileListAdapter_dialog(this, profile);
        Profile_list_recycler_view.setAdapter(profileListAdapterList);
        LinearLayout fullname = dialog.findViewById(R.id.fullname);
        LinearLayout firstname = dialog.findViewById(R.id.firstname);
        LinearLayout middlename = dialog.findViewById(R.id.middlename);
        LinearLayout lastname = dialog.findViewById(R.id.lastname);
        LinearLayout Street_1 = dialog.findViewById(R.id.Street_1);
        LinearLayout Street_2 = dialog.findViewById(R.id.Street_2);
        LinearLayout City = dialog.findViewById(R.id.City);
        LinearLayout State = dialog.findViewById(R.id.State);
        LinearLayout Zip_codes = dialog.findViewById(R.id.Zip_codes);
        LinearLayout Country = dialog.findViewById(R.id.Country);
        LinearLayout Email = dialog.findViewById(R.id.Email);
        LinearLayout Mobile = dialog.findViewById(R.id.Mobile);
        LinearLayout Fax = dialog.findViewById(R.id.Fax);
        LinearLayout Birth_Date = dialog.findViewById(R.id.Birth_Date);
        LinearLayout todaydate = dialog.findViewById(R.id.todaydate);
        LinearLayout Other = dialog.findViewById(R.id.Other);

        full_name = dialog.findViewById(R.id.full_name);
        first_name = dialog.findViewById(R.id.first_name);
        middle_name = dialog.findViewById(R.id.middle_name);
        last_name = dialog.findViewById(R.id.last_name);
        street1 = dialog.findViewById(R.id.street1);
        street2 = dialog.findViewById(R.id.street2);
        city = dialog.findViewById(R.id.city);
        state = dialog.findViewById(R.id.state);
        zip_code = dialog.findViewById(R.id.zip_code);
        country = dialog.findViewById(R.id.country);
        email = dialog.findViewById(R.id.email);
        Mobile_no = dialog.findViewById(R.id.Mobile_no);
        fax_no = dialog.findViewById(R.id.fax_no);
        birthdate = dialog.findViewById(R.id.birthdate);
        today_date = dialog.findViewById(R.id.today_date);
        add_note = dialog.findViewById(R.id.add_note);

        Profile_list_recycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(this, Profile_list_recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Saved so the next opening of this dialog shows the same profile's
                        // details.
                        profile_num = position;
                        setprofiledata(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

        // The empty-state text shows only when the database returned no profile.
        if (profile.size() == 0) {
            no_profile.setVisibility(View.VISIBLE);
        } else {
            no_profile.setVisibility(View.GONE);
        }

        // selectprofile stays true after the first pick, so reopening goes straight to the details
        // of profile_num.
        if (selectprofile) {
            setprofiledata(profile_num);
            profile_list_rel.setVisibility(View.GONE);
            detail_list_rel.setVisibility(View.VISIBLE);
        } else {
            profile_list_rel.setVisibility(View.VISIBLE);
            detail_list_rel.setVisibility(View.GONE);
        }

        fullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the TextView shows becomes the sticker, padded by AddSticker. A field
                // that setprofiledata never filled gives the layout's own text.
                String text_str = full_name.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        firstname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = first_name.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        middlename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = middle_name.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        lastname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = last_name.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Street_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = street1.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Street_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = street2.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = city.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = state.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Zip_codes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = zip_code.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });

        Country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = country.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = email.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = Mobile_no.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Fax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = fax_no.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Birth_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = birthdate.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        todaydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = today_date.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });
        Other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text_str = add_note.getText().toString();
                AddSticker(text_str);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Measures the view at its parent's width with free height to learn its full height. It then
     * animates the layout height from 1 up to that height over 500 ms. The parent must already be
     * laid out, since its width drives the measure.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: for a 300-pixel target, halfway gives 150. The last frame sets
                // WRAP_CONTENT, so the panel follows later content changes instead of staying at
                // the measured height.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to nothing over 500 ms and hides the view at the
     * end. At a quarter of the way a 300-pixel panel is 300 − 75 = 225. The height left in the
     * layout params is replaced when expand runs again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets GONE instead of setting height 0, so the view leaves the
                // layout.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Mirrors the background image of the bordered text sticker. getbitmapimg copies that drawable
     * into AppHelper.dra, but it leaves dra as it was when no sticker has a border. The drawable
     * must be a BitmapDrawable for the cast. The flipped copy replaces the array_lock entry at
     * AppHelper.unlockposition under AppHelper.select_txt, and setbitmapimg puts it back on the
     * bordered sticker.
     */
    public static void updateopendialog(Activity activity) {
        getbitmapimg();
        if (AppHelper.dra != null) {
            Flipbitmap = ((BitmapDrawable) AppHelper.dra).getBitmap();
            Flipbitmap = flip(Flipbitmap, FLIP_HORIZONTAL);
            AppHelper.dra = new BitmapDrawable(activity.getResources(), Flipbitmap);
            lockListClass = new LockListClass();
            lockListClass.stickertext = AppHelper.select_txt;
            lockListClass.icon = AppHelper.dra;
            array_lock.set(AppHelper.unlockposition, lockListClass);
            setbitmapimg();
        }
    }

    /**
     * The only flip type that flip handles.
     */
    public static final int FLIP_HORIZONTAL = 2;
    /**
     * Scratch bitmap holding the mirrored image in updateopendialog.
     */
    public static Bitmap Flipbitmap;

    /**
     * preScale(-1, 1) mirrors left to right. createBitmap with that matrix shifts the result back
     * into positive coordinates, so the output keeps d's size. Any type other than FLIP_HORIZONTAL
     * returns null.
     */
    public static Bitmap flip(Bitmap d, int type) {
        Matrix m = new Matrix();
        if (type == FLIP_HORIZONTAL) {
            m.preScale(-1, 1);
            return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);
        }
        return null;
    }

    /**
     * Removes every array_lock entry whose text equals cstr, so two stickers with the same text
     * lose their entries together. The sticker views are not touched here. If entries remain, the
     * last one becomes AppHelper.select_txt; an empty list leaves select_txt as it was.
     */
    public static void deleteItem(String cstr, Activity activity) {
        for (int i = 0; i < array_lock.size(); i++) {
            if (array_lock.get(i).stickertext.equals(cstr)) {
                // i steps back so the entry moved into this place is checked too.
                array_lock.remove(i--);
            }
        }
        if (array_lock.size() != 0) {
            AppHelper.select_txt = array_lock.get(array_lock.size() - 1).stickertext;
        }
        LockListAdapter lockListAdapter = new LockListAdapter(activity, array_lock);
        Setlock_list.setAdapter(lockListAdapter);
    }
    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap, trims the transparent margins,
     * then scales to 1080 pixels wide. The view must already be laid out, because a width or
     * height of 0 makes createBitmap throw.
     */
    private Bitmap onsave(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        bitmap = createTrimmedBitmap(bitmap);

        return compress_img(bitmap);
    }

    //crop the image by removing the empty space
    public Bitmap createTrimmedBitmap(Bitmap bmp) {

        // Finds the box around all non-zero pixels. A fresh ARGB_8888 bitmap starts fully
        // transparent (0), so anything drawn counts, opaque black included. The left edge is the
        // first column holding any non-zero pixel. The top is searched only from smallX rightward,
        // and the right and bottom edges are searched back toward those bounds. If every pixel is
        // 0, the bounds stay at 0, 0, imgWidth - 1, imgHeight - 1 and the whole bitmap comes back.
        // Example: a 100 × 80 bitmap with content in columns 10..59 and rows 5..39 gives smallX
        // 10, smallY 5, largeX 59, largeY 39, so the crop starts at (10, 5) and is 50 × 35.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = 0;
        int largeX = imgWidth - 1;
        int smallY = 0;
        int largeY = imgHeight - 1;

        // Row-major copy: pixel (x, y) sits at index x + y × imgWidth, the form every scan below
        // uses.
        int[] pixels = new int[imgWidth * imgHeight];
        bmp.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        outer:
        for (int xA = 0; xA < bmp.getWidth(); xA++) {
            for (int yA = 0; yA < bmp.getHeight(); yA++) {
                if (pixels[xA + (yA * imgWidth)] != 0) {
                    smallX = xA;
                    break outer;
                }
            }
        }
        outer:
        for (int yA = 0; yA < bmp.getHeight(); yA++) {
            for (int xA = smallX; xA < bmp.getWidth(); xA++) {
                if (pixels[xA + (yA * imgWidth)] != 0) {
                    smallY = yA;
                    break outer;
                }
            }
        }
        outer:
        for (int xA = bmp.getWidth() - 1; xA >= smallX; xA--) {
            for (int yA = bmp.getHeight() - 1; yA >= smallY; yA--) {
                if (pixels[xA + (yA * imgWidth)] != 0) {
                    largeX = xA;
                    break outer;
                }
            }
        }
        outer:
        for (int yA = bmp.getHeight() - 1; yA >= smallY; yA--) {
            for (int xA = bmp.getWidth() - 1; xA >= smallX; xA--) {
                if (pixels[xA + (yA * imgWidth)] != 0) {
                    largeY = yA;
                    break outer;
                }
            }
        }

        // The +1 makes both bounds inclusive: columns 10 to 59 give a width of 50.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Every touch on a sticker first clears all borders, the touched sticker's included.
     */
    @Override
    public void onTouchDown(View view) {
        removeImageViewControll();
    }

    /**
     * Copies the background drawable of each bordered text sticker into AppHelper.dra. With
     * several bordered, the last in child order wins; with none, dra keeps its value.
     */
    public static void getbitmapimg() {
        int childCount = frame_output.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = frame_output.getChildAt(i);
            if (child instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) child).getBorderVisibility()) {
                    AppHelper.dra = ((AutofitCusTextView) child).getbgimg();
                }
            }
        }
    }

    /**
     * Sets AppHelper.dra as the background of every bordered text sticker.
     */
    public static void setbitmapimg() {
        int childCount = frame_output.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = frame_output.getChildAt(i);
            if (child instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) child).getBorderVisibility()) {
                    ((AutofitCusTextView) child).setbgimg(AppHelper.dra);
                }
            }
        }
    }

    /**
     * Only AutofitCusTextView children with a visible border take the color.
     */
    private void updateColor(int color) {
        int childCount = frame_output.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = frame_output.getChildAt(i);
            if (child instanceof AutofitCusTextView) {
                if (((AutofitCusTextView) child).getBorderVisibility()) {
                    ((AutofitCusTextView) child).setTextColor(color);
                }
            }
        }
    }
    public static void setlockclick(String cstr) {
        int childCount = frame_output.getChildCount();
        // Every child is cast to AutofitCusTextView without a type check, so any other view type
        // there throws ClassCastException. Only a child whose getText equals cstr exactly, padding
        // included, keeps its border and is brought to front. All others lose the border.
        for (int i = 0; i < childCount; i++) {

            View child = frame_output.getChildAt(i);
            ((AutofitCusTextView) child).setBorderVisibility(true);
            String str = ((AutofitCusTextView) child).getText();
            Log.e("acd", "cstr:" + cstr);
            Log.e("acd", "str:" + str);
            // cstr must not be null, since equals is called on it.
            if (cstr.equals(str)) {
                ((AutofitCusTextView) child).setBorderVisibility(true);
                child.bringToFront();
            } else {
                ((AutofitCusTextView) child).setBorderVisibility(false);
            }
        }
    }
    /**
     * Hides the borders of both sticker types. The save and page dialogs call it before onsave so
     * no selection frame ends up in a page image.
     */
    public static void removeImageViewControll() {
        int childCount = frame_output.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = frame_output.getChildAt(i);
            if (child instanceof AutofitCusTextView) {
                ((AutofitCusTextView) child).setBorderVisibility(false);
            }
            if (child instanceof MainStickerView) {
                ((MainStickerView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Pads short text, records it in array_lock with a null icon, and adds a 150 × 100 dp text
     * sticker at the top left with black text in textfont.ttf. Exceptions are caught and ignored,
     * so a failure shows nothing to the user.
     */
    public void AddSticker(String temp) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AppHelper.dra = null;
            // pad short text with spaces on both sides
            if (temp.length() < 12) {
                // Examples: Hello (5) gives v 7 and 3 spaces each side, 11 characters. Date (4)
                // gives v 8 and 4 each side, 12 characters. An 11-character text gives v 1 and one
                // trailing space. An empty string becomes 12 spaces. An odd v loses one space to
                // integer division.
                int v = 12 - temp.length();
                if (v != 1) {
                    for (int i = 0; i < v / 2; i++) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(temp);
                    for (int i = 0; i < v / 2; i++) {
                        stringBuilder.append(" ");
                    }
                } else {
                    stringBuilder.append(temp);
                    stringBuilder.append(" ");
                }

            } else {
                stringBuilder.append(temp);
            }
            temp = stringBuilder.toString();
            // The padded text is the sticker's key: select_txt, the lock entry and the view's text
            // all carry it, and setlockclick compares against it.
            AppHelper.select_txt = temp;
            AppHelper.img_bg = 0;

            removeImageViewControll();
            lockListClass = new LockListClass();
            lockListClass.stickertext = temp;
            lockListClass.icon = AppHelper.dra;
            array_lock.add(lockListClass);

            AppHelper.dra = null;
            // The setters below override the position, size, text, font, colors, background and
            // rotation given in this constructor.
            TextStickerDetail minfo = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0, 0, 200, 200, 0, "", 1);

            minfo.setPOS_X(0);
            minfo.setPOS_Y(0);
            minfo.setWIDTH(HelperImgFunctions.dpToPx(EditImageAndPdfActivity.this, 150));
            minfo.setHEIGHT(HelperImgFunctions.dpToPx(EditImageAndPdfActivity.this, 100));
            minfo.setTEXT(temp);
            minfo.setFONT_NAME("textfont.ttf");
            minfo.setTEXT_COLOR(Color.BLACK);
            minfo.setTEXT_ALPHA(100);
            minfo.setSHADOW_COLOR(Color.TRANSPARENT);

            minfo.setSHADOW_PROG(0);
            minfo.setBG_COLOR(0);

            minfo.setBG_DRAWABLE("0");
            minfo.setBG_ALPHA(255);
            minfo.setROTATION(0);

            // Replacement mode: the last child of frame_output takes the new info, and the mode
            // returns to adding new stickers.
            if (sticker_value == 1) {
                ((AutofitCusTextView) frame_output.getChildAt(frame_output.getChildCount() - 1)).setTextInfo(minfo);
                sticker_value = 0;
            } else {
                rl = new AutofitCusTextView(this);
                frame_output.addView(rl);
                rl.setTextInfo(minfo);
                // Registers this activity so a touch on the sticker reaches onTouchDown and clears
                // all borders.
                rl.setOnTouchCallbackListener(this);
                rl.setBorderVisibility(false);
            }
            LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
            Setlock_list.setAdapter(lockListAdapter);

        } catch (Exception e) {

        }
    }

    /**
     * The caller must set AppHelper.dra first. It goes into the lock entry's icon and is cleared
     * after the try, whether or not adding succeeded. The 100 × 100 dp sticker carries temp as its
     * text, so the name serves as the key for setlockclick and deleteItem.
     */
    public void AddImageSticker(String temp) {
        try {
            AppHelper.select_txt = temp;
            AppHelper.img_bg = 0;
            lockListClass = new LockListClass();
            lockListClass.stickertext = temp;
            lockListClass.icon = AppHelper.dra;
            array_lock.add(lockListClass);

            removeImageViewControll();
            TextStickerDetail minfo = new TextStickerDetail(1, "", "", Color.parseColor("#4149b6"), 100, Color.parseColor("#7641b6"), 5, "0", 0, 255, 0, 0, 200, 200, 0, "", 1);

            minfo.setPOS_X(0);
            minfo.setPOS_Y(0);
            minfo.setWIDTH(HelperImgFunctions.dpToPx(EditImageAndPdfActivity.this, 100));
            minfo.setHEIGHT(HelperImgFunctions.dpToPx(EditImageAndPdfActivity.this, 100));
            minfo.setTEXT(temp);
            minfo.setFONT_NAME("textfont.ttf");
            // Transparent text keeps the key string, such as ic3 or signaturecont0, invisible on
            // the page.
            minfo.setTEXT_COLOR(Color.TRANSPARENT);
            minfo.setTEXT_ALPHA(100);
            minfo.setSHADOW_COLOR(Color.TRANSPARENT);

            minfo.setSHADOW_PROG(1);
            minfo.setBG_COLOR(0);

            minfo.setBG_DRAWABLE("0");
            minfo.setBG_ALPHA(255);
            minfo.setROTATION(0);

            if (sticker_value == 1) {
                ((AutofitCusTextView) frame_output.getChildAt(frame_output.getChildCount() - 1)).setTextInfo(minfo);
                sticker_value = 0;
            } else {
                rl = new AutofitCusTextView(this);
                frame_output.addView(rl);
                rl.setTextInfo(minfo);
                rl.setOnTouchCallbackListener(this);
                rl.setBorderVisibility(false);
            }
            LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
            Setlock_list.setAdapter(lockListAdapter);
        } catch (Exception e) {

        }
        AppHelper.dra = null;
    }


    /**
     * The save button needs a non-empty name. It draws the page on screen into bitmaps at pagepos
     * and removes every sticker view. It then shows each page in turn and draws it again, so every
     * page goes through the same trim and 1080-pixel scaling before SavePdfTask writes them under
     * that name.
     */
    public void saveDialog() {
        dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.save_dialog);
        TextView No_btn = dialog.findViewById(R.id.No_btn);
        TextView save_btn = dialog.findViewById(R.id.save_btn);

        Addtext = dialog.findViewById(R.id.Addtext);
        No_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                if (Addtext.getText().toString().equals("")) {
                    MDToast.makeText(EditImageAndPdfActivity.this, "Please Enter Name First", MDToast.LENGTH_SHORT, 3).show();
                } else {
                    // SelectPDFActivity.select_pdfActivity, when set, is finished before the write
                    // starts.
                    if (SelectPDFActivity.select_pdfActivity != null) {
                        SelectPDFActivity.select_pdfActivity.finish();
                    }
                    removeImageViewControll();
                    saveimg = onsave(Mainrellayout);

                    // The range check keeps an empty bitmaps list or a stale pagepos from throwing
                    // here.
                    if (bitmaps != null && pagepos >= 0 && pagepos < bitmaps.size()) {
                        bitmaps.set(pagepos, saveimg);
                    }
                    // The stickers are already part of the saved page, so their views go before
                    // the pages are drawn again without them.
                    frame_output.removeAllViewsInLayout();

                    for (int i = 0; i < bitmaps.size(); i++) {
                        custmocardimg.setImageBitmap(compress_img(bitmaps.get(i)));
                        // The scale is reset to 1 so each page is drawn without zoom.
                        mainrel.setScaleX(1.0f);
                        mainrel.setScaleY(1.0f);
                        drawing = onsave(Mainrellayout);
                        bitmaps.set(i, drawing);
                    }
                    title_name = Addtext.getText().toString();
                    savePdfTask = new SavePdfTask();
                    savePdfTask.execute();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Renders every page into bitmaps in page order, scaled by densityDpi / 108 in integer math.
     * At 480 dpi the factor is 4, so a 612 × 792 page becomes 2448 × 3168; at 420 dpi it is 3. A
     * page that fails is skipped with a toast, and later pages still load. If the file cannot be
     * opened, bitmaps stays as it was and only the stack trace is printed.
     */
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int width = getResources().getDisplayMetrics().densityDpi / 108 * page.getWidth();
                    int height = getResources().getDisplayMetrics().densityDpi / 108 * page.getHeight();
                    // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which counts at these
                    // sizes.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    try {
                        // With a null clip and transform, the whole page is scaled to fill the
                        // bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        bitmaps.add(bitmap);
                        page.close();
                    }catch (Exception e){
                        // Posted to the main thread: a toast from this worker thread throws.
                        runOnUiThread(() -> Toast.makeText(edit_pdf_activity, "file is very big", Toast.LENGTH_SHORT).show());
                    }

                } catch (Exception e) {
                    runOnUiThread(() -> Toast.makeText(edit_pdf_activity, "PDF is very Large.", Toast.LENGTH_SHORT).show());
                }
            }
            // Reached only when opening the file succeeded; per-page failures are caught inside
            // the loop.
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    public static String currentDate() {
        // Two-digit day, two-digit month and four-digit year, separated by hyphens, in the default
        // time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /**
     * Writes a one-page PDF whose page has exactly the bitmap's size, painted white, with the
     * bitmap at the origin. The output goes to AppHelper.PDFFiles under external storage, with
     * .pdf added when missing: report becomes report.pdf.
     */
    private void createPdf(Bitmap bitmap, String file_name) {
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(scaled, 0, 0, null);
        document.finishPage(page);

        destination = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        AppHelper.file_name = file_name;
        String targetPdf;
        if (file_name.endsWith(".pdf")) {
            targetPdf = Environment.getExternalStorageDirectory() + AppHelper.PDFFiles + "/" + file_name;
        } else {
            targetPdf = Environment.getExternalStorageDirectory() + AppHelper.PDFFiles + "/" + file_name + ".pdf";
        }
        File filePath = new File(targetPdf);
        try {
            // checkpdf records whether the write succeeded. AppHelper.lastsavepdf receives the
            // path either way.
            document.writeTo(new FileOutputStream(filePath));
            checkpdf = true;
        } catch (IOException e) {
            e.printStackTrace();
            checkpdf = false;
        }
        AppHelper.lastsavepdf = targetPdf;
        document.close();
    }

    /**
     * pos indexes the reversed profile list. Its row_id fetches the full record, and only the
     * first row returned is used. With no row the fields keep their previous text, though today's
     * date is refreshed in every case.
     */
    public void setprofiledata(int pos) {
        selectprofile = true;
        String profileid = profile.get(pos).row_id;
        DBHelper dbHelper = new DBHelper(this);
        ArrayList<ProfileDataClass> profileDataClass = (ArrayList<ProfileDataClass>) dbHelper.getListperson(profileid);

        if (profileDataClass.size() != 0) {
            full_name.setText(profileDataClass.get(0).fullname);
            first_name.setText(profileDataClass.get(0).firstname);
            middle_name.setText(profileDataClass.get(0).middlename);
            last_name.setText(profileDataClass.get(0).lastname);
            street1.setText(profileDataClass.get(0).street1);
            street2.setText(profileDataClass.get(0).street2);
            city.setText(profileDataClass.get(0).city);
            state.setText(profileDataClass.get(0).state);
            zip_code.setText(profileDataClass.get(0).zipcode);
            country.setText(profileDataClass.get(0).country);
            email.setText(profileDataClass.get(0).email);
            Mobile_no.setText(profileDataClass.get(0).phoneno);
            fax_no.setText(profileDataClass.get(0).faxno);
            birthdate.setText(profileDataClass.get(0).birthddate);
            add_note.setText(profileDataClass.get(0).othernotes);
        }
        today_date.setText(currentDate());

        profile_list_rel.setVisibility(View.GONE);
        detail_list_rel.setVisibility(View.VISIBLE);
    }

    /**
     * Yes saves the page on screen, stickers included, before going back; No goes back and leaves
     * bitmaps unchanged. From page 1 both land on page 0, hide the left arrow and show the right
     * one. On page 0 the same page is shown again.
     */
    public void leftshowAlertDialog() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.page_save_dialog);
        TextView Yes_del = dialog.findViewById(R.id.Yes_del);
        TextView No_del = dialog.findViewById(R.id.No_del);
        Yes_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageViewControll();
                saveimg = onsave(Mainrellayout);

                // pagepos must index an existing page; with an empty bitmaps list this set throws.
                bitmaps.set(pagepos, saveimg);
                frame_output.removeAllViewsInLayout();
                if (pagepos != 0) {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(pagepos - 1)));
                    pagepos = pagepos - 1;
                    if (pagepos == 0) {
                        left_btn.setVisibility(View.GONE);
                    }
                    right_btn.setVisibility(View.VISIBLE);
                } else {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(0)));
                    left_btn.setVisibility(View.GONE);
                    right_btn.setVisibility(View.VISIBLE);
                }
                // The stickers are now part of the saved page, so their list entries are dropped
                // too.
                array_lock.clear();
                LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
                Setlock_list.setAdapter(lockListAdapter);
                dialog.dismiss();
            }
        });
        No_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagepos != 0) {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(pagepos - 1)));
                    pagepos = pagepos - 1;
                    if (pagepos == 0) {
                        left_btn.setVisibility(View.GONE);
                    }
                    right_btn.setVisibility(View.VISIBLE);
                } else {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(0)));
                    left_btn.setVisibility(View.GONE);
                    right_btn.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Mirror of the left dialog. With three pages, moving on from pagepos 1 reaches 2, which
     * equals size − 1, so the right arrow hides and the left one shows. On the last page nothing
     * moves and only the arrows are reset.
     */
    public void rightshowAlertDialog() {
        final Dialog dialog = new Dialog(EditImageAndPdfActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.page_save_dialog);
        TextView Yes_del = dialog.findViewById(R.id.Yes_del);
        TextView No_del = dialog.findViewById(R.id.No_del);

        Yes_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageViewControll();
                saveimg = onsave(Mainrellayout);

                bitmaps.set(pagepos, saveimg);
                frame_output.removeAllViewsInLayout();
                if (pagepos != bitmaps.size() - 1) {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(pagepos + 1)));
                    pagepos = pagepos + 1;

                    if (pagepos == bitmaps.size() - 1) {
                        right_btn.setVisibility(View.GONE);
                    }
                    left_btn.setVisibility(View.VISIBLE);
                } else {
                    left_btn.setVisibility(View.VISIBLE);
                    right_btn.setVisibility(View.GONE);
                }

                // As on the left side, the entries go because their stickers were burned into the
                // saved page.
                array_lock.clear();
                LockListAdapter lockListAdapter = new LockListAdapter(EditImageAndPdfActivity.this, array_lock);
                Setlock_list.setAdapter(lockListAdapter);
                dialog.dismiss();
            }
        });
        No_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagepos != bitmaps.size() - 1) {
                    custmocardimg.setImageBitmap(compress_img(bitmaps.get(pagepos + 1)));
                    pagepos = pagepos + 1;

                    if (pagepos == bitmaps.size() - 1) {
                        right_btn.setVisibility(View.GONE);
                    }
                    left_btn.setVisibility(View.VISIBLE);
                } else {
                    left_btn.setVisibility(View.VISIBLE);
                    right_btn.setVisibility(View.GONE);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the PDF off the main thread from bitmaps and title_name. With an empty title nothing
     * is written and checkpdf keeps its earlier value. onPostExecute opens the reader and finishes
     * this activity only when checkpdf is true; otherwise it says so and shows the current page again.
     */
    public class SavePdfTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditImageAndPdfActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            // CreatePDF is skipped for an empty name, so checkpdf keeps whatever value it had
            // before.
            if (!title_name.equals("")) {
                CreatePDF(title_name);
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (checkpdf) {
                // The reader opens before this activity finishes.
                PDFReaderScreen();
                finish();
            } else {
                MDToast.makeText(EditImageAndPdfActivity.this, "PDF not saved", MDToast.LENGTH_SHORT, 3).show();
                // Shows the page at pagepos again. It is now the image saved by saveDialog, since
                // the sticker views were removed.
                custmocardimg.setImageBitmap(compress_img(bitmaps.get(pagepos)));
            }
        }
    }

    /**
     * Builds the output path the same way createPdf does, stores it in AppHelper.pdfpath before
     * writing, and writes one page per bitmap through iText. checkpdf becomes true only after
     * close returns; any exception sets it false.
     */
    private void CreatePDF(String save_file_name) {

        try {
            destination = new File(Environment.getExternalStorageDirectory() + AppHelper.PDFFiles);
            if (!destination.exists()) {
                destination.mkdirs();
            }


            String fpathKey = "";
            if (save_file_name.endsWith(".pdf")) {
                fpathKey = Environment.getExternalStorageDirectory() + AppHelper.PDFFiles + "/" + save_file_name;
            } else {
                fpathKey = Environment.getExternalStorageDirectory() + AppHelper.PDFFiles + "/" + save_file_name + ".pdf";
            }

            File file = new File(fpathKey);

            AppHelper.pdfpath = fpathKey;
            // step 1
            Document document = new Document();
            // step 2
            PdfWriter.getInstance(document, new FileOutputStream(fpathKey));
            // step 3
            document.open();
            // step 4

            addContent(document);


            // step 5
            document.close();
            checkpdf = true;
        } catch (Exception e) {
            e.toString();
            checkpdf = false;
        }
    }

    /**
     * An empty paragraph opens the document, then each bitmap gets a new page holding its PNG
     * bytes scaled to fit inside the margins. If encoding or image creation fails, that page gets
     * an empty paragraph and the loop goes on.
     */
    private void addContent(Document document) throws DocumentException {

            Paragraph paragraph = new Paragraph();
        document.add(paragraph);
            if (bitmaps.size() > 0) {
            for (int i=0;i<bitmaps.size();i++) {
                Bitmap bitmap1 = bitmaps.get(i);
                document.newPage();
                Paragraph paragraph1 = new Paragraph();
                try {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);


                    Image image = Image.getInstance(stream.toByteArray());
                    // scaleToFit keeps the aspect ratio, so a tall page image is limited by the
                    // height between the margins and a wide one by the width.
                    image.scaleToFit((document.getPageSize().getWidth() - document
                            .leftMargin() - document.rightMargin()), document
                            .getPageSize().getHeight()
                            - document.topMargin() - document.bottomMargin());
                    paragraph1.add(image);


                } catch (Exception ex) {
                    ex.toString();
                }
                document.add(paragraph1);
            }
        }
    }

    /**
     * Scales to a fixed width of 1080 pixels, keeping the height in proportion: 2448 × 3168 gives
     * 3168 × 1080 / 2448 = 1397.6, truncated to 1397. Smaller images are scaled up the same way.
     */
    public Bitmap compress_img(Bitmap b) {
        int w=1080;
        int k = (int) (b.getHeight() * (1080.0 /b.getWidth()));
        return Bitmap.createScaledBitmap(b, w, k, true);
    }
    /**
     * Leaving writes nothing: stickers and page edits not saved through saveDialog are dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Required by the sticker touch interfaces; releasing a touch needs no action here.
     */
    @Override
    public void onTouchUp(View view) {
    }


    private void BackScreen() {
        finish();
    }


    /**
     * Edit, double-tap and delete callbacks from stickers are accepted and ignored here.
     */
    @Override
    public void onEdit(View view, String cstr) {

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onDelete() {

    }

    private void PDFReaderScreen() {
        EUGeneralHelper.is_come_from_my_work = false;
        Intent intent = new Intent(this, PDFReaderActivity.class);
        startActivity(intent);
    }



}
