/*
 * Shows one MainCanvas, which the first startApp builds and later starts reuse.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends MIDlet {
   public MainCanvas canvas;

   public final void startApp() {
      // When the Score-Server app property is set, it replaces ScoreTask.server; otherwise the
      // existing value stays.
      String server = this.getAppProperty("Score-Server");
      if (server != null) {
         ScoreTask.server = server;
      }

      if (this.canvas == null) {
         this.canvas = new MainCanvas(this);
      }

      Display.getDisplay(this).setCurrent(this.canvas);
   }

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) {
      MainCanvas.running = false;
   }

   public final void exitMIDlet() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
