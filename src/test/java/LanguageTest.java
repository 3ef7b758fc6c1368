/*
 * Picks French on the language menu at the start. It then checks that a main menu label, the
 * player's action labels and an opponent's name come out in French.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest
{
    @Test
    public void frenchGivesTheMenusAndTheHandInFrench() throws Exception
    {
        Phone.start();
        Phone.waitMenu(24, 30000);
        Phone.choose(1);                       // Français
        Phone.waitMenu(0, 2000);
        assertEquals("Jouer", Phone.yellow(0));
        Phone.newNormalGame(0, null);
        Phone.waitFor("the player's turn", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0 && Phone.getInt(Phone.table(), "activeSeat") == 0, 30000);
        String[] labels = (String[])Phone.get(Phone.table(), "labels");
        assertEquals("passe", labels[0]);
        // The second label has two forms, so either one is accepted.
        assertTrue(labels[1], labels[1].equals("parole") || labels[1].startsWith("paye "));
        Object[] seats = (Object[])Phone.get(Phone.table(), "seats");
        // The opponent's name is read from the same whiteTexts that the language loaded.
        assertEquals(Phone.white(61), Phone.get(seats[1], "name"));
    }
}
