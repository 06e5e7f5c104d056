/*
 * Holds four MIDI players loaded from resource paths. initSounds must run first to create and
 * realize them. playSound then starts one by index when sound is enabled, stopSounds halts all
 * four, and releaseSounds frees them and sets their entries to null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
   public static String[] paths = new String[]{"/Sound/Intro.mid", "/Sound/collect.mid", "/Sound/Welldone.mid", "/Sound/Gamewin.mid"};
   public static String[] mimeTypes = new String[]{"audio/midi", "audio/midi", "audio/midi", "audio/midi"};
   private static Player[] players = new Player[4];
   public static InputStream[] streams = new InputStream[4];

   public static void initSounds() {
      for(int i = 0; i < 4; ++i) {
         try {
            streams[i] = (new Object()).getClass().getResourceAsStream(paths[i]);
            players[i] = Manager.createPlayer(streams[i], mimeTypes[i]);
            players[i].realize();
         } catch (Exception e) {
            System.out.println("SoundPlayer:InitialiseSounds():" + e.toString() + "  " + i);
         }
      }

   }

   // A sound already playing is not restarted.
   public static void playSound(int index) {
      try {
         // index must be in 0..3.
         if (MainCanvas.soundEnabled && players[index].getState() != Player.STARTED) {
            System.out.println(" Playing Sound  " + index);
            players[index].prefetch();
            players[index].start();
         }
      } catch (Exception e) {
         System.out.println("playing the sound erroe " + e);
      }

   }

   public static void stopSounds() {
      try {
         // One try surrounds the whole loop, so an exception on one player skips the players after
         // it.
         for(int i = 0; i < 4; ++i) {
            players[i].stop();
         }
      } catch (Exception e) {
         System.out.println("stop sound errroe" + e);
      }

   }

   public static void releaseSounds() {
      try {
         for(int i = 0; i < 4; ++i) {
            players[i].stop();
            players[i].deallocate();
            players[i].close();
            // After release, initSounds must run again before any sound can play.
            players[i] = null;
         }
      } catch (Exception e) {
         System.out.println("stop all sound errroe" + e);
      }

   }
}
