// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry here serves:
// the result callback of XXPermissions.with(...).request(...).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all is true when every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when a denied permission may no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
