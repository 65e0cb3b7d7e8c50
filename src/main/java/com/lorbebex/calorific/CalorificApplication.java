/*
 * Performs app-wide setup at start. It loads flag overrides, installs the crash handling adapter
 * and initializes DensityUtils with the application context. On Android versions from Eclair up,
 * it lets an ExternalStorageWarningManager decide whether to show its warning. getVersionName
 * reads the versionName of this package from the package manager.
 */
package com.lorbebex.calorific;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lorbebex.common.android.crashlog.CrashManager;
import com.lorbebex.common.android.externalstoragewarning.ExternalStorageWarningManager;
import com.lorbebex.common.android.uiutils.DensityUtils;
import com.lorbebex.common.android.utils.AndroidVersionUtils;

public class CalorificApplication extends Application {
    
	@Override
	public void onCreate() {
        super.onCreate();

        CalorificFlagOverrides.loadFlagOverrides();
        CrashManager.setCrashHandlingAdapter(new CalorificCrashHandlingAdapter());
        DensityUtils.initialize(getApplicationContext());

        if (!AndroidVersionUtils.isVersionBelowEclair())
        {
            ExternalStorageWarningManager externalStorageWarningManager = new ExternalStorageWarningManager(
                this, "CalorificSettings", R.drawable.calorific_icon, R.string.app_name_calorific);
            externalStorageWarningManager.maybeShowWarning();
        }
	}

    public static String getVersionName(Context context) {
        String result = null;
        try {
            ComponentName comp = new ComponentName(context, CalorificApplication.class);
            result = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        // Stays null when the package lookup throws NameNotFoundException, so callers must handle
        // a null version name.
        return result;
    }
}
