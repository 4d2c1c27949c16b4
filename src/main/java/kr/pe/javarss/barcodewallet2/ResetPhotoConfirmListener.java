/*
 * Confirmation callback for CardPhotoEditorBase.confirmReset. accept casts its argument to
 * DialogInterface and clears the photo through resetPhoto, so nothing is reset until the dialog is
 * confirmed.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

import kr.pe.javarss.barcodewallet2.common.ValueCallback;

final class ResetPhotoConfirmListener implements ValueCallback {

    private final CardPhotoEditorBase editor;

    private ResetPhotoConfirmListener(CardPhotoEditorBase editor) {
        this.editor = editor;
    }

    static ValueCallback create(CardPhotoEditorBase editor) {
        return new ResetPhotoConfirmListener(editor);
    }

    @Override
    public void accept(Object dialog) {
        editor.resetPhoto((DialogInterface) dialog);
    }

}
