/*
 * Full-screen canvas that owns the game thread and routes painting, key events and per-frame
 * updates to the menu or the game scene, according to the static screen value. The constructor
 * builds the menu and starts the thread. Its run loop repaints, waits for the paint to finish,
 * updates the active screen and sleeps out the rest of a 70 ms frame. The loop ends when running
 * is cleared or screen becomes 99. Static helpers also animate a shared field of 85 snowflakes and
 * draw random numbers from one shared generator.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
   /**
    * Flake coordinates; x starts anywhere up to twice the given width, and flakes move left from
    * there.
    */
   public static int[] snowX = new int[85];
   public static int[] snowY = new int[85];
   public static int snowInitialized = 0;
   public static Random random = new Random(System.currentTimeMillis());
   public static int screen;
   public static int lastOffset;
   public static int level = 1;
   public static boolean soundEnabled = true;
   public static boolean paused = false;
   public static boolean running = false;
   public MenuScreen menuScreen;
   public GameWorld gameScene;
   public BitmapFont font;
   public Thread thread;
   public MainMidlet midlet;
   public SoundPlayer soundPlayer;

   public MainCanvas(MainMidlet midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      running = true;
      screen = 0;
      this.menuScreen = new MenuScreen(this);
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void showNotify() {
   }

   /**
    * Only a paused game in state 5 is moved to state 6 when the canvas is hidden.
    */
   public final void hideNotify() {
      if (paused && GameWorld.gameState == 5) {
         GameWorld.gameState = 6;
      }

   }

   // Main loop: repaint, update the active screen, then wait out the rest of a 70 ms frame.
   public final void run() {
      while(running) {
         long frameStart = System.currentTimeMillis();
         this.repaint();
         // serviceRepaints blocks until the pending paint has run, so the update below never
         // overlaps the drawing of the same frame.
         this.serviceRepaints();
         switch(screen) {
         case 0:
            this.menuScreen.update();
            break;
         case 1:
            // gameScene must be assigned before screen is set to 1.
            this.gameScene.update();
            break;
         // The exit path stops and releases all sounds, then leaves the loop for good.
         case 99:
            SoundPlayer.stopSounds();
            SoundPlayer.releaseSounds();
            this.midlet.exitMIDlet();
            return;
         }
         
         long elapsed = System.currentTimeMillis() - frameStart;
         // A frame taking 25 ms waits another 45 ms; a frame over 70 ms starts the next one at
         // once.
         if (elapsed < 70L) {
            try {
               synchronized(this) {
                  this.wait(70L - elapsed);
               }
            } catch (Exception e) {
            }
         }
      }

   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 176, 208);
      switch(screen) {
      case 0:
         this.menuScreen.paint(g);
         return;
      case 1:
         this.gameScene.paint(g);
      default:
      }
   }

   public final void keyPressed(int keyCode) {
      switch(screen) {
      case 0:
         this.menuScreen.onKeyPressed(keyCode);
         return;
      case 1:
         this.gameScene.onKeyPressed(keyCode);

      default:
      }
   }

   public final void keyReleased(int keyCode) {
      switch(screen) {
      case 1:
         this.gameScene.onKeyReleased(keyCode);
      default:
      }
   }

   public static void updateSnow(int width, int height) {
      // The first call scatters every flake over the whole area; later calls only move them.
      if (snowInitialized == 0) {
         snowInitialized = 1;

         for(int i = 0; i < 85; ++i) {
            snowX[i] = Math.abs(random.nextInt()) % (width * 2);
            snowY[i] = Math.abs(random.nextInt()) % height;
         }
      }

      for(int i = 0; i < 85; ++i) {
         snowX[i] -= randomStep(0, 5);
         snowY[i] += 4;
         // A flake leaving the left edge or the bottom respawns at a random x, between 1 and 16
         // pixels above the top.
         if (snowX[i] < 0 || snowY[i] > height) {
            snowX[i] = Math.abs(random.nextInt()) % (width * 2);
            snowY[i] = Math.abs(random.nextInt()) % 16 - 16;
         }
      }

   }

   // First half of the flakes are small squares, the rest are drawn as plus shapes.
   public static void drawSnow(Graphics g) {
      g.setColor(14480124);

      int x;
      int i;
      for(i = 0; i < 42; ++i) {
         x = snowX[i];
         int y = snowY[i];
         g.fillRect(x, y, 2, 2);
      }

      g.setColor(14480124);

      for(i = 42; i < 85; ++i) {
         x = snowX[i];
         int y = snowY[i];
         g.fillRect(x, y + 1, 2, 2);
         g.fillRect(x + 1, y, 2, 2);
         g.fillRect(x - 1, y, 2, 2);
         g.fillRect(x, y - 1, 2, 2);
      }

   }

   // Random value in [min, max], nudged away from repeating the previous offset.
   public static int randomStep(int min, int max) {
      // lastOffset is shared by all callers, so the repeat check compares against whichever call
      // came last.
      int range = max - min;
      if (range == 0) {
         return max;
      } else {
         int offset = Math.abs(random.nextInt() % (range + 1));
         // With min 0 and max 5, a repeated 3 becomes 3 + 1 = 4, while a repeated 4 becomes 5,
         // reaches max and drops by 2 to 3.
         if (offset == lastOffset) {
            if ((offset += range / 3) <= 0) {
               offset += range / 2;
            } else if (offset >= max) {
               offset -= range / 2;
            }
         }

         lastOffset = offset;
         return min + Math.abs(offset);
      }
   }

   public static int randomInt(int bound) {
      // The result lies in 0..bound-1 for a positive bound; a zero bound throws
      // ArithmeticException.
      return Math.abs(random.nextInt() % bound);
   }
}
