package com.daldedex.video.bean;

import com.O000000o.O000000o.O000000o.O000000o.O00000Oo.O000000o_2;

public class Sites implements O000000o_2 {
    public static final int KEY_SITES = 1;
    public static final int KEY_MORE = 2;
    public int type;

    public String webUrl;
    public String name;
    public int imgId;

    @Override
    public int getItemType() {
        return type;
    }
}
