package com.seldalio;

import com.seldalio.conf.DefaultSettings;

import java.io.IOException;
import java.lang.reflect.Field;

import smartsrv.SmartSrv;

/** What the tests share: the SmartSrv stand-in where server_url points, and a restart of the settings. */
public final class TestSupport {

    /** server_url is http://localhost/, so the stand-in takes port 80. */
    public static SmartSrv startSmartSrv() throws IOException {
        // Stop it after each test so that the port is free for the next one.
        SmartSrv server = new SmartSrv(80, SmartSrv.ACCOUNTS);
        server.start();
        return server;
    }

    /** Forgets the settings held in memory, so the next use reads them from storage as after a restart. */
    public static void restartSettings() throws ReflectiveOperationException {
        Field instance = DefaultSettings.class.getDeclaredField("instance");
        // The field is private. Clearing it makes getInstance() build a new DefaultSettings that
        // reads the file again.
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
