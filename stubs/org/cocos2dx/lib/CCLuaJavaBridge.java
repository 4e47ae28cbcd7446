/*
 * Stand-in for the cocos2d-x Lua-Java bridge: it stands for the game's Lua side and logs, under
 * the tag CCLuaJavaBridge, each value a Lua function handle receives and each handle released.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class CCLuaJavaBridge {

    private static final String TAG = "CCLuaJavaBridge";

    /**
     * Void here; cocos2d-x's native version returns an int.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "call " + luaFunctionId + " " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "release " + luaFunctionId);
    }
}
