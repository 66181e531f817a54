/*
 * All of the work happens in the constructor.
 */
package com.android.sim;

import android.os.Environment;
import android.os.SystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Starts the system upgrade from the T card: recovery installs update.zip at the next start.
 */
public class TCardUpgrade {

	public TCardUpgrade() {
		File update = new File(Environment.getExternalStorageDirectory(), "update.zip");
		// No update.zip in external storage means no command file and no reboot request.
		if (!update.exists()) {
			return;
		}
		File recovery = new File(Environment.getDownloadCacheDirectory(), "recovery");
		recovery.mkdirs();
		try {
			FileWriter command = new FileWriter(new File(recovery, "command"));
			command.write("--update_package=" + update.getPath() + "\n");
			command.close();
			// The reboot is requested only after the command file is written and closed, and is
			// skipped if writing throws.
			SystemProperties.set("sys.powerctl", "reboot,recovery");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
