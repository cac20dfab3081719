// Stand-in for the router (a device that can't be had here): its CPU and memory usage, read from this machine (/proc/stat, /proc/meminfo, else the JVM's OperatingSystemMXBean).
package routerstub;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** CPU usage per CPU and memory use of the machine the stand-in runs on. */
final class Usage {

    private static long[][] lastSample;
    private static long lastTime;

    private Usage() {
    }

    /** cpucount, and cpu1 .. cpuN: percent busy since the last call (or over a quarter second). */
    static synchronized Map<String, String> cpu() {
        Map<String, String> p = new LinkedHashMap<>();
        try {
            long[][] now = sample();
            if (lastSample == null || lastSample.length != now.length || System.currentTimeMillis() - lastTime > 10_000) {
                lastSample = now;
                Thread.sleep(250);
                now = sample();
            }
            p.put("cpucount", Integer.toString(now.length));
            for (int i = 0; i < now.length; i++) {
                long total = now[i][0] - lastSample[i][0];
                long idle = now[i][1] - lastSample[i][1];
                p.put("cpu" + (i + 1), Long.toString(total <= 0 ? 0 : Math.round(100.0 * (total - idle) / total)));
            }
            lastSample = now;
            lastTime = System.currentTimeMillis();
        } catch (IOException | InterruptedException e) {
            com.sun.management.OperatingSystemMXBean os =
                    (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            int count = Runtime.getRuntime().availableProcessors();
            long load = Math.round(Math.max(0, os.getCpuLoad()) * 100);
            p.put("cpucount", Integer.toString(count));
            for (int i = 1; i <= count; i++) {
                p.put("cpu" + i, Long.toString(load));
            }
        }
        return p;
    }

    /** Per CPU of /proc/stat: {all jiffies, idle + iowait jiffies}. */
    private static long[][] sample() throws IOException {
        List<long[]> cpus = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("/proc/stat"))) {
            if (line.matches("cpu\\d+ .*")) {
                String[] f = line.trim().split("\\s+");
                long total = 0;
                for (int i = 1; i < f.length && i <= 8; i++) {
                    total += Long.parseLong(f[i]);
                }
                cpus.add(new long[] {total, Long.parseLong(f[4]) + (f.length > 5 ? Long.parseLong(f[5]) : 0)});
            }
        }
        if (cpus.isEmpty()) {
            throw new IOException("no CPUs in /proc/stat");
        }
        return cpus.toArray(new long[0][]);
    }

    /** total, free (available) and used memory in KiB. */
    static Map<String, String> memory() {
        long total;
        long free;
        try {
            Map<String, Long> info = new LinkedHashMap<>();
            for (String line : Files.readAllLines(Path.of("/proc/meminfo"))) {
                String[] f = line.split(":?\\s+");
                if (f.length >= 2) {
                    info.put(f[0], Long.parseLong(f[1]));
                }
            }
            total = info.get("MemTotal");
            free = info.containsKey("MemAvailable") ? info.get("MemAvailable")
                    : info.getOrDefault("MemFree", 0L) + info.getOrDefault("Buffers", 0L) + info.getOrDefault("Cached", 0L);
        } catch (IOException | RuntimeException e) {
            com.sun.management.OperatingSystemMXBean os =
                    (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            total = os.getTotalMemorySize() / 1024;
            free = os.getFreeMemorySize() / 1024;
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("total", Long.toString(total));
        p.put("free", Long.toString(free));
        p.put("used", Long.toString(total - free));
        return p;
    }
}
