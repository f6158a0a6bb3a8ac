/*
 * Keeps one Settings object for the whole process. The first getInstance() reads it from
 * settings.ser in the app's files directory and falls back to empty defaults. Callers change
 * fields on getSettings() in place and then call update() to serialize that same object back.
 */
package com.seldalio.conf;

import com.seldalio.seldalioShared.SeldalioSharedApplication;
import com.seldalio.utils.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds the app's Settings, read from the app's private storage on first use and written back by
 * update().
 */
public class DefaultSettings {

    private static final String FILE_NAME = "settings.ser";
    private static DefaultSettings instance;
    private final Settings settings;

    public static synchronized DefaultSettings getInstance() {
        // The class lock makes concurrent first calls share a single instance. Creating it reads
        // the file through file(), which needs the application's onCreate to have set its
        // instance.
        if (instance == null)
            instance = new DefaultSettings();
        return instance;
    }

    private DefaultSettings() {
        Settings stored = null;
        // On a first run the missing file throws FileNotFoundException, an IOException. A stored
        // object that no longer matches Settings also ends here, so either case starts from
        // defaults.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            stored = (Settings) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LOG.i("BOOKER", "no stored settings: " + e);
        }
        settings = stored != null ? stored : new Settings();
    }

    private static File file() {
        return new File(SeldalioSharedApplication.getInstance().getFilesDir(), FILE_NAME);
    }

    public Settings getSettings() {
        return settings;
    }

    public synchronized void update() {
        // Each call rewrites the whole file. A failed write is only logged, so in-memory changes
        // stay in place but are not stored.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(settings);
        } catch (IOException e) {
            LOG.i("BOOKER", "settings not stored: " + e);
        }
    }
}
