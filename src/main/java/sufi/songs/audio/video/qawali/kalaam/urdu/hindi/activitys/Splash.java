/*
 * The launch screen, locked to portrait and full screen. The native library loads when the class
 * initializes, and an AdMob instance is created with any failure ignored. Once
 * READ_EXTERNAL_STORAGE is held, either already or after the request with code 101, goToMain
 * starts GetCountryCode; this class does not navigate any further itself. On denial it only shows
 * a toast and stays put.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdMob;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.GetCountryCode;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;

public class Splash extends AppCompatActivity {
    AdMob ad;
    /**
     * Read by MainActivity.callservice as the v= query value.
     */
    public static int v;
    static {
        // Runs once, when the class is first initialized, before any Splash instance exists.
        System.loadLibrary("native-lib");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try
        {
            // Failures here, including UnsatisfiedLinkError, are ignored so the splash carries on
            // to the permission check.
            ad=new AdMob();
        }catch (Exception ex)
        {}
        catch (UnsatisfiedLinkError ulre)
        {}
        if (checkIfAlreadyhavePermission()) {
            goToMain();
        } else {

            requestForSpecificPermission();
        }


    }
    private void requestForSpecificPermission() {
        // Code 101 must match the case handled in onRequestPermissionsResult; the array order puts
        // READ_EXTERNAL_STORAGE at index 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                try {
                    // Index 1 is READ_EXTERNAL_STORAGE, the one checkIfAlreadyhavePermission
                    // checks; newer Android versions always deny WRITE_EXTERNAL_STORAGE. An
                    // interrupted request gives an empty array, and the index exception is caught.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        goToMain();
                    } else {
                        // Denial leaves the user on the splash screen; nothing in this class
                        // requests the permission again.
                        Toast.makeText(this, "permission are not granted to upload image", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();}
            }
            break;

            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        // Before API 23, permissions are granted at install time, so this returns true. Only
        // READ_EXTERNAL_STORAGE is checked, not WRITE.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    void goToMain()
    {

        // Hands off to GetCountryCode with this activity as context; execute returns at once.
        new GetCountryCode(Splash.this).execute();

    }

}
