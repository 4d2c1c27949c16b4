/*
 * Adapts a CardPhotoEditorBase to the Refreshable callback.
 * CardPhotoEditorBase.requestCameraPermission passes it to PermissionUtils with the CAMERA
 * permission, and refresh() opens the camera chooser.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class CameraChooserAction implements Refreshable {

    private final CardPhotoEditorBase editor;

    private CameraChooserAction(CardPhotoEditorBase editor) {
        this.editor = editor;
    }

    static Refreshable create(CardPhotoEditorBase editor) {
        return new CameraChooserAction(editor);
    }

    @Override
    public void refresh() {
        editor.openCameraChooser();
    }

}
