package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (TedPermission):
 * the listener that a TedPermission request reports its answer to.
 */
public interface PermissionListener {

    /** Every requested permission is granted. */
    void onPermissionGranted();

    /** The user denied the given permissions. */
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
