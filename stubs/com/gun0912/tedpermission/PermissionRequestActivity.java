package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (TedPermission):
 * a screen without layout that asks the platform for the permissions of a waiting TedPermission
 * request, hands the answer back to it and finishes. Requests wait in a map under the id the intent
 * carries.
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_REQUEST_ID = "requestId";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static final Map<Integer, TedPermission> pendingRequests = new HashMap<>();
    private static int lastRequestId;

    static void start(Context context, TedPermission request, ArrayList<String> permissions) {
        int requestId = ++lastRequestId;
        pendingRequests.put(requestId, request);
        context.startActivity(new Intent(context, PermissionRequestActivity.class)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen already has the platform's request showing.
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            requestPermissions(permissions.toArray(new String[0]),
                    getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request answers with empty arrays: what was not granted counts as denied.
        ArrayList<String> denied = new ArrayList<>(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                denied.remove(permissions[i]);
            }
        }

        TedPermission request = pendingRequests.remove(requestCode);
        if (request != null) {
            request.onResult(denied);
        }
        finish();
    }
}
