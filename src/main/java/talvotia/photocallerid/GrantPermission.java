package talvotia.photocallerid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks contacts and phone-state permissions and requests any that are missing.
 */
public class GrantPermission {


    //initiate a static global variable for request permission with request code
    public static final int REQUEST_MULTIPLE_PERMISSIONS_ID = 456;
    //create var con to get the transfer of values from client externals
    private Context con;

    /**
     * The check runs as soon as the object is built, and its result is not kept. con must be an
     * Activity, because the request casts it.
     */
    public GrantPermission(Context con) {
        //get the transfer of values from client externals
        this.con = con;
        // Runtime permissions start at API 23; below that they are granted at install, so nothing
        // is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //on Marshmallow [sdk=23] and above check permission
            checkAndRequestPermissions();
        }
    }

    //make method of permission granting
    public boolean checkAndRequestPermissions() {
        // wattch all permissions in list anyone of them is denied then it return false

        int read_contacts = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_CONTACTS);
        int write_contacts = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_CONTACTS);
        int read_phone_state = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_PHONE_STATE);

        //create an empty list of permissions
        List<String> listPermissionsNeeded = new ArrayList<>();
        //every time check the permission and add to list if not granted
        if (write_contacts != PackageManager.PERMISSION_GRANTED) {
            // Only permissions not yet granted go into the request, so an already granted one is
            // never asked for again.
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (read_contacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        //check if the list is empty it mean all the permission granted
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }

        //if list is not empty then its mean some permission is not granted yet
        //then request for permission
        ActivityCompat.requestPermissions((Activity) con, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_MULTIPLE_PERMISSIONS_ID);
        // False means a request was sent. The user's answer arrives in the Activity's
        // onRequestPermissionsResult under REQUEST_MULTIPLE_PERMISSIONS_ID.
        return false;
    }

    //alert to tell why we need the permission
    public void explain(String msg) {
        //alert dialog show to ask for permission for neccesary stuff
        final AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle("Permission Grant");
        dialog
                .setMessage(msg)
                .setPositiveButton("Okey", new DialogInterface.OnClickListener() {
                    // Pressing OK runs the check again and requests only the permissions still
                    // missing.
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        //  ask for permission again
                        checkAndRequestPermissions();
                    }
                });
        dialog.show();
    }
}
