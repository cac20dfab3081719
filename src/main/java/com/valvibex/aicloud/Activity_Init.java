/*
 * Startup screen that prepares app-wide state before handing off to the next screen. onCreate
 * picks working and download folders, sets up logging and encryption, and moves any saved
 * passwords to the current encryption method. It then records device ID, app version, language and
 * any invite passed in the launch intent, all in the shared AppGlobalVariable singleton.
 * Navigation runs after a 2000 ms delay. If the media permissions are already held, onCreate
 * schedules it. Otherwise the permission request's callback does. It opens either the password
 * screen or the EULA screen.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltario.natnl.AppGlobalNatnlInstance;

import java.util.Date;
import java.util.Locale;

public class Activity_Init extends Activity {
    /**
     * Process-wide singleton that every later screen reads. This activity fills in paths, device
     * ID, version, encryption method and invites.
     */
    private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
    /**
     * Delay in milliseconds that the loading layout stays visible before navigation.
     */
    private static final int LOAD_DISPLAY_TIME = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window;
        String workingPath;

        window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        setContentView(R.layout.activity_init);

        // Prefer app-specific external storage and fall back to internal files when it is
        // unavailable.
        if(getExternalFilesDir(null) != null)
            workingPath = getExternalFilesDir(null).getAbsolutePath();
        else
            workingPath = getFilesDir().getAbsolutePath();
        mAppGlobalVariable.setWorkingPath(workingPath);
        Log.d(mAppGlobalVariable.LOG_TAG, "workingPath=" + workingPath);
        // Default download folder, for example workingPath + "/Downloads". A value saved earlier
        // under "download_path" overrides it.
        String download_path = mAppGlobalVariable.getWorkingPath() + "/Downloads";

        SharedPreferences settings = getSharedPreferences("settings",0);
        download_path = settings.getString("download_path", download_path);

        mAppGlobalVariable.setDownloadPath(download_path);
        Editor editor;
        editor = settings.edit();
        // Written back even when unchanged, so the default is persisted on first launch.
        editor.putString("download_path", download_path);
        editor.commit();              //apply() indicates that new values will be written to disk sometime in the future
                                      //commit() indicates that new values will be synchronously written to disk.

        AppGlobalLog appGlobalLog = AppGlobalLog.getInstance();
        appGlobalLog.init();

        Log.d(mAppGlobalVariable.LOG_TAG, "APP init... workingPath=" + workingPath + ", download_path=" + download_path);

        MyFunctions.initAPPWorkingPath(workingPath);

        MyFunctions.trustAllHostHttpsConnection();

        AppEncryptAndDecryptHandler.getInstance().init(this, "RSA_KEYINKEYSTORE");
        Log.d(mAppGlobalVariable.LOG_TAG, "encrypt method=" + "RSA_KEYINKEYSTORE");
        String tmpTString = settings.getString("encrypt_method", "");
        // Migration runs whenever the method saved from the last launch differs from the current
        // one, including when no method was saved yet. The handler is re-initialised with the old
        // method before stored secrets are converted.
        if(!tmpTString.equals("RSA_KEYINKEYSTORE")){
            // Re-encrypt stored passwords from the previously used method
            AppEncryptAndDecryptHandler.getInstance().init(this, tmpTString);
            updateDatabaseEncrypt(tmpTString, "RSA_KEYINKEYSTORE");

            Log.d("AiCloud", "do updateDatabaseEncrypt");
        }

        mAppGlobalVariable.encryptMethod = "RSA_KEYINKEYSTORE";
        // Persisting the method after migration means the next launch with the same method skips
        // the conversion.
        editor.putString("encrypt_method", mAppGlobalVariable.encryptMethod);
        editor.commit();

        // A missing android_id falls back to a time-based ID. For example, a clock of
        // 1700000000000 ms gives "android-1700000000000".
        final String deviceId = Settings.System.getString(getContentResolver(), "android_id");
        if(deviceId == null) {
            String signature ="android-" + Long.toString(new Date().getTime());
            mAppGlobalVariable.setDeviceID(signature);
        } else
            mAppGlobalVariable.setDeviceID(deviceId);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // If the package lookup fails, the version is left unset. It is still passed to the
            // next init call.
            mAppGlobalVariable.setAPPVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppGlobalNatnlInstance.getInstance().init(this, mAppGlobalVariable.getAPPVersion(), "Android_AiCloud_2.1.0.1.15");

        // Marks the global state as filled so other components can tell that startup has run.
        mAppGlobalVariable.isAPPInit = true;

        //set APP Language
        String locale = settings.getString("locale", "");
        if(!locale.equals("")) {
            // A saved locale such as "zh_TW" splits into language "zh" and country "TW". A value
            // like "en" gives country "".
            String[] localeParams = locale.split("_");
            if(localeParams.length > 0) {
                String lan = localeParams[0];
                String country = "";
                if(localeParams.length > 1)
                    country = localeParams[1];

                Resources res = getResources();
                // Change locale settings in the app.
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = new Locale(lan, country);
                // Pushes the new locale into the app's resources so later screens load strings in
                // the chosen language.
                res.updateConfiguration(conf, dm);
            }
        }

        Intent extra_intent = getIntent();
        String invite_token = extra_intent.getStringExtra("invite_token");
        if(invite_token!=null && !invite_token.equals("")) {
            String protocol = extra_intent.getStringExtra("protocol");
            String hostname = extra_intent.getStringExtra("hostname");
            // Default port comes from the protocol. For example, "https" with no "port" extra
            // yields 443, and any other protocol yields 80.
            String tmpport = (protocol.equals("https") ? "443" : "80");
            String portExtra = extra_intent.getStringExtra("port");
            int port = Integer.parseInt(portExtra != null && !portExtra.equals("") ? portExtra : tmpport);

            InviteInfo inviteInfo = new InviteInfo(protocol, hostname, port, invite_token);

            // Queued on the global object so a later screen can act on the invite.
            mAppGlobalVariable.addInviteInfo(inviteInfo);
        }

        // When permissions are missing, isStoragePermissionGranted has already requested them.
        // Navigation then happens in onRequestPermissionsResult instead of here.
        if(!isStoragePermissionGranted())
            mAppGlobalVariable.isWriteExternalStoragePermissionGranted = false;
        else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String s = "";
                    SharedPreferences settings = getSharedPreferences("settings",0);
                    // Without a saved security code the user always goes to the EULA screen.
                    if (!settings.contains("SecurityCode")) {
                        startEULAActivity();
                    } else {
                        s = settings.getString("SecurityCode", "");
                        // The password screen is shown only when the security code is non-blank
                        // after trimming and "FirstSecurityCode" is stored as true. Every other
                        // case goes to the EULA screen.
                        if (settings.contains("FirstSecurityCode")
                                && s.trim().length() > 0
                                && settings.getBoolean("FirstSecurityCode", false)) {
                            Log.d("AiCloud", "startAppSecurityCodeActivity");
                            startAppSecurityCodeActivity();
                        } else {
                            startEULAActivity();
                        }
                    }
                }
            }, LOAD_DISPLAY_TIME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false swallows the back key, so the user cannot leave while the delayed
        // navigation is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Ignore the back key on the loading screen
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the EULA screen and finishes this activity so back does not return to the loading
     * screen.
     */
    private void startEULAActivity()
    {
        Intent intent = new Intent(Activity_Init.this, EulaActivity.class);
        startActivity(intent);
        finish();
    }

    private void startAppSecurityCodeActivity()
    {
        Intent i = new Intent();
        Bundle b = new Bundle();
        i.setClass(this, EnterPasswdActivity.class);
        // Clears activities above the target and keeps the password screen out of the recents
        // list.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Tells EnterPasswdActivity it was opened from this startup screen.
        b.putInt("fromDist", EnterPasswdActivity.ID_FROM_LOGO);
        i.putExtras(b);
        startActivity(i);
        finish();
    }

    /**
     * Re-encrypts stored secrets from srcEncrypt to dstEncrypt. It covers the PASSWORD column of
     * webdav_server, remote_samba, local_samba and favorites, plus the "SecurityCode" preference.
     * Each value is decrypted with the old method and encrypted with the new one.
     */
    private void updateDatabaseEncrypt(String srcEncrypt, String dstEncrypt){
        try {
            String tmpString = null;

            MyDatabase db = new MyDatabase(this);
            //Webdav
            SQLiteDatabase s = db.getReadableDatabase();
            // All rows are read first through a read cursor. Each converted password is written
            // back through the writable database, keyed by the same address columns.
            Cursor cursor = s.rawQuery("select DEVADDRESS, PASSWORD from webdav_server"
                    , null);
            while (cursor.moveToNext()) {
                // A failure on one row is logged and skipped, so the remaining rows and tables
                // still get converted.
                try {
                String devAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));

                tmpString = MyFunctions.doDecrypt(srcEncrypt, password);
                password = MyFunctions.doEncrypt(dstEncrypt, tmpString);

                SQLiteDatabase wdb = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("PASSWORD", password);
                // Rows are matched by DEVADDRESS only in this table. The other tables use two key
                // columns.
                wdb.update("webdav_server", cv, "DEVADDRESS=?", new String[] {devAddress});
                } catch (Exception e) {
                    Log.w(mAppGlobalVariable.LOG_TAG, "updateDatabaseEncrypt webdav_server row", e);
                }
            }
            cursor.close();
            s.close();
            //SAMBA
            s = db.getReadableDatabase();
            cursor = s.rawQuery("select DEVADDRESS, MACADDRESS, PASSWORD from remote_samba"
                    , null);
            while (cursor.moveToNext()) {
                try {
                String devAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                String macAddress = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                tmpString = MyFunctions.doDecrypt(srcEncrypt, password);
                password = MyFunctions.doEncrypt(dstEncrypt, tmpString);

                SQLiteDatabase wdb = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("PASSWORD", password);
                // Both MACADDRESS and DEVADDRESS must match, so only the row just read is updated.
                wdb.update("remote_samba", cv, "MACADDRESS=? and DEVADDRESS=?", new String[] {macAddress, devAddress});
                } catch (Exception e) {
                    Log.w(mAppGlobalVariable.LOG_TAG, "updateDatabaseEncrypt remote_samba row", e);
                }
            }
            cursor.close();
            s.close();


            //Local SAMBA
            s = db.getReadableDatabase();
            cursor = s.rawQuery("select AUTHBSSID, MACADDRESS, PASSWORD from local_samba"
                    , null);
            while (cursor.moveToNext()) {
                try {
                String wifi_bssid = cursor.getString(cursor.getColumnIndex("AUTHBSSID"));
                String macAddress = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));

                tmpString = MyFunctions.doDecrypt(srcEncrypt, password);
                password = MyFunctions.doEncrypt(dstEncrypt, tmpString);

                SQLiteDatabase wdb = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("PASSWORD", password);
                // Local entries are keyed by MAC address and access-point BSSID rather than device
                // address.
                wdb.update("local_samba", cv, "MACADDRESS=? and AUTHBSSID=?", new String[] {macAddress, wifi_bssid});
                } catch (Exception e) {
                    Log.w(mAppGlobalVariable.LOG_TAG, "updateDatabaseEncrypt local_samba row", e);
                }
            }
            cursor.close();
            s.close();

            //Favorites
            s = db.getReadableDatabase();
            cursor = s.rawQuery("select DEVADDRESS, MACADDRESS, PASSWORD from favorites"
                    , null);
            while (cursor.moveToNext()) {
                try {
                String devAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
                String macAddress = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
                String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
                tmpString = MyFunctions.doDecrypt(srcEncrypt, password);
                password = MyFunctions.doEncrypt(dstEncrypt, tmpString);

                SQLiteDatabase wdb = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("PASSWORD", password);
                wdb.update("favorites", cv, "MACADDRESS=? and DEVADDRESS=?", new String[] {macAddress, devAddress});
                } catch (Exception e) {
                    Log.w(mAppGlobalVariable.LOG_TAG, "updateDatabaseEncrypt favorites row", e);
                }
            }
            cursor.close();
            s.close();

            //app security
            SharedPreferences settings = null;
            settings = getSharedPreferences("settings",0);
            String s1 = settings.getString("SecurityCode", "");
            // An empty code is left alone because there is nothing to convert.
            if(!s1.isEmpty()) {
                tmpString = MyFunctions.doDecrypt(srcEncrypt, s1);
                s1 = MyFunctions.doEncrypt(dstEncrypt, tmpString);
                Editor editor;
                editor = settings.edit();
                editor.putString("SecurityCode",  s1);
                editor.commit();
            }
        } catch (Exception e) {
            Log.e(mAppGlobalVariable.LOG_TAG, "updateDatabaseEncrypt failed", e);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for READ_MEDIA_IMAGES, decides the flag. Navigation below is
        // scheduled whether or not it was granted.
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            mAppGlobalVariable.isWriteExternalStoragePermissionGranted = true;
        }


        // Same navigation rule as in onCreate, delayed the same 2000 ms so the loading screen
        // stays visible.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences("settings",0);
                if (!settings.contains("SecurityCode")) {
                    startEULAActivity();
                } else {
                    String s = settings.getString("SecurityCode", "");
                    if(settings.contains("FirstSecurityCode") && s.trim().length() > 0 && settings.getBoolean("FirstSecurityCode", false)) {
                        startAppSecurityCodeActivity();

                    } else {
                        startEULAActivity();
                    }
                }
            }
        }, LOAD_DISPLAY_TIME);

    }

    /**
     * Returns true only when all three media-read permissions are held, also setting the global
     * flag. Otherwise it starts a request with code 1 and returns false, leaving the flag for the
     * callback to set.
     */
    private  boolean isStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            mAppGlobalVariable.isWriteExternalStoragePermissionGranted = true;
            return true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO"}, 1);
            return false;
        }
    }
}
