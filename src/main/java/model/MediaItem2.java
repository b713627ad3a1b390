/*
 * A plain mutable record. hash starts as "0" and duplicates as an empty list, so both are non-null
 * before the item is filled.
 */
package model;

import java.util.ArrayList;

/**
 * One file shown in the gallery, the viewer and the trash jobs. path is a file path (API < 30) or
 * a document URI string (API 30+). hash is "0" for an item that is not a duplicate group; a group
 * item carries the paths of its other copies in duplicates.
 */
public class MediaItem2 {
    public String name;
    public String path;
    public String mimeType;
    public String hash = "0";
    public int type;
    public long size;
    public long lastModified;
    public boolean selected;
    public ArrayList<String> duplicates = new ArrayList<>();
}
