/*
 * Keeps the game level, the sound flag and the high-score table in a single record of the record
 * store. save writes MainCanvas.level, MainCanvas.soundEnabled and then each MenuScreen name/score
 * pair through a DataOutputStream. load reads them back in that same order, so both must agree on
 * field order and on table length. findPosition and insertScore place a new score into the table,
 * which is kept highest first, and then call save. The stream and store fields are static, so
 * every call reuses them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HighScoreStore {
   public static String storeName = "Alps";
   /**
    * Default table installed by load when the store has no records; after that, MenuScreen works
    * on these same arrays.
    */
   public static String[] names = new String[]{"AAA", "BBB", "CCC", "DDD", "EEE"};
   public static int[] scores = new int[]{0, 0, 0, 0, 0};
   public static ByteArrayOutputStream outBuffer;
   public static DataOutputStream dataOut;
   public static ByteArrayInputStream inBuffer;
   public static DataInputStream dataIn;
   public static RecordStore recordStore;

   // Record layout: level, sound flag, then a name/score pair per table entry.
   public static void save() {
      try {
         // Passing true creates the store on first use.
         recordStore = RecordStore.openRecordStore(storeName, true);
         outBuffer = new ByteArrayOutputStream();
         dataOut = new DataOutputStream(outBuffer);
         dataOut.writeInt(MainCanvas.level);
         dataOut.writeBoolean(MainCanvas.soundEnabled);
         int length = MenuScreen.playerNames.length;

         for(int i = 0; i < length; ++i) {
            dataOut.writeUTF(MenuScreen.playerNames[i]);
            dataOut.writeInt(MenuScreen.playerScores[i]);
         }

         // The first record added to an empty store gets id 1, so every later save overwrites that
         // record instead of adding another.
         if (recordStore.getNumRecords() > 0) {
            recordStore.setRecord(1, outBuffer.toByteArray(), 0, outBuffer.size());
         } else {
            recordStore.addRecord(outBuffer.toByteArray(), 0, outBuffer.size());
         }
      } catch (Exception e) {
         System.out.println("Error in writing data " + e);
      } finally {
         try {
            if (recordStore.getNumRecords() != 0) {
               outBuffer.close();
               dataOut.close();
            }

            recordStore.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }

   public static void load() {
      try {
         recordStore = RecordStore.openRecordStore(storeName, true);
         // On an empty store the default table is installed and the level and sound flag keep
         // their current values; the finally block still closes the store.
         if (recordStore.getNumRecords() == 0) {
            MenuScreen.playerScores = scores;
            MenuScreen.playerNames = names;
            return;
         }

         byte[] record = recordStore.getRecord(1);
         inBuffer = new ByteArrayInputStream(record);
         dataIn = new DataInputStream(inBuffer);
         MainCanvas.level = dataIn.readInt();
         MainCanvas.soundEnabled = dataIn.readBoolean();
         // Reads as many pairs as the current table holds, so the record must have been written
         // with the same table length; a shorter record ends in an exception that is only logged.
         int length = MenuScreen.playerNames.length;

         for(int i = 0; i < length; ++i) {
            MenuScreen.playerNames[i] = dataIn.readUTF();
            MenuScreen.playerScores[i] = dataIn.readInt();
         }
      } catch (RecordStoreNotFoundException e) {
         // no saved data yet
      } catch (Exception e) {
         System.out.println("Exception While storing in to RMS " + e);
      } finally {
         try {
            if (recordStore.getNumRecords() != 0) {
               inBuffer.close();
               dataIn.close();
               System.gc();
            }

            recordStore.closeRecordStore();
         } catch (Exception e) {
            System.out.println("Error in closing Rms while reading   " + e);
         }

      }

   }

   // Returns the first table index whose score is beaten, or -1.
   public static int findPosition(int score) {
      // A tie does not qualify: with scores {50, 40, 30, 0, 0}, a score of 35 returns 2, while a
      // score of 30 passes index 2 and returns 3.
      int length = MenuScreen.playerScores.length;

      for(int i = 0; i < length; ++i) {
         if (score > MenuScreen.playerScores[i]) {
            return i;
         }
      }

      return -1;
   }

   /**
    * position must be in 0..length-1, as given by a non-negative findPosition result. Entries from
    * position onward shift down one place and the last entry is dropped; inserting 35 at 2 into
    * {50, 40, 30, 20, 10} gives {50, 40, 35, 30, 20}, with the name taken from
    * MenuScreen.playerName.
    */
   public static void insertScore(int position, int score) {
      int length = MenuScreen.playerScores.length;

      for(int i = length - 1; i > position; --i) {
         MenuScreen.playerScores[i] = MenuScreen.playerScores[i - 1];
         MenuScreen.playerNames[i] = MenuScreen.playerNames[i - 1];
      }

      MenuScreen.playerScores[position] = score;
      MenuScreen.playerNames[position] = MenuScreen.playerName;
      save();
   }
}
