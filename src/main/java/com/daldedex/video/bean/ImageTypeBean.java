/*
 * Holds a cover URL and an album URL, with a toString that joins both for logging.
 */
package com.daldedex.video.bean;

import com.StringDecoder;

public class ImageTypeBean{
    public String coverUrl;
    public String albumUrl;




    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + coverUrl + StringDecoder.decode(new byte[]{}, "") + albumUrl +
                "";
    }
}
