import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

// ============================================================
// Class: SoundManager
// Sound system. If the JSR-135 Manager class is available,
// sounds play through MidiPlayer; otherwise they play through
// com.nokia.mid.sound.Sound objects.
// ============================================================
public class SoundManager
{
    public static final boolean soundSupported;

    private static MidiPlayer midiPlayer;
    private static Sound[] sounds;
    private static int currentSound=-1;

    /**
     * soundSupported is true only when the Manager class is found and MidiPlayer is built.
     * Otherwise midiPlayer stays null and playback uses the Nokia Sound objects.
     */
    static
    {
        // Switch the backlight on, then check whether JSR-135 is present.
        // If the class lookup fails, soundSupported stays false and the
        // Nokia Sound objects are used instead.
        DeviceControl.setLights(0, 100);
        boolean m=false;
        try
        {
            Class.forName("javax.microedition.media.Manager");
            midiPlayer=new MidiPlayer();
            m=true;
        }
        catch(Exception e){}
        soundSupported=m;
    }

    /**
     * midiPlayer is null when soundSupported is false, so only call this when it is true.
     */
    public static void loadMidi(DataInputStream ds)
    {
        midiPlayer.loadMidi(ds);
    }

    /**
     * Loads all sounds as Nokia Sound objects.
     * @param ds stream holding the sound count followed by each sound's length and data
     */
    public static void loadSounds(DataInputStream ds)
    {
        try
        {
            int size;
            byte[] data;
            int soundCount=ds.readInt();

            sounds=new Sound[soundCount];

            for(int k=0; k<soundCount; ++k)
            {
                size=ds.readInt();
                data=new byte[size];
                ds.readFully(data);
                sounds[k]=new Sound(data, 1);
                System.gc();
            }
        }
        catch(Exception e)
        {
        }
    }

    public static void play(int tone, int loop)
    {
        System.out.println( "PLAYTNE, ID = "+ tone+" LOOP = "+loop);
        // -1 means no sound.
        if(tone==-1) return;

        try
        {
            if(soundSupported)
                midiPlayer.play(tone, loop);

            // With MIDI, the Nokia path is skipped entirely; sounds may never have been loaded.
            if (soundSupported) return;

            // As in MidiPlayer, a running sound 7 is not interrupted.
            if (currentSound==7 && sounds[currentSound].getState() == Sound.SOUND_PLAYING) return;

            stop();
            currentSound=tone;
            sounds[currentSound].play(loop);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void stop()
    {       
        if(soundSupported)
            midiPlayer.stop();
        // currentSound is cleared only when that sound was still playing.
        if (!soundSupported&&currentSound>=0 && sounds[currentSound].getState() == Sound.SOUND_PLAYING)
        {
            sounds[currentSound].stop();
            currentSound=-1;
        }
    }
};
