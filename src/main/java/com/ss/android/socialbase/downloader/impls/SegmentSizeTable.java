/*
 * Supplies segment lengths from a comma-separated list of numbers parsed once in the constructor.
 * A lookup maps a one-based index onto that table, clamping it to the first or last entry, and
 * yields 0 when the list could not be parsed.
 */
package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.RangeLengthProvider;

public class SegmentSizeTable implements RangeLengthProvider {
   /**
    * Null when the input was empty or unparsable, never an empty array, because a zero-length
    * split also returns null.
    */
   private final long[] segmentSizes;

   public SegmentSizeTable(String sizes) {
      this.segmentSizes = this.parseSizes(sizes);
   }

   // Parses a comma-separated list of sizes; returns null when empty or malformed.
   private long[] parseSizes(String sizes) {
      if (TextUtils.isEmpty(sizes)) {
         return null;
      }

      try {
         String[] parts = sizes.split(",");
         if (parts.length == 0) {
            return null;
         }

         long[] values = new long[parts.length];
         for (int i = 0; i < parts.length; i++) {
            // Any part that is not a plain number, such as an empty middle entry or one with a
            // space, throws and makes the whole table null rather than partial.
            values[i] = Long.parseLong(parts[i]);
         }

         return values;
      } catch (Throwable e) {
         e.printStackTrace();
         return null;
      }
   }

   // The index is one-based and clamped to the bounds of the table.
   @Override
   public long getRangeLength(int index, int count) {
      if (this.segmentSizes != null && this.segmentSizes.length > 0) {
         // With table {10, 20, 30}, index 1 reads 10, index 0 or any negative clamps to 10, and
         // index 5 clamps to 30.
         index = Math.max(0, index - 1);
         index = Math.min(index, this.segmentSizes.length - 1);
         return this.segmentSizes[index];
      } else {
         return 0L;
      }
   }
}
