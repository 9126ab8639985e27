// Stand-in for the clans plugin UClans 3.x: appends lines to log files in the plugin's data folder.
package me.ulrich.clans.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.ulrich.clans.Clans;

public class Logging {
    public static Logging getInstance() {
        return Clans.getCore().getLogging();
    }

    /** Appends "[date] text" to logs/<file>.log. */
    public void addLog(String text, String file) {
        File log = new File(Clans.getCore().getDataFolder(), "logs/" + file + ".log");
        log.getParentFile().mkdirs();
        try (Writer out = new FileWriter(log, true)) {
            out.write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + text + System.lineSeparator());
        } catch (IOException e) {
            System.out.println("Could not write " + log + ": " + e.getMessage());
        }
    }
}
