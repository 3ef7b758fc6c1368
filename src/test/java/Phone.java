import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game the way MicroEmulator runs it: the MIDlet from target/classes
 * through MicroEmulator's MIDlet class loader, on its default device, with no
 * window and record stores in files under a home folder of the test's own.
 * The game's classes live in that loader, so the tests reach them by name.
 */
public class Phone
{
    /**
     * Negative codes are the default device's navigation and soft keys. Digits are sent as their
     * character codes.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    private static File home;

    // starts the MIDlet (again, after an exit: a new emulator on the same record stores)
    public static void start() throws Exception
    {
        // The home folder is made once per JVM. Every later start, in any test class, shares its
        // record stores, which is how a restart finds what an exit saved.
        if (home == null)
        {
            home = Files.createTempDirectory("pokermillion").toFile();
            System.setProperty("user.home", home.getPath());
        }
        // The MIDlet of the previous start is kept, to tell the new one from it.
        MIDlet before = midlet();
        // File-based record stores, no window, the game's classes from target/classes, and
        // PokerMillion as the MIDlet class.
        Headless.main(new String[] { "--rms", "file", "--quiet", "--appclasspath", new File("target/classes").getAbsolutePath(), "PokerMillion" });
        waitFor("the game canvas", () -> midlet() != null && midlet() != before && canvas() != null, 10000);
    }

    // from the main menu: Exit, then waits for the end of the game loop, which saves the settings before it ends
    public static void exit() throws Exception
    {
        Object canvas = canvas();
        choose(5);
        // Choosing Exit only asks the game loop to stop. The settings are on disk only once
        // running turns false.
        waitFor("the end of the game loop", () -> !(Boolean)get(canvas, "running"), 3000);
    }

    // starts the game and chooses English on the language menu
    public static void startInEnglish() throws Exception
    {
        start();
        waitMenu(24, 30000);
        press(FIRE);
        waitMenu(0, 2000);
    }

    public static MIDlet midlet()
    {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Class cls(String name) throws Exception
    {
        // The game's classes must come from the MIDlet's loader. The same names loaded here would
        // be other classes, whose fields don't match the live objects.
        return Class.forName(name, true, midlet().getClass().getClassLoader());
    }

    public static Object canvas()
    {
        // Null until a MIDlet is running and its game field is set; start polls on this.
        try { return get(cls("PokerMillion"), "game"); } catch (Exception e) { return null; }
    }

    public static Object table() throws Exception
    {
        return get(canvas(), "game");
    }

    // a field of an object, or a static field when given a Class
    public static Object get(Object target, String name) throws Exception
    {
        Class c = target instanceof Class ? (Class)target : target.getClass();
        Field f = null;
        // Walks up the superclasses so that inherited fields are found. It throws
        // NoSuchFieldException only when no class declares the field.
        for (; f == null; c = c.getSuperclass())
        {
            try { f = c.getDeclaredField(name); } catch (NoSuchFieldException e) { if (c.getSuperclass() == null) throw e; }
        }
        f.setAccessible(true);
        // A static field is read with a null instance.
        return f.get(target instanceof Class ? null : target);
    }

    public static int getInt(Object target, String name) throws Exception
    {
        return ((Number)get(target, name)).intValue();
    }

    public static void set(Object target, String name, Object value) throws Exception
    {
        Class c = target instanceof Class ? (Class)target : target.getClass();
        // Unlike get, only the class's own fields are searched, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    public static Object call(Object target, String name, Object... args) throws Exception
    {
        for (Method m : target.getClass().getMethods())
        {
            // Only public methods are seen. The first with the name and argument count wins, so
            // overloads with the same count are not told apart.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    public static String white(int i) throws Exception
    {
        return ((String[])get(cls("PokerGameCanvas"), "whiteTexts"))[i];
    }

    public static String yellow(int i) throws Exception
    {
        return ((String[])get(cls("PokerGameCanvas"), "yellowTexts"))[i];
    }

    // a key of the phone, pressed and released through the display, as the emulator's keypad does
    public static void press(int keyCode) throws Exception
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        // The pause gives the game loop time to see the key before the next one.
        Thread.sleep(150);
    }

    public static void press(char digit) throws Exception
    {
        press((int)digit);
    }

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition c, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
        Thread.sleep(200); // lets the game loop finish the frame that changed, so that the next key is not cleared with it
    }

    public static int menu() throws Exception
    {
        return getInt(canvas(), "currentMenu");
    }

    public static boolean menuOpen() throws Exception
    {
        return ((Boolean)get(canvas(), "menuOpen")).booleanValue();
    }

    public static void waitMenu(int menu, long millis) throws Exception
    {
        // Both must hold: a menu may be open while menu() still names the previous one.
        waitFor("menu " + menu, () -> menuOpen() && menu() == menu, millis);
    }

    // plays the player's turns until a menu opens: betting or raising where it can (when asked to), else calling or checking
    public static void playUntilMenu(boolean raise, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!menuOpen())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("no menu opened");
            Object t = table();
            if (getInt(t, "phase") == 0 && getInt(t, "activeSeat") == 0 && getInt(t, "subPhase") == 0)
            {
                byte[] choices = (byte[])get(cls("Seat"), "choices");
                // A third choice of 6 is taken as no bet or raise offered; then '2' calls or
                // checks.
                press(raise && choices[2] != 6 ? '3' : '2');
                Thread.sleep(300);
            }
            Thread.sleep(50);
        }
        // Lets the menu that just opened finish its frame before the caller presses a key.
        Thread.sleep(300);
    }

    // from the main menu: Play, then the normal game (0) or the tournament (1)
    public static void play(int mode) throws Exception
    {
        choose(0);
        waitMenu(20, 2000);
        choose(mode);
    }

    // from the main menu: a normal game with the default name and buy-in, against the opponent
    // that many places right of the first on the grid, dealt from the given deck (null: shuffled)
    public static void newNormalGame(int opponent, java.util.Random deck) throws Exception
    {
        play(0);
        waitMenu(6, 2000);
        press(FIRE);
        waitMenu(7, 2000);
        for (int i = 0; i != opponent; ++i) press(RIGHT);
        press(FIRE);
        // Set after the opponent is picked and before SOFT2 starts the table, so the first deal is
        // stacked.
        if (deck != null) set(cls("Deck"), "random", deck);
        press(SOFT2);
        waitFor("the table", () -> !menuOpen() && getInt(canvas(), "screen") == 2, 3000);
    }

    // moves the cursor of a list menu to an item and selects it
    public static void choose(int item) throws Exception
    {
        // The list menu now open. Each UP or DOWN moves its selection one item.
        Object m = ((Object[])get(canvas(), "menus"))[menu()];
        while (getInt(m, "selected") > item) press(UP);
        while (getInt(m, "selected") < item) press(DOWN);
        press(FIRE);
    }
}
