package com.bumptech.glide;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for an obfuscated Glide builder internal that a library case of TaggedWrapper names (a = its experiments). */
public class g_2 {
    public final Map<Object, Object> a = new HashMap<>();
}
