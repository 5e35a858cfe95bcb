/*
 * Switches the UHF reader's power by writing "1" (on) or "0" (off) to the device's power-control
 * file. A device without that file has nothing to switch, so nothing happens there.
 */
package com.alvevio.prefabricated.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写器上电
 */
public class PowerUtil {

    /** 读写器电源控制文件 */
    public static final String POWER_PATH = "/sys/class/uhf/power/enable";

    public static void power(String value) {
        File file = new File(POWER_PATH);
        if (!file.exists()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
