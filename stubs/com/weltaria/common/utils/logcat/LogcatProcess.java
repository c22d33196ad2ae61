/*
 * Stand-in for the device's `logcat` command (there is no device, and the host has no logcat
 * binary). It answers `logcat -v time <filterspec>` with the log the host keeps: under
 * Robolectric, the lines android.util.Log recorded (ShadowLog, read by reflection), first those
 * already there, then each new one, until destroyed. Only the level of a "*:<level>" filterspec
 * is honoured.
 */
package com.weltaria.common.utils.logcat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class LogcatProcess extends Process {
    private static final String LEVELS = "??VDIWEA";

    private final PipedOutputStream out = new PipedOutputStream();
    private final PipedInputStream in;
    private volatile boolean running = true;

    private LogcatProcess(final int minLevel) throws IOException {
        in = new PipedInputStream(out, 64 * 1024);
        Thread pump = new Thread(new Runnable() {
            @Override
            public void run() {
                int next = 0;
                try {
                    while (running) {
                        List<?> logs = hostLogs();
                        for (; next < logs.size() && running; next++) {
                            write(logs.get(next), minLevel);
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // destroyed: the reader sees the end of the output
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "logcat");
        pump.setDaemon(true);
        pump.start();
    }

    /** Runs {"logcat", "-v", "time", "*:D"} and the like. */
    static Process exec(String[] command) throws IOException {
        int minLevel = 2;
        // A -v format other than time is ignored here; every line comes in the time layout.
        for (String arg : command) {
            if (arg.startsWith("*:") && arg.length() == 3) {
                // A letter outside V, D, I, W, E and A falls back to verbose, so "*:S" passes
                // every line here, whereas logcat's "*:S" silences all of them.
                minLevel = Math.max(2, LEVELS.indexOf(Character.toUpperCase(arg.charAt(2))));
            }
        }
        return new LogcatProcess(minLevel);
    }

    private void write(Object item, int minLevel) throws Exception {
        int type = item.getClass().getField("type").getInt(item);
        if (type < minLevel || type >= LEVELS.length()) {
            return;
        }
        String time = (String) item.getClass().getField("timeString").get(item);
        if (time == null) {
            time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        }
        // Nothing is padded here, whereas logcat -v time pads the tag to eight characters and the
        // pid to five.
        String prefix = time + " " + LEVELS.charAt(type) + "/" + item.getClass().getField("tag").get(item)
                + "(" + android.os.Process.myPid() + "): ";
        StringBuilder lines = new StringBuilder();
        for (String line : String.valueOf(item.getClass().getField("msg").get(item)).split("\n")) {
            lines.append(prefix).append(line).append('\n');
        }
        out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static List<?> hostLogs() {
        try {
            return (List<?>) Class.forName("org.robolectric.shadows.ShadowLog").getMethod("getLogs").invoke(null);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    @Override
    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
            }
        };
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }

    @Override
    public InputStream getErrorStream() {
        return new java.io.ByteArrayInputStream(new byte[0]);
    }

    @Override
    public int waitFor() throws InterruptedException {
        while (running) {
            Thread.sleep(50);
        }
        return exitValue();
    }

    @Override
    public int exitValue() {
        if (running) {
            throw new IllegalThreadStateException("logcat is running");
        }
        return 0;
    }

    @Override
    public void destroy() {
        running = false;
    }
}
