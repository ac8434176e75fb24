/*
 * Parses one delimited key/value record into a Video. The constructor splits the record into
 * entries and keeps those that split into at least two parts. It takes the value under one key as
 * rawInfo and passes it to parseVideo, which decodes it twice and reads the format, size and
 * quality fields from it. The video URL is rawInfo decoded once. An encoding failure is printed
 * and leaves the Video with whatever fields were set before it.
 */
package com.daldedex.video.cache;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.StringCipher;
import com.daldedex.video.bean.Video;
import com.daldedex.video.common.ContextHolder;

import mblog.core.MBLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class PageInfo {
    private static final String LOG_TAG;
    public boolean selected;
    public Video video = new Video();
    protected String rawInfo;

    static {
        LOG_TAG = StringCipher.decrypt(new byte[]{}, "");
    }

    public PageInfo(String str) {
        String[] split = str.split(StringCipher.decrypt(new byte[]{}, ""));
        Map hashMap = new HashMap<>();
        for (String entry : split) {
            String[] pair = entry.split(StringCipher.decrypt(new byte[]{}, ""));
            // Entries without the separator give one element and are skipped, and only the first
            // two parts are used. A later duplicate key overwrites an earlier one in the map.
            if (pair != null && pair.length >= 2) {
                hashMap.put(pair[0], pair[1]);
            }
        }
        // rawInfo is null when the record has no entry for this key.
        this.rawInfo = (String) hashMap.get(StringCipher.decrypt(new byte[]{}, ""));
        this.video = parseVideo(this.rawInfo);
        try {
            // The URL is rawInfo decoded only once, unlike the double decode parseVideo applies
            // before reading its fields.
            this.video.url = URLDecoder.decode(this.rawInfo, StringCipher.decrypt(new byte[]{}, ""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static Video parseVideo(String str) {
        Video video = new Video();
        try {
            // the info is URL-encoded twice
            String decode = URLDecoder.decode(URLDecoder.decode(str, StringCipher.decrypt(new byte[]{}, "")), StringCipher.decrypt(new byte[]{}, ""));
            MBLog.info(LOG_TAG, StringCipher.decrypt(new byte[]{}, "") + decode);
            // Each entry is checked against three keys independently, so when a key repeats, the
            // last matching entry wins.
            for (String entry : decode.split(StringCipher.decrypt(new byte[]{}, ""))) {
                if (!TextUtils.isEmpty(entry)) {
                    String[] split = entry.split(StringCipher.decrypt(new byte[]{}, ""));
                    if (split.length == 2 && StringCipher.decrypt(new byte[]{}, "").equals(split[0])) {
                        String[] typeParts = split[1].split(StringCipher.decrypt(new byte[]{}, ""));
                        // Only a value that splits into exactly two parts sets format, to its
                        // second part. Any other part count leaves format unset.
                        if (typeParts.length == 2) {
                            video.format = typeParts[1];
                        }
                    }
                    if (split.length == 2 && StringCipher.decrypt(new byte[]{}, "").equals(split[0])) {
                        // The value must be a decimal byte count, which Formatter turns into
                        // readable text using the app context. Anything else makes Long.parseLong
                        // throw NumberFormatException out of parseVideo and the constructor.
                        video.size = Formatter.formatFileSize(ContextHolder.getContext(), Long.parseLong(split[1]));
                    }
                    if (split.length == 2 && StringCipher.decrypt(new byte[]{}, "").equals(split[0])) {
                        video.quality = split[1];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return video;
    }

    public final String getRawInfo() {
        return this.rawInfo;
    }
}
