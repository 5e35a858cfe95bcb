/*
 * One holder of the device's NfcAdapter. Each getInstance(context) of an activity makes it anew
 * for that activity; the RFID fragments' field initialisers then call getInstance with a null
 * activity and get the latest one. readNFCId turns a discovered tag into its id as upper-case hex text.
 */
package com.alvevio.prefabricated.utils;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import java.io.IOException;

/**
 * NFC 工具
 */
public class NfcUtils {

    private static NfcUtils instance;

    /** null on a device without NFC. */
    private final NfcAdapter mNfcAdapter;

    private NfcUtils(Context context) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    /** A context makes the instance anew; null gives the latest one. */
    public static synchronized NfcUtils getInstance(Context context) {
        if (instance == null || context != null) {
            instance = new NfcUtils(context);
        }
        return instance;
    }

    public NfcAdapter getNfcAdapter() {
        return mNfcAdapter;
    }

    /** 是否有 NFC */
    public boolean isHasNfC() {
        return mNfcAdapter != null;
    }

    /** 是否打开 NFC */
    public boolean isOpenNfC() {
        return mNfcAdapter != null && mNfcAdapter.isEnabled();
    }

    /**
     * The id of the tag in the intent's EXTRA_TAG, e.g. bytes 04 A2 1F give "04A21F".
     *
     * @throws IOException when the intent holds no tag
     */
    public static String readNFCId(Intent intent) throws IOException {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            throw new IOException("no NFC tag");
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : tag.getId()) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
