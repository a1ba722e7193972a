/*
 * The start: plays Unity's part and no more. Starts MainActivity under Robolectric, then reads the
 * calls file named by -Dcalls, one call a line: a MainActivity method or CustomActivity.<method>,
 * then its arguments split at white space, the last taking the rest of the line; a Context
 * argument gets the activity. Each call is made by name as Unity makes it, the main looper runs
 * until the work is done, and every UnitySendMessage (with the SDK's and Shushu's log lines) and
 * every returned value is printed.
 */
package com.pritatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.example.interact.CustomActivity;
import com.pritatix.adventure.MainActivity;
import com.pritatix.sdk.util.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Only log lines with these tags are printed; sent() reads UnitySendMessage's messages from
     * the "Unity" tag, so that tag must stay listed for the messages to show.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "Shushu", ConstantUtil.TAG);
    /**
     * Index into ShadowLog's list of the first item printLogs has not looked at yet. It only
     * grows, so each pass prints only the lines logged since the last pass.
     */
    private int shownLogs;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("name the calls file with -Dcalls=FILE");
        }
        // Robolectric's device has no battery: it gets the sticky broadcast that a device always has.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // setup() takes the activity through create, start and resume, so everything MainActivity
        // does at start has run before the first call is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Made with new and not through Robolectric, so it gets no lifecycle of its own; any
        // Context it needs comes from the Context rule in call.
        CustomActivity customActivity = new CustomActivity();
        // Start-up work and its log lines are flushed here so they are not printed under the first
        // call.
        settle();
        printLogs();
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Lines are trimmed first, so indented blank lines and indented lines starting with #
            // are skipped too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line, activity, customActivity);
                settle();
                printLogs();
            } catch (Exception e) {
                System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /** Calls one line's method by name, printing what it returns. */
    private void call(String line, MainActivity activity, CustomActivity customActivity) throws Exception {
        // Limit 2 splits only at the first run of white space, so rest keeps the arguments with
        // their inner spacing.
        String[] parts = line.split("\\s+", 2);
        String name = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        Object target = activity;
        if (name.startsWith("CustomActivity.")) {
            target = customActivity;
            name = name.substring("CustomActivity.".length());
        }
        // The overload with as many parameters as there are words, else the one with the most.
        int words = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method method = null;
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(name) && (method == null || method.getParameterCount() != words
                    && (candidate.getParameterCount() == words || candidate.getParameterCount() > method.getParameterCount()))) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        Class<?>[] types = method.getParameterTypes();
        // The limit makes the last parameter take the rest of the line: "a b c d" with three
        // parameters gives "a", "b" and "c d".
        String[] args = rest.split("\\s+", Math.max(types.length, 1));
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A missing word becomes "", which Integer.parseInt and Long.parseLong reject, so the
            // line is reported as failed.
            String arg = i < args.length ? args[i] : "";
            // Matches Context and any subtype such as Activity, so those parameters get the
            // activity too.
            if (Context.class.isAssignableFrom(types[i])) {
                values[i] = activity;
            } else if (types[i] == int.class) {
                values[i] = Integer.parseInt(arg);
            } else if (types[i] == long.class) {
                values[i] = Long.parseLong(arg);
            } else {
                // Any other type gets the raw String, so only String parameters work here; another
                // type makes invoke throw.
                values[i] = arg;
            }
        }
        Object result = method.invoke(target, values);
        // A null result prints as "= null"; void methods print nothing.
        if (method.getReturnType() != void.class) {
            System.out.println("= " + result);
        }
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; shownLogs < logs.size(); shownLogs++) {
            ShadowLog.LogItem item = logs.get(shownLogs);
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /** Runs the main looper until no asset read is under way and nothing is left to run. */
    public static void settle() throws InterruptedException {
        do {
            // idle runs the tasks already queued on the main looper. An AssetJsonReader thread may
            // still post its result, so its end is awaited and the loop repeats until the looper
            // stays idle. A reader that never ends makes this wait forever.
            shadowOf(Looper.getMainLooper()).idle();
            while (readerRunning()) {
                Thread.sleep(5);
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean readerRunning() {
        // Threads are matched by name only, among the live threads that getAllStackTraces returns.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AssetJsonReader")) {
                return true;
            }
        }
        return false;
    }

    /** What UnitySendMessage has sent in this test, as "object.method: message". */
    public static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
