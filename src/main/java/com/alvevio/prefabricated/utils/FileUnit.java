/*
 * Folder names that FileUtil uses under external storage.
 */
package com.alvevio.prefabricated.utils;

public class FileUnit {

    public static String rootFolder="PrefabricatedRFID";

    public static String RFIDFolder="RFIDData";
}
