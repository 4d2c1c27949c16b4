/*
 * Confirmation callback for GroupDetailActivity.confirmDelete. accept casts its argument to
 * DialogInterface and calls deleteGroup, so it must be given the dialog itself.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class GroupDeleteConfirmListener implements ValueCallback {

    private final GroupDetailActivity activity;

    private GroupDeleteConfirmListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    static ValueCallback create(GroupDetailActivity activity) {
        return new GroupDeleteConfirmListener(activity);
    }

    @Override
    public void accept(Object dialog) {
        activity.deleteGroup((DialogInterface) dialog);
    }

}
