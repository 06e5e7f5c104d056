/*
 * Drives a sprite through numbered animation states, each pairing an animation index with an
 * optional position change. Once per frame the caller runs update, which advances the current
 * animation and moves the sprite. In one-shot states, update checks isFinished and calls setState
 * to chain into the next state. Other states stay put until setState is called from outside. paint
 * draws the sprite inside the 176x208 screen clip. extendedJump is a one-time switch that
 * redirects the chain leaving state 1.
 */
import javax.microedition.lcdui.Graphics;

public final class IntroScene extends SpriteAnimator {
   public static int initialState = 0;
   public int state;
   public int lastState;
   public boolean extendedJump;

   public IntroScene(){
   }

   /**
    * setState(0) runs last, so the sprite starts in state 0 at (84, 144).
    */
   public IntroScene(AnimationData animationData, GameWorld world) {
      super(animationData);
      this.lastState = initialState;
      this.setPosition(0, 125);
      this.setState(0);
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 176, 208);
      // The flag passed to render is true only when lastState differs from the current static
      // initialState; lastState is captured from initialState once, in the constructor.
      this.render(g, 0, 0, this.lastState != initialState);
   }

   public final void update() {
      // Chains after a finished animation: 1 goes to 10, or to 14 when extendedJump is set; 10, 2,
      // 5 and 15 go to 0; 14 goes to 15; 3 goes to 9 and then 7; 12 goes to 13; 16 goes to 5; 8
      // goes to 0 or 7. States 0, 4, 6, 7, 11 and 13 never leave on their own, and a value with no
      // case does nothing.
      switch(this.state) {
      case 0:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 1:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            // With extendedJump set the path is 1, 14, 15 and then 0, instead of 1, 10, 0.
            short nextState = 10;
            if (this.extendedJump) {
               nextState = 14;
            }

            this.setState(nextState);
            return;
         }
         break;
      case 2:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(0);
            return;
         }
         break;
      case 3:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(9);
            return;
         }
         break;
      case 4:
         this.advanceFrame(-1);
         this.move(false, false);
         break;
      case 5:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(0);
            return;
         }
         break;
      case 6:
         this.advanceFrame(-1);
         this.move(false, false);
         break;
      case 7:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 8:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            // Level 0 returns to state 0; every other level rests in state 7.
            if (GameWorld.selectedLevel == 0) {
               this.setState(0);
               return;
            }

            this.setState(7);
            return;
         }
         break;
      case 9:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(7);
            return;
         }
         break;
      case 10:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(0);
            return;
         }
         break;
      case 11:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 12:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(13);
            return;
         }
         break;
      case 13:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 14:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(15);
            return;
         }
         break;
      case 15:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(0);
            return;
         }
         break;
      case 16:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setState(5);
         }
      }

   }

   /**
    * Each case records the state and starts its animation. Only 0, 5 and 7 reset the position to
    * (84, 144), and 3 moves the sprite to y 70, so every other state keeps wherever the previous
    * state left it. Values outside 0..16 are ignored and the current state keeps running.
    */
   public final void setState(int state) {
      switch(state) {
      case 0:
         this.state = 0;
         this.playAnimation(0);
         this.setPosition(84, 144);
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
         this.setY(70);
         break;
      case 4:
         this.state = 4;
         this.playAnimation(4);
         break;
      case 5:
         this.state = 5;
         this.playAnimation(5);
         this.setPosition(84, 144);
         break;
      case 6:
         this.state = 6;
         this.playAnimation(6);
         break;
      case 7:
         this.state = 7;
         this.playAnimation(7);
         this.setPosition(84, 144);
         break;
      case 8:
         this.state = 8;
         this.playAnimation(8);
         break;
      case 9:
         this.state = 9;
         this.playAnimation(9);
         break;
      case 10:
         this.state = 10;
         this.playAnimation(10);
         break;
      case 11:
         this.state = 11;
         this.playAnimation(11);
         break;
      case 12:
         this.state = 12;
         this.playAnimation(12);
         break;
      case 13:
         this.state = 13;
         this.playAnimation(13);
         break;
      case 14:
         // Clearing the flag here rather than in update means any route into state 14 uses it up,
         // so it affects only one pass.
         this.extendedJump = false;
         this.state = 14;
         this.playAnimation(14);
         break;
      case 15:
         this.state = 15;
         this.playAnimation(15);
         break;
      case 16:
         this.state = 16;
         this.playAnimation(16);
      }

   }
}
