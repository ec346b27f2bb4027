/*
 * Downloads remote assets into per-kind folders under the app's private "assets" directory and
 * later serves them from there. Each cached file is named by base64URL of its URL plus the URL's
 * extension, so SYNCAsset and the show and load methods each derive the same path from the same
 * URL. The SYNC and sync wrappers fill the "icons", "fonts", "images" and "sounds" folders.
 * showIcon and showImage read those files through Picasso and fall back to the URL, while
 * loadTypeface needs its font already cached. All downloads go through one shared OkHttpClient.
 */
package com.evrobex.bibletrivia.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.bibletrivia.GameController;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AssetHelper {

    /**
     * Shared by every download. The static block builds it once with 10-second connect and write
     * timeouts and a 30-second read timeout.
     */
    public static OkHttpClient client;

    static {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static void SYNCIcon(String remoteUrl){
        SYNCAsset(remoteUrl, "icons");
    }
    public static void SYNCFont(String remoteUrl){
        SYNCAsset(remoteUrl, "fonts");
    }
    public static void SYNCImages(String remoteUrl){
        SYNCAsset(remoteUrl, "images");
    }
    public static void SYNCSounds(String remoteUrl){
        SYNCAsset(remoteUrl, "sounds");
    }

    /**
     * Blocks the calling thread, since execute() runs the request synchronously. It skips the
     * network when the target file already exists, so a cached asset is not downloaded again here;
     * a failed request or write only prints the stack trace.
     */
    public static void SYNCAsset(String remoteUrl, String targetFolder){
        try {
            // The extension is whatever follows the last dot: ".../logo.png" gives "png", and a
            // URL with no dot at all keeps the whole URL.
            int iLast = remoteUrl.lastIndexOf(".");
            String extension = remoteUrl.substring(iLast+1);
            String hashedFilename = base64URL(remoteUrl) + "."  + extension;
            Log.d("Asset Helper", hashedFilename);
            ContextWrapper cw = new ContextWrapper(GameController.getInstance().getApplicationContext());
            File assetsDir = cw.getDir("assets", Context.MODE_PRIVATE);

            // DOWNLOAD ASSET
            if(!assetsDir.exists()) {
                assetsDir.mkdir();
            }
            // Folders are created one level at a time with mkdir, so the assets directory has to
            // exist before the target subfolder is made.
            File targetDir = new File(assetsDir, targetFolder);
            if(!targetDir.exists()){
                targetDir.mkdir();
            }
            File downloadFile = new File(targetDir, hashedFilename);
            // ALREADY EXISTS - END
            if(downloadFile.exists()) return;

            Request.Builder builder = new Request.Builder();
            Request request = builder.url(remoteUrl).build();

            // Synchronous call. An IOException here, such as a timeout, goes to the outer catch
            // before any file has been created.
            Response response = client.newCall(request).execute();
            // A non-2xx response writes nothing and is closed.
            if (response.isSuccessful()) {
                InputStream in = null;
                BufferedReader br = null;
                in = response.body().byteStream();
                br = new BufferedReader(new InputStreamReader(in));
                try {
                    FileOutputStream fos = new FileOutputStream(downloadFile);
                    long total = 0;
                    byte[] dataBuffer = new byte[1024 * 8];
                    int bytesReaded;

                    // Copies the raw body in 8 KB chunks straight from the byte stream until read
                    // returns -1 at the end of the body.
                    while ((bytesReaded = in.read(dataBuffer)) != -1) {
                        fos.write(dataBuffer, 0, bytesReaded);
                        total += bytesReaded;
                    }

                    br.close();
                    in.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A part-written file would count as downloaded on the next sync.
                    downloadFile.delete();
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the lowercase hex MD5 of the URL's bytes, which is 32 characters, so one URL maps to
     * one stable filename. Only when MD5 is unavailable does it fall back to Base64 of the URL.
     */
    public static String base64URL(String url){
        String base64UrlStr = null;
        try {
            final MessageDigest crypt = MessageDigest.getInstance("MD5");
            final byte[] digest = crypt.digest(url.getBytes());

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // which zero-pads each byte: byte 0x0a gives 10 + 256 = 266, hex "10a", kept as
                // "0a".
                sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            base64UrlStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            base64UrlStr = Base64.encodeToString(url.getBytes(),Base64.DEFAULT);
        }
        return base64UrlStr;
    }

    /**
     * Same as SYNCIcon. Together with syncImage below, it writes to the same folders as the
     * uppercase wrappers.
     */
    public static void syncIcon(String remoteUrl){
        SYNCAsset(remoteUrl, "icons");
    }
    public static void syncImage(String remoteUrl){
        SYNCAsset(remoteUrl, "images");
    }
    /**
     * Chooses the cache once this icon's own file is in the "icons" folder. Otherwise Picasso loads
     * the URL.
     */
    public static void showIcon(Context c, String remoteUrl, ImageView icon){
        int iLast = remoteUrl.lastIndexOf(".");
        String extension = remoteUrl.substring(iLast+1);
        String hashedFilename = base64URL(remoteUrl) + "."  + extension;
        ContextWrapper cw = new ContextWrapper(GameController.getInstance().getApplicationContext());
        File assetsDir = cw.getDir("assets", Context.MODE_PRIVATE);
        // When the assets directory is absent, neither branch runs and the ImageView is left
        // unchanged.
        if(assetsDir.exists()) {
            File targetDir = new File(assetsDir, "icons");
            if(!new File(targetDir, hashedFilename).exists()) {
                Log.d("ASSET HELPER", "Loaded from URL");
                Picasso.with(c).load(remoteUrl).fit().into(icon);
            }else{
                Log.d("ASSET HELPER", "Loaded from Cache");
                Picasso.with(c).load(new File(targetDir,hashedFilename)).fit().into(icon);
            }
        }
    }
    /**
     * Makes the same cache-or-URL choice as showIcon, but checks the "images" folder that
     * syncImage and SYNCImages fill.
     */
    public static void showImage(Context c, String remoteUrl, ImageView icon){
        int iLast = remoteUrl.lastIndexOf(".");
        String extension = remoteUrl.substring(iLast+1);
        String hashedFilename = base64URL(remoteUrl) + "."  + extension;
        ContextWrapper cw = new ContextWrapper(GameController.getInstance().getApplicationContext());
        File assetsDir = cw.getDir("assets", Context.MODE_PRIVATE);
        if(assetsDir.exists()) {
            File targetDir = new File(assetsDir, "images");
            if(!new File(targetDir, hashedFilename).exists()) {
                Log.d("ASSET HELPER", "Loaded from URL");
                Picasso.with(c).load(remoteUrl).fit().into(icon);
            }else{
                Log.d("ASSET HELPER", "Loaded from Cache");
                Picasso.with(c).load(new File(targetDir,hashedFilename)).fit().into(icon);
            }
        }
    }
    /**
     * Returns a Typeface only when SYNCFont has already cached a non-empty file for this URL, and
     * applies it to textView when that view is a TextView, Button or EditText. The cached file is
     * copied to a "fonts" folder on external storage and loaded from that copy, and the copy is
     * deleted afterwards. The method returns null when the font is missing or copying fails.
     */
    public static Typeface loadTypeface(Context c, String remoteUrl, View textView) {
        int iLast = remoteUrl.lastIndexOf(".");
        String extension = remoteUrl.substring(iLast + 1);
        String hashedFilename = base64URL(remoteUrl) + "." + extension;
        Typeface tf = null;
        ContextWrapper cw = new ContextWrapper(GameController.getInstance().getApplicationContext());
        File assetsDir = cw.getDir("assets", Context.MODE_PRIVATE);

        if (!assetsDir.exists()) {
            assetsDir.mkdir();
        }
        File targetDir = new File(assetsDir, "fonts");
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }
        File downloadFile = new File(targetDir, hashedFilename);
        if (downloadFile != null) {
            if (downloadFile.exists() && downloadFile.length() > 0) {
                try {
                    FileInputStream is = new FileInputStream(downloadFile);
                    String pth = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                    File fileDirectory = new File(pth);
                    if (!fileDirectory.exists())
                        fileDirectory.mkdir();
                    fileDirectory = new File(pth, "fonts");
                    if (!fileDirectory.exists())
                        fileDirectory.mkdir();
                    File outputFile = new File(fileDirectory, hashedFilename);
                    try {
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        outputFile.createNewFile();
                        // The buffer is sized by is.available(), the bytes the stream reports as
                        // readable without blocking. The loop still repeats until read returns no
                        // more bytes.
                        byte[] buffer = new byte[is.available()];
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(outputFile));

                        int l = 0;
                        while ((l = is.read(buffer)) > 0) {
                            bos.write(buffer, 0, l);
                        }
                        bos.close();
                        is.close();

                        tf = Typeface.createFromFile(outputFile);

                        if (tf != null) {
                            if (textView instanceof TextView) {
                                ((TextView) textView).setTypeface(tf);
                            }
                            if (textView instanceof Button) {
                                ((Button) textView).setTypeface(tf);
                            }
                            if (textView instanceof EditText) {
                                ((EditText) textView).setTypeface(tf);
                            }
                        }
                        outputFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        tf = null;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // A missing or zero-length cache file yields null without touching the view.
                tf = null;
            }
        }
        return tf;
    }
}
