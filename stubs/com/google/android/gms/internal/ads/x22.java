package com.google.android.gms.internal.ads;

import java.util.List;

/**
 * Stand-in for the UMP (consent SDK) server response, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class x22 {
    public int a;
    public int b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
}
