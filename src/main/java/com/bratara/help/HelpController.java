/*
 * Decides whether to show the help screen by comparing the installed version code with the one
 * saved in the default shared preferences by the previous check. checkAppStart() reads the stored
 * code, classifies the start, and then overwrites it with the current code. Calling it twice in
 * one launch therefore makes the second call report NORMAL. isHelpScreenRequired wraps that check:
 * it always shows help on a first install and leaves the after-update case to a boolean resource.
 */
package com.bratara.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.quanetor.showz.R;
import com.bratara.utility.Debugger;

public class HelpController 
{
	private Context context;
	private static final String LAST_APP_VERSION = "last_app_version";
    private SharedPreferences sharedPreferences;
    boolean isHelpScreenRequired = false;
    public String TAG = this.getClass().getName();

    /**
     * Because this is static, a failed package lookup returns whatever the last successful check
     * in this process found, or NORMAL if there was none.
     */
    private static AppStart appStart = AppStart.NORMAL;
 
    public HelpController(Context context) 
    {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isHelpScreenRequired()
    {
    	String msg = "";
    	// Each call runs checkAppStart again and so rewrites the stored version.
    	switch (checkAppStart()) {
        case NORMAL:
        	msg = "Normal app start";
        	isHelpScreenRequired = false;
            break;
        case FIRST_TIME_VERSION:
        	msg = "App recently updated and start 1st time after update";
        	isHelpScreenRequired = context.getResources().getBoolean(R.bool.isHelpScreenRequired);
            break;
        case FIRST_TIME:
        	msg = "App 1st time installed and open very first time";
            isHelpScreenRequired = true;
            break;
         default:
             break;
    	}
    	Debugger.debugE(TAG, msg);
   	
		return isHelpScreenRequired;
    }
    
    public AppStart checkAppStart() 
    {
        PackageInfo pInfo;
 
        try 
        {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // -1 marks that no version is stored, which checkAppStart(int, int) reads as a fresh
            // install.
            int lastVersionCode = sharedPreferences.getInt(LAST_APP_VERSION, -1);
            int currentVersionCode = pInfo.versionCode;
            appStart = checkAppStart(currentVersionCode, lastVersionCode);
            // Update version in preferences
            sharedPreferences.edit().putInt(LAST_APP_VERSION, currentVersionCode).commit();
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
        	Debugger.debugE(TAG, "Unable to determine current app version from pacakge manager. Defenisvely assuming normal app start.");
        }
        return appStart;
    }
 
    public AppStart checkAppStart(int currentVersionCode, int lastVersionCode) 
    {
        // A stored -1 gives FIRST_TIME, and a stored 5 with current 6 gives FIRST_TIME_VERSION. A
        // stored 6 or 7 with current 6 gives NORMAL, and the 7 case also logs a downgrade.
        if (lastVersionCode == -1)
        	return AppStart.FIRST_TIME;
        else if (lastVersionCode < currentVersionCode)
            return AppStart.FIRST_TIME_VERSION;
        else if (lastVersionCode > currentVersionCode)
        			 Debugger.debugE(TAG, "Current version code (" + currentVersionCode + ") is less then the one recognized on last startup (" + lastVersionCode + "). Defenisvely assuming normal app start.");
             return AppStart.NORMAL;
    }
 
    public enum AppStart 
    {
        FIRST_TIME, FIRST_TIME_VERSION, NORMAL
    }

}
