/*
 * Runs one ski run as a tick-driven state machine: update moves Shambu and up to three slope
 * things, spawns them at a timed pace, and calls meet as each thing passes Shambu's spot, which
 * either scores it or crashes him. The static fields are shared with the menu, the canvas and the
 * tests, so level, score and state outlast any single call. paint draws whatever state is current,
 * and the key handlers only change Shambu's stance or the state. endRun hands the score to name
 * entry and leaves state 8 for update to reset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameWorld {
   public static int level = 1;
   public static int gameState;
   public static int selectedLevel;
   public static boolean playAgain;
   public static boolean soundOn;
   public static int score;
   // the OptionsScene state that each kind of thing starts in
   public static int[] kindStates = new int[]{0, 4, 6};
   public IntroScene shambu;
   public OptionsScene[] things = new OptionsScene[3];
   // 0 a low obstacle to jump, 1 a high one to duck under, 2 an item to take, -1 off the slope
   public int[] kinds = new int[]{-1, -1, -1};
   /**
    * Things still to spawn this level; set to 3 + level when the level loads.
    */
   public int thingsLeft;
   /**
    * Pixels each thing moves left per tick, also 3 + level.
    */
   public int speed;
   /**
    * One tick counter reused as the load delay, the spawn spacing and the crash delay; it is reset
    * to 0 wherever a new count starts.
    */
   public int timer;

   public GameWorld(MainCanvas game) throws IOException {
      this.shambu = new IntroScene(new AnimationData("/shambu"), this);
      AnimationData slope = new AnimationData("/slope");

      for(int i = 0; i < 3; ++i) {
         // All three things are built from the same slope AnimationData object.
         this.things[i] = new OptionsScene(slope, this);
      }

      score = 0;
      playAgain = false;
      gameState = 1;
   }

   // States: 1 loading a level, 5 playing, 6 paused, 7 crashed, 8 run over.
   public final void update() {
      // State 6 has no case, so a paused run neither moves nor spawns anything.
      switch(gameState) {
      case 1:
         // The loading image shows for 15 ticks before the level starts; at level 1 that gives 4
         // things moving 4 px per tick.
         if (++this.timer > 14) {
            this.thingsLeft = 3 + level;
            this.speed = 3 + level;
            this.timer = 0;

            for(int i = 0; i < 3; ++i) {
               this.kinds[i] = -1;
            }

            // Every slot is cleared and Shambu is set back to stance 0, so nothing from a crash or
            // the last level carries over.
            this.shambu.setState(0);
            MainCanvas.paused = true;
            gameState = 5;
         }
         break;
      case 5:
         MainCanvas.updateSnow(176, 208);
         this.shambu.update();
         ++this.timer;
         boolean onSlope = false;

         for(int i = 0; i < 3; ++i) {
            if (this.kinds[i] >= 0) {
               onSlope = true;
               this.things[i].update();
               int x = this.things[i].getX();
               this.things[i].setX(x - this.speed);
               // A thing meets Shambu exactly once, on the tick its x crosses 84: at speed 4, x 86
               // moves to 82 and meets, and x only falls after that.
               if (x > 84 && x - this.speed <= 84) {
                  this.meet(i);
               } else if (x < -24) {
                  this.kinds[i] = -1;
               }
            }
         }

         // At most one thing spawns per tick, into the first free slot, and only 20 ticks after
         // the last spawn or level start; while all slots are busy the timer keeps counting, so a
         // spawn follows as soon as a slot frees.
         if (this.thingsLeft > 0 && this.timer >= 20) {
            for(int i = 0; i < 3; ++i) {
               if (this.kinds[i] < 0) {
                  this.kinds[i] = MainCanvas.randomInt(3);
                  this.things[i].setState(kindStates[this.kinds[i]]);
                  this.things[i].setPosition(190, 144);
                  --this.thingsLeft;
                  this.timer = 0;
                  break;
               }
            }
         } else if (this.thingsLeft == 0 && !onSlope && gameState == 5) {
            ++level;
            this.timer = 0;
            // Clearing level 7 ends the run as a win; lower levels go back to loading with level
            // one higher.
            if (level > 7) {
               SoundPlayer.playSound(3);
               this.endRun();
            } else {
               SoundPlayer.playSound(2);
               gameState = 1;
            }
         }
         break;
      // After a crash the stance animation keeps running for 31 ticks before the run ends.
      case 7:
         this.shambu.update();
         if (++this.timer > 30) {
            this.endRun();
         }
         break;
      // Reached after endRun; score and flags are reset here, but level is not touched.
      case 8:
         score = 0;
         playAgain = false;
         this.timer = 0;
         gameState = 1;
      }

   }

   // A thing reaches Shambu: the right stance passes an obstacle, any other crashes him.
   private void meet(int i) {
      int stance = this.shambu.state;
      switch(this.kinds[i]) {
      case 0:
         // Stances 1, 14 and 15 pass a low obstacle; any other stance falls through to the crash
         // below.
         if (stance == 1 || stance == 14 || stance == 15) {
            score += 10;
            return;
         }
         break;
      case 1:
         if (stance == 2) {
            score += 10;
            return;
         }
         break;
      // Kind 2 never crashes: it scores 50, sets soundOn and switches the thing to state 3, and
      // the thing still slides left until it is freed.
      default:
         score += 50;
         soundOn = true;
         SoundPlayer.playSound(1);
         this.things[i].setState(3);
         return;
      }

      // The timer restarts so that case 7 counts its 31 ticks from the crash.
      this.shambu.setState(3);
      this.timer = 0;
      gameState = 7;
   }

   private void endRun() {
      playAgain = true;
      gameState = 8;
      MainCanvas.screen = 0;
      // Name entry receives the final score here, before case 8 zeroes it.
      MenuScreen.beginNameEntry(score);
   }

   public final void paint(Graphics g) {
      if (gameState == 1) {
         // While loading, only the full-screen image is drawn and none of the slope.
         g.drawImage(MenuScreen.images[5], 0, 0, Graphics.LEFT | Graphics.TOP);
         return;
      }

      // Sky fills the top 144 rows and snow the 64 below, the same 176 by 208 area that updateSnow
      // gets.
      g.setColor(0x8CB4E0);
      g.fillRect(0, 0, 176, 144);
      g.setColor(0xFFFFFF);
      g.fillRect(0, 144, 176, 64);
      MainCanvas.drawSnow(g);

      // Things are drawn before Shambu so that he appears over them.
      for(int i = 0; i < 3; ++i) {
         if (this.kinds[i] >= 0) {
            this.things[i].paint(g);
         }
      }

      this.shambu.paint(g);
      BitmapFont.drawHelpText(g, "score " + score, 2, 2, Graphics.LEFT | Graphics.TOP);
      BitmapFont.drawHelpText(g, "level " + level, 174, 2, Graphics.RIGHT | Graphics.TOP);
      if (gameState == 6) {
         BitmapFont.drawMenuText(g, "paused", 88, 100, Graphics.HCENTER | Graphics.TOP, true);
      }

   }

   public final void onKeyPressed(int key) {
      switch(key) {
      case -22:
      case -7:
      case '#':
         // Leaves for the menu without changing gameState, so the run stays in 5 or 6.
         if (gameState == 5 || gameState == 6) {
            MainCanvas.screen = 0;
         }
         break;
      case -20:
      case -5:
      case '5':
         if (gameState == 6) {
            gameState = 5;
         }
         break;
      case -1:
      case 1:
      case '2':
         // A second up press during a plain jump sets extendedJump instead of starting a new jump.
         if (gameState == 5 && this.shambu.state == 0) {
            this.shambu.setState(1);
         } else if (gameState == 5 && this.shambu.state == 1) {
            this.shambu.extendedJump = true;
         }
         break;
      case -2:
      case 6:
      case '8':
         if (gameState == 5 && this.shambu.state == 0) {
            this.shambu.setState(2);
         }
      }

   }

   public final void onKeyReleased(int key) {
      // Releasing down ends a duck in any gameState, but only while the stance is still 2.
      if ((key == -2 || key == 6 || key == '8') && this.shambu.state == 2) {
         this.shambu.setState(0);
      }

   }
}
