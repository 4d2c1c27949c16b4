package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (TedPermission):
 * the listener that a permission request d reports its answer to.
 */
public interface a_2 {

    /** Every requested permission is granted. */
    void a();

    /** The user denied the given permissions. */
    void a(ArrayList<String> deniedPermissions);
}
