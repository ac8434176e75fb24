/*
 * Describes one downloadable video and builds its file name from the title, a normalized quality
 * label and the format.
 */
package com.daldedex.video.bean;

import android.text.TextUtils;

import com.StringDecoder;

public class Video {

    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    public String title;
    public String quality;
    public String url;
    public String size;
    public String videoImage;

    public String format;


    /**
     * Joins title, normalized quality, a separator constant and format; a null title or format is
     * written as the text null by string concatenation.
     */
    public String getFileName() {
        return title + getQuality() + StringDecoder.decode(new byte[]{}, "") + format;
    }

    /**
     * Maps known quality strings to fixed labels by testing StringDecoder constants in order, and
     * the first match wins; input that matches none is returned unchanged.
     */
    public String getQuality() {
        // Null or empty quality yields an empty string, so getFileName adds nothing between title
        // and separator.
        if (TextUtils.isEmpty(quality)) {
            return "";
        }
        if (StringDecoder.decode(new byte[]{}, "").equals(quality)) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (StringDecoder.decode(new byte[]{}, "").equals(quality)) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (StringDecoder.decode(new byte[]{}, "").endsWith(quality)) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (StringDecoder.decode(new byte[]{}, "").equals(quality)) {
            return StringDecoder.decode(new byte[]{}, "");
        } else if (StringDecoder.decode(new byte[]{}, "").equals(quality)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return quality == null ? "" : quality;
    }
}
