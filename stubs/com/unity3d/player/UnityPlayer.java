package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer (not in this project): only the current activity
 * that the engine publishes to plug-ins.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
