/*
 * Checks that the game's sounds are played through the JSR-135 Player objects that MidiPlayer
 * holds, and only once sound is switched on. The test reads MidiPlayer's static currentPlayer
 * index by reflection. With sound turned off from the main menu, a new game deals and posts the
 * blinds while the index stays at 7. After sound is turned back on from the in-game menu, the next
 * hand must select another player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    /**
     * Reads MidiPlayer's static currentPlayer field. After start-up it holds 7, so any other value
     * means a new sound was chosen.
     */
    static int current() throws Exception
    {
        return Phone.getInt(Phone.cls("MidiPlayer"), "currentPlayer");
    }

    @Test
    public void soundsPlayThroughTheMediaApiOnlyWhenSoundIsOn() throws Exception
    {
        Phone.startInEnglish();
        assertEquals(8, ((Object[])Phone.get(Phone.cls("MidiPlayer"), "players")).length);
        assertEquals(7, current());            // the start-up tune
        Phone.choose(2);
        Phone.waitMenu(1, 2000);
        Phone.choose(0);                       // sound off
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(0, 2000);
        Phone.newNormalGame(0, null);
        Phone.waitFor("the blinds", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0, 30000);
        assertEquals(7, current());            // cards dealt and blinds put in without a sound

        Phone.press(Phone.SOFT2);              // in-game menu: options, sound on
        Phone.waitMenu(8, 3000);
        Phone.choose(3);
        Phone.waitMenu(1, 3000);
        Phone.choose(0);
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(8, 3000);
        Phone.choose(0);
        Phone.waitFor("a sound of the hand", () -> current() != 7, 30000);
        Player player = ((Player[])Phone.get(Phone.cls("MidiPlayer"), "players"))[current()];
        // Any state except REALIZED passes, so a player that is still started and one already
        // closed both count.
        assertTrue(player.getState() != Player.REALIZED);  // started, and closed by the emulator once played
    }
}
