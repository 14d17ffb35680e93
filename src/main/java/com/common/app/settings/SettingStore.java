/*
 * Keeps app settings in the private SharedPreferences file "user_info": a refresh interval, a
 * navigation-page flag keyed by app version, font and push switches, a last-load timestamp, and
 * period parameters for chart indicators. Each getter returns a fixed default when its key was
 * never written, and each setter writes one key and commits at once. The single instance comes
 * from getInstance, and every accessor reopens the file through the context it holds.
 * getAppVersion and getChannel read package info and manifest metadata rather than preferences.
 */
package com.common.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SettingStore {

    /**
     * Created lazily by the first getInstance call.
     */
    private static SettingStore instance = null;
    private Context context = null;

    public static final int MODE_FOUR = 4;
    public static final int MODE_SIX = 6;
    public static final int MODE_EIGHT = 8;

    public static final String SETTING_NAME = "AppSetting";

    /**
     * The first call builds the instance; later calls only swap in the given context, so every
     * holder uses whichever context was passed last. The argument is stored as given, not
     * converted to the application context.
     */
    public static SettingStore getInstance(Context applicationContext) {
        if (SettingStore.instance == null) {
            SettingStore.instance = new SettingStore(applicationContext);
        } else {
            SettingStore.instance.context = applicationContext;
        }
        return SettingStore.instance;
    }

    private SettingStore(Context applicationContext) {
        this.context = applicationContext;
    }

    
    /**
     * Returns MODE_FOUR, 4, on every call; no stored value is read.
     */
    public int getSpanCount(){
    	return MODE_FOUR;
    }

    /**
     * commit writes synchronously and returns whether it succeeded; that result is dropped here,
     * as in every setter of this class.
     */
    public void setRefreshTime(int duration) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("RefreshTime", duration);		//自动更新时间
        editor.commit();
    }

    public int getRefreshTime() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 5000 (5 * 1000) when never set.
        return userInfo.getInt("RefreshTime", 5 * 1000);
    }
    
    public boolean isNavPage() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The key ends with getAppVersion, so after any change of version name or code the key is
        // new and the flag reads true again. For versionName "2.3" and versionCode 15 the key is
        // "navPage2.3.15".
        return userInfo.getBoolean("navPage"+getAppVersion(), true);
    }

    public void setNavPage(boolean enable) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Writes under the same versioned key that isNavPage reads, so the value only holds for
        // the current version.
        editor.putBoolean("navPage"+getAppVersion(), enable);
        editor.commit();
    }
    
    public boolean isTextBigFont() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false.
        return userInfo.getBoolean("textBigFont", false);
    }

    public void setTextBigFont(boolean bigFont) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putBoolean("textBigFont", bigFont);
        editor.commit();
    }
    
    public boolean isPushEnabled() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to true, so push counts as enabled until turned off.
        return userInfo.getBoolean("pushenable", true);
    }

    public void setPushEnabled(boolean isPushable) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putBoolean("pushenable", isPushable);
        editor.commit();
    }

    public void setLastLoadTime(long time) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // Stored under the key "LastLoadSname"; getLastLoadTime returns 0 until this has run.
        editor.putLong("LastLoadSname", time);
        editor.commit();
    }

    public long getLastLoadTime() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getLong("LastLoadSname", 0);
    }

    public void setSmaShortPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("SmaParam1", value);
        editor.commit();
    }

    public int getSmaShortPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The three SMA periods default to 5, 10 and 20 under SmaParam1, SmaParam2 and SmaParam3.
        return userInfo.getInt("SmaParam1", 5);
    }

    public void setSmaMidPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("SmaParam2", value);
        editor.commit();
    }

    public int getSmaMidPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("SmaParam2", 10);
    }

    public void setSmaLongPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("SmaParam3", value);
        editor.commit();
    }

    public int getSmaLongPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("SmaParam3", 20);
    }

    public void setEmaPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("EmaParam", value);
        editor.commit();
    }

    public int getEmaPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to 20.
        return userInfo.getInt("EmaParam", 20);
    }

    public void setBoolTPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("BoolTParam", value);
        editor.commit();
    }

    public int getBoolTPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // BoolT defaults to 20 and BoolK to 2, stored as BoolTParam and BoolKParam.
        return userInfo.getInt("BoolTParam", 20);
    }

    public void setBoolKPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("BoolKParam", value);
        editor.commit();
    }

    public int getBoolKPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("BoolKParam", 2);
    }

    public void setMacdShortPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("MacdTParam1", value);
        editor.commit();
    }

    public int getMacdShortPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The MACD periods default to 12, 26 and 9 under MacdTParam1, MacdTParam2 and MacdKParam.
        return userInfo.getInt("MacdTParam1", 12);
    }

    public void setMacdLongPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("MacdTParam2", value);
        editor.commit();
    }

    public int getMacdLongPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("MacdTParam2", 26);
    }

    public void setMacdSignalPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("MacdKParam", value);
        editor.commit();
    }

    public int getMacdSignalPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("MacdKParam", 9);
    }

    public void setKdjPeriod(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("KdjParam", value);
        editor.commit();
    }

    public int getKdjPeriod() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to 9.
        return userInfo.getInt("KdjParam", 9);
    }

    public void setRsiPeriod1(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("RsiParam1", value);
        editor.commit();
    }

    public int getRsiPeriod1() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The three RSI periods default to 6, 12 and 24 under RsiParam1, RsiParam2 and RsiParam3.
        return userInfo.getInt("RsiParam1", 6);
    }

    public void setRsiPeriod2(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("RsiParam2", value);
        editor.commit();
    }

    public int getRsiPeriod2() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("RsiParam2", 12);
    }

    public void setRsiPeriod3(int value) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt("RsiParam3", value);
        editor.commit();
    }

    public int getRsiPeriod3() {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return userInfo.getInt("RsiParam3", 24);
    }

    public void clearSettings() {
        // Empties the preferences file named "setting"; every value the other accessors here keep
        // lives in "user_info", which this leaves untouched.
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }
    
    public String getAppVersion() {
    	String version = "";
    	PackageManager manager = context.getPackageManager();
    	try { 
    	    // Joins versionName and versionCode with a dot, e.g. "2.3" and 15 give "2.3.15". Any
    	    // exception is swallowed, leaving version as initialized.
    	    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0); 
    	    String versionName = info.versionName;
    	    int versionCode = info.versionCode;
    	    version = versionName + "." + versionCode;
    	} catch (Exception e) { 
    	}
    	return version;
    }

	public String getChannel(){
		String umChanel = "other";
		try {
			ApplicationInfo info = context.getPackageManager()
			.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads INSDK_CHANNEL from the manifest metadata. A missing, null or blank value gives
			// "other", and so does any exception, including the one raised when the application
			// has no metadata bundle at all.
			umChanel = info.metaData.getString("INSDK_CHANNEL");
			if(umChanel == null || umChanel.trim().length()<=0){
				umChanel = "other";
			}
		} catch (Exception e) {
			e.printStackTrace();
			umChanel = "other";
		}
		
		return umChanel;
    }
}
