/*
 * Connects the native library "gamelib" with Android services. It declares the native entry
 * points, and its helpers read static state that InitLib sets up: the asset manager, the context,
 * a 1024x1024 glyph atlas bitmap and a character-to-slot map. Those helpers do not check that
 * state, so InitLib must run before them. CheckStringTexture draws characters it has not seen
 * before into the atlas and returns, for each character, a slot index and a width. It also returns
 * a flag that says whether the bitmap changed. Other helpers cover asset bitmaps, storage checks,
 * soft-keyboard input and the callback object.
 */
package com.velnonex.gamelib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class GL2JNILib {
    private static AssetManager mgr = null;
    private static Hashtable<String, Typeface> m_font_type_face = new Hashtable<String, Typeface>();
    /**
     * Next free atlas slot, which is also the number of glyphs cached since the last reset.
     */
    private static int NowFontCache = 0;
    /**
     * Set by InitLib to 31 * 27 = 837 slots.
     */
    private static int MaxFontCache = 0;
    private static Bitmap FontTexture;
    private static final int FontTextureWidth = 1024;
    private static final int FontTextureHeight = 1024;
    /**
     * Columns per atlas row: 31 columns with a 33-pixel step use 1023 of the 1024 pixels.
     */
    private static final int FontXCache = 31;
    private static final int FontYCache = 27; // rows of fontSize + 5 pixels that fit in FontTextureHeight
    private static final int fontSize = 32;

    /**
     * Maps single-character strings to their atlas slot and is cleared whenever the atlas bitmap
     * is wiped.
     */
    private static Hashtable<String, Integer> m_Str2Index = new Hashtable<String, Integer>();
    private static Context mContext;
    private static SoundEng mSoundEng;

    public static VipCallback mVipCallBack;
    public static EditText mainEditBox;
    public static String gInputString;
    /**
     * When set, the next CheckStringTexture call reports a change even if it drew nothing, then
     * clears the flag.
     */
    public static boolean mbReCreateFontTexture = false;

    public static native void init(int width, int height);

    public static native void step(AssetManager assetManager);
    public static native void TouchUpdate(float x, float y,int count,int index);
    //设置是否允许登录
    public static native void setAllowLoginC(int nAllow);
    public static native void ImeUpdate(String sInputText);

    static {
        System.loadLibrary("gamelib");
    }

    /**
     * Empties the atlas and the character map and registers the single typeface that
     * CheckStringTexture draws with.
     */
    public static void InitLib(AssetManager tempmgr, Context tempContext) {
        mgr = tempmgr;
        mContext = tempContext;
        FontTexture = Bitmap.createBitmap(FontTextureWidth, FontTextureHeight, Bitmap.Config.ARGB_8888);
        FontTexture.eraseColor(0x00000000);
        NowFontCache = 0;
        m_Str2Index.clear();
        m_font_type_face.put("FOT-CometStd-B.otf", Typeface.createFromAsset(mgr, "FOT-CometStd-B.otf"));
        MaxFontCache = FontXCache * FontYCache;
    }

    public static void InitSoundEng(SoundEng tempSE) {
        mSoundEng = tempSE;
    }

    private void show(String filename) {
        System.out.println(filename);
    }

    private AssetManager GetAssetManager() {
        return mgr;
    }

    public static AssetManager GetAssetManagerS() {
        return mgr;
    }

    private SoundEng GetSoungEng() {
        return mSoundEng;
    }

    private Bitmap GetFrontTextrue() {
        return FontTexture;
    }

    /**
     * Returns a transparent 32x32 bitmap instead of null when the asset cannot be opened or
     * decoded, so callers always receive a bitmap.
     */
    private Bitmap LoadTexture(String filename) {
        Bitmap bitmap = null;
        try (InputStream stream = mgr.open(filename)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(fontSize, fontSize, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0x00000000);
        }
        return bitmap;
    }

    /**
     * Returns null for any name that was not registered in InitLib.
     */
    public static Typeface getTypeface(String strFace) {
        if (m_font_type_face.containsKey(strFace))
            return m_font_type_face.get(strFace);
        return null;
    }

    /**
     * For a string of length n, the returned array holds slot indices in [0, n), widths truncated
     * to int in [n, 2n), and a change flag at index 2n. For example, "ab" on an empty cache gives
     * {0, 1, wa, wb, 1}.
     */
    private int[] CheckStringTexture(String strCheck) {
        int nStringLength = strCheck.length();
        int[] nFontIndex = new int[nStringLength * 2 + 1];
        try {
            Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            textPaint.setTypeface(getTypeface("FOT-CometStd-B.otf"));
            textPaint.setTextSize(fontSize);
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(true);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);


            // Every uncached occurrence is counted, so "aa" with "a" uncached counts 2, which
            // makes the capacity check err on the side of resetting.
            int nNeedToCacheNum = 0;
            for (int i = 0; i < nStringLength; i++) {
                String str = strCheck.substring(i, i + 1);
                if (!m_Str2Index.containsKey(str)) {
                    nNeedToCacheNum ++;
                }
            }
            //如果超过最大缓存量，重置并重新缓存
            if (NowFontCache + nNeedToCacheNum > MaxFontCache) {
                // The reset happens before drawing so that this string's new glyphs are laid out
                // together; slot indices returned by earlier calls stop matching the bitmap.
                // Example: at slot 835 with 3 new glyphs, 838 > 837 triggers the reset.
                NowFontCache = 0;
                FontTexture.eraseColor(0x00000000);
                m_Str2Index.clear();
            }
            Canvas canvas = new Canvas(FontTexture);

            nFontIndex[nStringLength * 2] = 0;

            for (int i = 0; i < nStringLength; i++) {
                String str = strCheck.substring(i, i + 1);
                float nWidth = textPaint.measureText(str);
                // The width is measured for every character, cached or not, so the caller gets all
                // the advances.
                nFontIndex[nStringLength + i] = (int) nWidth;
                if (!m_Str2Index.containsKey(str)) {
                    // Slot s is drawn in column s % 31 at x = column * 33, with its baseline at
                    // (row + 1) * 37 where row = s / 31. For example, slot 40 gives column 9, x =
                    // 297, row 1 and baseline 74.
                    canvas.drawText(str, (NowFontCache % FontXCache) * (fontSize + 1), (NowFontCache - (NowFontCache % FontXCache)) / FontXCache * (fontSize + 5) + (fontSize + 5), textPaint);
                    m_Str2Index.put(str, NowFontCache);
                    nFontIndex[i] = NowFontCache;
                    NowFontCache++;
                    // The flag tells the caller that the bitmap gained at least one glyph during
                    // this call.
                    nFontIndex[nStringLength * 2] = 1;
                } else
                    nFontIndex[i] = m_Str2Index.get(str);
            }

            if (mbReCreateFontTexture == true) {
                nFontIndex[nStringLength * 2] = 1;
                mbReCreateFontTexture = false;
            }

        } catch (Exception e) {
            System.out.println("AndroidOpenGL : getStringTexture failed.\n" + e.toString());
        }
        return nFontIndex;
    }

    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * The returned path is the app's internal files directory in every case.
     */
    private String GetFilePath() {
        String strFilePath = mContext.getFilesDir().getPath();
        if (hasSDCardMounted()) {
            Environment.getExternalStorageDirectory();
        }
        return strFilePath;
    }

    /**
     * Returns -1 for a null path and uses File.getUsableSpace from API 9 onward. Below that it
     * returns 0 for a missing path, and otherwise multiplies block size by available blocks as
     * longs so large volumes do not overflow int.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        if (path == null) {
            return -1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        } else if (!path.exists()) {
            return 0;
        } else {
            StatFs stats = new StatFs(path.getPath());
            return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
        }
    }

    /**
     * mainEditBox must already be assigned. It is filled with the default text and input type,
     * made visible and focused, and the soft keyboard is requested; nothing happens if the input
     * method service is unavailable.
     */
    public void GetInputString(String strDefault, int nType) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            mainEditBox.setText(strDefault);
            mainEditBox.setInputType(nType);
            mainEditBox.setVisibility(View.VISIBLE);
            mainEditBox.requestFocus();
            imm.showSoftInput(mainEditBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Both forwarding methods require mVipCallBack to be assigned beforehand.
     */
    public void BuyVipByID(int nVipID) {
        mVipCallBack.callbackCall(nVipID);
    }

    public void UpdateGameServices(int nType, int nID, int nParam) {
        mVipCallBack.callbackServiceCall(nType, nID, nParam);
    }
}
