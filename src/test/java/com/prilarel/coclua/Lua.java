/*
 * Reads what the Lua side received, from Robolectric's main looper and log. idle runs every queued
 * main-thread task, calls gathers the CCLuaJavaBridge messages after idling, got parses the JSON
 * passed to one handle, and logged searches any tag for a substring.
 */
package com.prilarel.coclua;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the game's thread and reads what the Lua side received through the bridge stand-in. */
final class Lua {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> calls() {
        // Idles first so that bridge callbacks posted to the main thread are logged before they
        // are read.
        idle();
        List<String> calls = new ArrayList<>();
        // The log builds up over the whole test, so callers clear ShadowLog to look at a single
        // step.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The JSON that the handle was called with; the handle must also have been released. */
    static JSONObject got(int handle) throws JSONException {
        List<String> calls = calls();
        assertTrue(calls + " releases " + handle, calls.contains("release " + handle));
        for (String call : calls) {
            // The trailing space stops handle 1 from matching "call 12 ..."; for "call 1 {...}",
            // everything after "call 1 " is parsed.
            if (call.startsWith("call " + handle + " ")) {
                return new JSONObject(call.substring(("call " + handle + " ").length()));
            }
        }
        throw new AssertionError("handle " + handle + " was not called: " + calls);
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
