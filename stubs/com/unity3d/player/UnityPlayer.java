package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player: logs what the Unity object would receive.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        // The stub only logs; Unity calls the object's method.
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
