/*
 * Helpers for showing images in an ImageView through Glide, for converting between files, Base64
 * strings and bitmaps, and for parsing JSON with fastjson. Each Glide request is started from the
 * application context, so it is not bound to any Activity's lifecycle. Each display variant uses
 * the same drawable as both the placeholder and the error image.
 */
package com.taldetec.yundong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.taldetec.yundong.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class MyFunc {

    /**
     * 加载gif图片
     */
    public static void displayImageGif(String url, ImageView iv, int loadingOrFailDrawable) {
        RequestOptions options = new RequestOptions()
                .placeholder(loadingOrFailDrawable)//图片加载出来前，显示的图片
                .error(loadingOrFailDrawable);//图片加载失败后，显示的图片
        // applyDefaultRequestOptions sets the default options on the RequestManager for the
        // application context. They therefore also apply to later loads through that manager that
        // set no options of their own.
        Glide.with(MyApplication.applicationContext).applyDefaultRequestOptions(options).asGif()
                .load(url).into(iv);
    }

    public static void displayImage(int drawable, ImageView iv, int loadingOrFailDrawable) {
        RequestOptions options = new RequestOptions()
                .placeholder(loadingOrFailDrawable)//图片加载出来前，显示的图片
                .error(loadingOrFailDrawable);//图片加载失败后，显示的图片
        Glide.with(MyApplication.applicationContext).applyDefaultRequestOptions(options)
                .load(drawable).into(iv);
    }

    /**
     * 支持为空，或未在url前加http， 为空时显示默认的图片
     */
    public static void displayImage(String url, ImageView iv, int loadingOrFailDrawable) {
        // The literal text "null" is treated like an empty URL, and the fallback drawable is set
        // directly without starting a Glide request.
        if(TextUtils.isEmpty(url) || url.equals("null")){
            iv.setImageResource(loadingOrFailDrawable);
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(loadingOrFailDrawable)//图片加载出来前，显示的图片
                .error(loadingOrFailDrawable);//图片加载失败后，显示的图片
        Glide.with(MyApplication.applicationContext).applyDefaultRequestOptions(options)
                .load(url).into(iv);
    }

    public static void displayImage(String url, ImageView iv, int loadingOrFailDrawable, RequestListener mRequestListener) {
        // Unlike the variant above, an empty or "null" URL is passed to Glide unchanged rather
        // than being handled here.
        if(!TextUtils.isEmpty(url) && !url.equals("null") &&  !url.startsWith("http")){
            url = "http://" + url;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(loadingOrFailDrawable)//图片加载出来前，显示的图片
                .centerInside()
                .error(loadingOrFailDrawable);//图片加载失败后，显示的图片

        // Options are applied to this request only, not as manager defaults, together with
        // centerInside scaling and the caller's listener.
        Glide.with(MyApplication.applicationContext)
                .load(url)
                .apply(options)
                .listener(mRequestListener)
                .into(iv);
    }

    public static String encodeImage(File file) throws IOException {
        FileInputStream fis=new FileInputStream(file);
        // The buffer is sized from available() and filled by a single read call before encoding.
        byte[] rs = new byte[fis.available()];
        fis.read(rs);
        fis.close();
        // encodeBase64 uses the standard alphabet without line breaks; the output is ASCII, so the
        // default charset does not affect the resulting String.
        return new String(Base64.encodeBase64(rs));
    }

    public static Bitmap decodeImage(String imgStr) {
        // Android's Base64 decode throws IllegalArgumentException on malformed input, and
        // decodeByteArray returns null when the bytes are not a decodable image.
        byte[] decodedString = android.util.Base64.decode(imgStr, android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Returns null for empty or null input and for any parse exception, which is printed rather
     * than rethrown, so callers must check for null.
     */
    public static <T> T jsonParce(String jsonStr, Class<T> c) {
        T t = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                t = JSON.parseObject(jsonStr, c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

}
