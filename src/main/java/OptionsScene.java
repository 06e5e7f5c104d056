import javax.microedition.lcdui.Graphics;

public final class OptionsScene extends SpriteAnimator {
   public static int initialState = 0;
   public int state3;
   public int lastState;

   public OptionsScene(){
   }

   public OptionsScene(AnimationData animationData, GameWorld world) {
      super(animationData);
      this.lastState = initialState;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 176, 208);
      this.render(g, 0, 0, this.lastState != initialState);
   }

   public final void update() {
      switch(this.state3) {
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
            GameWorld.soundOn = false;
            this.setTimer(2);
            return;
         }
         break;
      case 6:
      case 7:
         // states 6 and 7 alternate when their animation ends
         this.advanceFrame(-1);
         this.move(false, false);
         if (this.isFinished()) {
            this.setTimer(this.state3 == 6 ? 7 : 6);
            return;
         }
         break;
      case 8:
         this.advanceFrame(-1);
         this.move(false, false);
      }

   }

   public final void setTimer(int state) {
      switch(state) {
      case 0:
         this.state3 = 0;
         this.playAnimation(0);
         break;
      case 1:
         this.state3 = 1;
         this.playAnimation(1);
         break;
      case 2:
         this.state3 = 2;
         this.playAnimation(2);
         break;
      case 3:
         this.state3 = 3;
         this.playAnimation(3);
         break;
      case 4:
         this.state3 = 4;
         this.playAnimation(4);
         break;
      case 5:
         this.state3 = 5;
         this.playAnimation(5);
         break;
      case 6:
         this.state3 = 6;
         this.playAnimation(6);
         break;
      case 7:
         this.state3 = 7;
         this.playAnimation(7);
         break;
      case 8:
         this.state3 = 8;
         this.playAnimation(8);
      }

   }
}
