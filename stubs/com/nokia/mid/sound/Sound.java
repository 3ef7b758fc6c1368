package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API tone player of this name (no
 * registry serves it). The game uses it only where JSR-135 is missing,
 * which MicroEmulator has, so it keeps its state and makes no sound.
 */
public class Sound
{
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type)
    {
    }

    public void play(int loop)
    {
        state = SOUND_PLAYING;
    }

    public void stop()
    {
        state = SOUND_STOPPED;
    }

    public int getState()
    {
        return state;
    }
}
