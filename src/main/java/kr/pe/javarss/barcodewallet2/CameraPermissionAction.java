package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.b.Refreshable;

/**
 * Given to checkCameraPermission in pickFromCamera. refresh() goes on to request the CAMERA
 * permission.
 */
final class CameraPermissionAction implements Refreshable {

    private final CardPhotoEditorBase editor;

    private CameraPermissionAction(CardPhotoEditorBase editor) {
        this.editor = editor;
    }

    static Refreshable create(CardPhotoEditorBase editor) {
        return new CameraPermissionAction(editor);
    }

    @Override
    public void refresh() {
        editor.requestCameraPermission();
    }

}
