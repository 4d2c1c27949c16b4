package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.b.Refreshable;

/**
 * Callback given to the camera permission check; running it asks for the CAMERA permission.
 */
final class CameraPermissionAction
        implements Refreshable {

    private final BarcodeEditorBase editor;

    private CameraPermissionAction(BarcodeEditorBase editor) {
        this.editor = editor;
    }

    public static Refreshable create(BarcodeEditorBase editor) {
        return new CameraPermissionAction(editor);
    }

    @Override
    public void refresh() {
        this.editor.requestCameraPermission();
    }
}
