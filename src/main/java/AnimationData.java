/*
 * Loads a sprite set from two resources: a text table that loadShortTable parses into rows of
 * shorts, and one PNG sheet. The constructor keeps the first three rows whole. It packs every
 * later row end to end into frameData and records each row's start and end in frameOffsets, so any
 * frame's values can be found by its index.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AnimationData {
   public short[] sourceRects;
   public short[] animStarts;
   public short[] frameOffsets;
   public short[] frameData;
   public short[] frameSize;
   public Image[] images;

   // A sprite set: name.png is its sheet; name.cpl holds, a row each, frameSize, sourceRects and
   // animStarts, then one row per frame with that frame's frameData. frameOffsets follow from the rows.
   public AnimationData(String name) throws IOException {
      short[][] rows = loadShortTable(name + ".cpl");
      this.frameSize = rows[0];
      this.sourceRects = rows[1];
      this.animStarts = rows[2];
      // There are two entries per frame row, start then end. The table needs at least three rows,
      // or this size is negative.
      this.frameOffsets = new short[2 * (rows.length - 3)];
      int length = 0;

      // This first pass only sums the lengths, so frameData can be allocated once.
      for(int i = 3; i < rows.length; ++i) {
         length += rows[i].length;
      }

      this.frameData = new short[length];
      length = 0;

      for(int i = 3; i < rows.length; ++i) {
         System.arraycopy(rows[i], 0, this.frameData, length, rows[i].length);
         // For example, frame rows of 4 and 6 values give frameOffsets {0,4,4,10}.
         this.frameOffsets[2 * (i - 3)] = (short)length;
         length += rows[i].length;
         this.frameOffsets[2 * (i - 3) + 1] = (short)length;
      }

      this.images = new Image[]{Image.createImage(name + ".png")};
   }

   // Reads a text table: one row a line, its numbers parted by commas or spaces.
   public static short[][] loadShortTable(String resource) throws IOException {
      InputStream in = AnimationData.class.getResourceAsStream(resource);
      Vector rows = new Vector();
      Vector row = new Vector();
      int value = 0;
      int sign = 1;
      boolean inNumber = false;
      int c;

      do {
         c = in.read();
         if (c >= '0' && c <= '9') {
            value = value * 10 + c - '0';
            inNumber = true;
         } else if (c == '-') {
            sign = -1;
         } else {
            if (inNumber) {
               row.addElement(new Integer(sign * value));
            }

            value = 0;
            sign = 1;
            inNumber = false;
            // Blank lines add no row, and end of stream still closes a last line that has no
            // newline.
            if ((c == '\n' || c == -1) && row.size() > 0) {
               rows.addElement(row);
               row = new Vector();
            }
         }
      } while(c != -1);

      in.close();
      short[][] table = new short[rows.size()][];

      for(int i = 0; i < table.length; ++i) {
         row = (Vector)rows.elementAt(i);
         table[i] = new short[row.size()];

         for(int j = 0; j < table[i].length; ++j) {
            // Values outside the short range wrap in this cast.
            table[i][j] = (short)((Integer)row.elementAt(j)).intValue();
         }
      }

      return table;
   }
}
