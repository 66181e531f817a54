/*
 * Stand-in for the vendor's NV items library (the modem's NV memory), which only a device has.
 * It keeps the NV items in a java.util.Properties file named by the system property
 * "qcnvitems.file": items "sn_number" and "bt_address".
 */
package com.android.qualcomm.qcnvitems;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class QcNvItems {

    public QcNvItems() {
    }

    public String getSNNumber() throws IOException {
        return read("sn_number");
    }

    public String getBtAddress() throws IOException {
        return read("bt_address");
    }

    public void setBtAddress(String address) throws IOException {
        Properties items = new Properties();
        try {
            items = load();
        } catch (IOException ex) {
            // No NV file yet: it is created below.
        }
        items.setProperty("bt_address", address);
        try (OutputStream out = new FileOutputStream(file())) {
            items.store(out, null);
        }
    }

    private String read(String item) throws IOException {
        String value = load().getProperty(item);
        if (value == null) {
            throw new IOException("NV item not set: " + item);
        }
        return value;
    }

    private Properties load() throws IOException {
        Properties items = new Properties();
        try (InputStream in = new FileInputStream(file())) {
            items.load(in);
        }
        return items;
    }

    private static String file() throws IOException {
        String path = System.getProperty("qcnvitems.file");
        if (path == null) {
            throw new IOException("qcnvitems.file is not set");
        }
        return path;
    }
}
