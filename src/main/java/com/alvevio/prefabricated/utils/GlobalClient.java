/*
 * The one UHF reader client of the app, shared by the RFID screens.
 */
package com.alvevio.prefabricated.utils;

import com.gg.reader.api.dal.GClient;

/**
 * 读写器客户端
 */
public class GlobalClient {

    private static final GClient client = new GClient();

    public static GClient getClient() {
        return client;
    }
}
