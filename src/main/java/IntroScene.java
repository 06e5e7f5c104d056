import javax.microedition.lcdui.Graphics;

public final class IntroScene extends SpriteAnimator {
   public static int initialState = 0;
   public int state2;
   public int lastState;
   public boolean soundOn;

   public IntroScene(){
   }

   public IntroScene(AnimationData animationData, GameWorld world) {
      super(animationData);
      this.lastState = initialState;
      this.setPosition(0, 125);
      this.setTimer(0);
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 176, 208);
      this.render(g, 0, 0, this.lastState != initialState);
   }

   public final void update() {
      switch(this.state2) {
      case 0:
         this.advanceFrame(0);
         this.move(false, false);
         break;
      case 1:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            short nextState = 10;
            if (this.soundOn) {
               nextState = 14;
            }

            this.setTimer(nextState);
            return;
         }
         break;
      case 2:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(0);
            return;
         }
         break;
      case 3:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(9);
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
            this.setTimer(0);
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
            if (GameWorld.selectedLevel == 0) {
               this.setTimer(0);
               return;
            }

            this.setTimer(7);
            return;
         }
         break;
      case 9:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(7);
            return;
         }
         break;
      case 10:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(0);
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
            this.setTimer(13);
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
            this.setTimer(15);
            return;
         }
         break;
      case 15:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(0);
            return;
         }
         break;
      case 16:
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(5);
         }
      }

   }

   public final void setTimer(int state) {
      switch(state) {
      case 0:
         this.state2 = 0;
         this.playAnimation(0);
         this.setPosition(84, 144);
         break;
      case 1:
         this.state2 = 1;
         this.playAnimation(1);
         break;
      case 2:
         this.state2 = 2;
         this.playAnimation(2);
         break;
      case 3:
         this.state2 = 3;
         this.playAnimation(3);
         this.setY(70);
         break;
      case 4:
         this.state2 = 4;
         this.playAnimation(4);
         break;
      case 5:
         this.state2 = 5;
         this.playAnimation(5);
         this.setPosition(84, 144);
         break;
      case 6:
         this.state2 = 6;
         this.playAnimation(6);
         break;
      case 7:
         this.state2 = 7;
         this.playAnimation(7);
         this.setPosition(84, 144);
         break;
      case 8:
         this.state2 = 8;
         this.playAnimation(8);
         break;
      case 9:
         this.state2 = 9;
         this.playAnimation(9);
         break;
      case 10:
         this.state2 = 10;
         this.playAnimation(10);
         break;
      case 11:
         this.state2 = 11;
         this.playAnimation(11);
         break;
      case 12:
         this.state2 = 12;
         this.playAnimation(12);
         break;
      case 13:
         this.state2 = 13;
         this.playAnimation(13);
         break;
      case 14:
         this.soundOn = false;
         this.state2 = 14;
         this.playAnimation(14);
         break;
      case 15:
         this.state2 = 15;
         this.playAnimation(15);
         break;
      case 16:
         this.state2 = 16;
         this.playAnimation(16);
      }

   }
}
