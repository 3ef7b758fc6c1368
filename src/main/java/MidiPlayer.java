import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// ============================================================
// Class: MidiPlayer
// Plays MIDI music using the JSR-135 Manager/Player API.
// Each MIDI file is read from a data stream as a byte array and
// wrapped in a ByteArrayInputStream so it can be passed directly
// to Manager.createPlayer().
// ============================================================
public class MidiPlayer
{
    private static Player[] players;
    private static int currentPlayer;

    /**
     * Load tones
     *
     * @param st stream containing the MIDI files
     */
    public final void loadMidi(DataInputStream st)
    {
        try
        {
            int size;
            byte[] mididata;
            // -1 means nothing has played yet; stop() returns early on it.
            currentPlayer=-1;
            int midiCount=st.readInt();
            players=new Player[midiCount];
            for(int i=0; i<midiCount; ++i)
            {
                size=st.readInt();
                mididata=new byte[size];
                st.readFully(mididata);

                players[i]=
                        Manager.createPlayer(new ByteArrayInputStream(mididata),
                                             "audio/midi");
                // Every player is realized at load; prefetch is deferred to the first play.
                players[i].realize();

                // Drops the buffer and asks for a collection before the next file is read, to keep
                // peak memory to about one file.
                mididata=null;
                System.gc();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    // ── PUBLIC methods

    /**
     * Play a tone using the MIDI players.
     *
     * Returns early while player 7 or the requested player is running.
     * Otherwise stops the current player, releases it when switching to
     * another tone, and starts the requested one from the beginning.
     * A loop count of 0 means loop forever.
     */
    public final void play(int id, int loop)
    {
        // While player 7 is running, no other tone can start until it stops.
        if(currentPlayer==7 && players[7].getState()== Player.STARTED)return;
        if(id==currentPlayer && players[currentPlayer].getState()== Player.STARTED)return;
        stop();
        try
        {
            if(currentPlayer!=id)
            {
                // The previous player is deallocated before the new one is prefetched, so only one
                // prefetched player holds resources at a time.
                if(currentPlayer>=0) players[currentPlayer].deallocate();
                if (players[id].getState() != Player.PREFETCHED)
                    players[id].prefetch();
            }

            // JSR-135 treats a loop count of -1 as endless, so callers pass 0 to mean loop
            // forever.
            if(loop==0) loop=-1;

            if (players[id].getState() != Player.STARTED)
            {
                players[id].setLoopCount(loop);
                try
                {
                    // A failed rewind is only logged, so the tone still starts from wherever it
                    // stopped.
                    players[id].setMediaTime(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                currentPlayer=id;
                Thread.yield();
                players[currentPlayer].start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void stop()
    {
        if(currentPlayer<0 || currentPlayer>=players.length) return;
        if (players[currentPlayer].getState() == Player.STARTED)
        {
            try
            {
                players[currentPlayer].stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
};
