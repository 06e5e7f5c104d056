/*
 * Animates a sprite through nine numbered states in the same shape as the other scenes: update
 * advances and moves the current animation each frame, and setState switches to another animation.
 * When its animation ends, state 3 turns sound off in GameWorld and settles in state 2. States 6
 * and 7 swap back and forth each time their animation finishes.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScene extends SpriteAnimator {
   public static int initialState = 0;
   public int state;
   public int lastState;

   public OptionsScene(){
   }

   public OptionsScene(AnimationData animationData, GameWorld world) {
      super(animationData);
      // No setState call is made here, so state starts at its default of 0.
      this.lastState = initialState;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 176, 208);
      this.render(g, 0, 0, this.lastState != initialState);
   }

   public final void update() {
      // States 0, 1, 2, 4, 5 and 8 never change state on their own, and any value outside 0..8
      // does nothing.
      switch(this.state) {
      case 0:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 1:
      case 5:
         this.advanceFrame(-1);
         this.move(false, false);
         break;
      case 2:
      case 4:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 3:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            // The sound flag is cleared only after the animation ends, and the sprite then rests
            // in state 2.
            GameWorld.soundOn = false;
            this.setState(2);
            return;
         }
         break;
      case 6:
      case 7:
         // states 6 and 7 alternate when their animation ends
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(this.state == 6 ? 7 : 6);
            return;
         }
         break;
      case 8:
         this.advanceFrame(-1);
         this.move(false, false);
      }

   }

   public final void setState(int state) {
      switch(state) {
      case 0:
         this.state = 0;
         this.playAnimation(0);
         break;
      case 1:
         this.state = 1;
         this.playAnimation(1);
         break;
      case 2:
         this.state = 2;
         this.playAnimation(2);
         break;
      case 3:
         this.state = 3;
         this.playAnimation(3);
         break;
      case 4:
         this.state = 4;
         this.playAnimation(4);
         break;
      case 5:
         this.state = 5;
         this.playAnimation(5);
         break;
      case 6:
         this.state = 6;
         this.playAnimation(6);
         break;
      case 7:
         this.state = 7;
         this.playAnimation(7);
         break;
      case 8:
         this.state = 8;
         this.playAnimation(8);
      }

   }
}
