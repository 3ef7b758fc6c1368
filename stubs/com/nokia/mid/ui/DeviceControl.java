package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API class of this name (no registry
 * serves it): the backlight control. There is no backlight to light here.
 */
public class DeviceControl
{
    public static void setLights(int num, int level)
    {
    }
}
