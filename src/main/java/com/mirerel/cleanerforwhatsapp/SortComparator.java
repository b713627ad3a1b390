/*
 * Orders objects of a type chosen by sortMode. Mode 0 and mode 1 put larger sort keys first, mode
 * 2 puts newer lastModified times first, mode 3 sorts names ascending, and mode 5 sorts file names
 * descending. The default case compares file-name prefixes of NameFormat.prefixLength characters
 * in ascending order.
 */
package com.mirerel.cleanerforwhatsapp;

import com.yandex.div.core.state.DivStatePath;

import entries.NamedEntry;
import model.CategoryInfo;
import naming.NameFormat;
import app.query.FileEntry;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
   public final int sortMode;

   public SortComparator(int sortMode) {
      this.sortMode = sortMode;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      switch(this.sortMode) {
      case 0: {
         CategoryInfo first = (CategoryInfo) o1;
         // Swapped arguments give descending order: keys 10 and 20 compare as 1, so the entry with
         // key 20 sorts first.
         return Long.compare(((CategoryInfo) o2).getSortKey(), first.getSortKey());
      }
      case 1: {
         FileEntry first = (FileEntry) o1;
         return Long.compare(((FileEntry) o2).sortKey, first.sortKey);
      }
      case 2: {
         File first = (File) o1;
         return Long.compare(((File) o2).lastModified(), first.lastModified());
      }
      case 3:
         return ((NamedEntry) o1).name.compareTo(((NamedEntry) o2).name);
      case 4:
         return ((DivStatePath.Companion) null).a((DivStatePath) o1, (DivStatePath) o2);
      case 5: {
         File first = (File) o1;
         return ((File) o2).getName().compareTo(first.getName());
      }
      default: {
         File first = (File) o1;
         File second = (File) o2;
         String name = first.getName();
         int prefixLength = NameFormat.prefixLength;
         // Both names must be at least prefixLength characters long, otherwise substring throws.
         return name.substring(0, prefixLength).compareTo(second.getName().substring(0, prefixLength));
      }
      }
   }
}
