/*
 * Activity holding a BackupManager field and declaring no methods.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.app.backup.BackupManager;

public class SettingsBackup  extends Activity{
	
	BackupManager mBackupManager;

}
