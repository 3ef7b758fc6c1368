import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ============================================================
// Class: PokerMillion
// The main MIDlet class and entry point of the application.
// The application manager calls startApp() to begin.
//
// The whole game lives inside one PokerGameCanvas, which is
// the screen. This class creates it once and hands it to the
// LCDUI Display so the user can see and interact with it.
// ============================================================
public class PokerMillion extends MIDlet
{
    /**
     * Static and created only once, so a resume reaches the else branch and reuses the running
     * canvas.
     */
    public static PokerGameCanvas game=null;

    // Called when the app starts (first launch or after a resume).
    // On the very first launch we create the game canvas and start its loop.
    // On a later resume the canvas already exists, so we just notify it
    // that it is shown again.
    public void startApp()
    {
        if(game==null)
        {
            game=new PokerGameCanvas(this);
            // The canvas is made current before its thread starts.
            Display.getDisplay(this).setCurrent(game);
            game.startThread();
        }
        else
        {
            game.showNotify();
        }
    }

    // Called when the MIDlet is paused. Nothing to do here.
    public void pauseApp()
    {

    }

    // Called just before our app gets destroyed.
    // Stops the game thread.
    public void destroyApp(boolean unconditional)
    {
        game.stopThread();
    }

    // Called by the game when the player chooses Exit.
    // Calls destroyApp() to clean up the thread, then tells the phone
    // that the MIDlet is finished.
    public void quit()
    {
        // Any exception from destroyApp is swallowed so notifyDestroyed is always reached.
        try { destroyApp(false); } catch(Exception e) {}
        notifyDestroyed();
    }
}
