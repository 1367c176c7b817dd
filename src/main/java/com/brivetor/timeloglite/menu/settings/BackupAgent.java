package com.brivetor.timeloglite.menu.settings;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class BackupAgent extends BackupAgentHelper {
    /**
     * Restored data is matched by this key, so renaming it strands existing backups.
     */
    private static final String BACKUP_KEY = "timelog_db_key";  // A key to uniquely identify the set of backup data
    private static final String DB_FILE_NAME = "WhippingCream.db";   // The name of the database file

    @Override
    public void onCreate(){
    	Log.d("BackupAgent", "onCreate called");
        // Allocate a helper and add it to the backup agent
        Log.d("BackupAgent", "DB_FILE_NAME"+DB_FILE_NAME);
        // The helper resolves this file name against getFilesDir(), which is overridden below.
        FileBackupHelper helper = new FileBackupHelper(this, DB_FILE_NAME);
        addHelper(BACKUP_KEY, helper);
    }

    // Point the file helper at the database directory
    @Override
    public File getFilesDir (){
    	// FileBackupHelper reads files relative to getFilesDir(). Returning the database's parent
    	// directory lets it back up the database by its plain file name.
    	File d = getDatabasePath(DB_FILE_NAME);
        return d.getParentFile();
    }
    
    public void onRestore(BackupDataInput data, int appVersionCode,
            ParcelFileDescriptor newState) throws IOException {
    	Log.d("BackupAgent", "onRestore called");
        // Only logs; the restore itself is left to BackupAgentHelper.
        super.onRestore(data, appVersionCode, newState);
    }

    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState) throws IOException {
    	Log.d("BackupAgent", "onBackup called");
        super.onBackup(oldState, data, newState);
    }
}
