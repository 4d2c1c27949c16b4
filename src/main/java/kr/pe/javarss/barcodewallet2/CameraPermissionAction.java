/*
 * Wraps one of two editors as a Refreshable, so the same camera permission check serves both the
 * photo editor and the barcode editor. Each private constructor sets one editor field and leaves
 * the other null, and refresh() picks its target by testing barcodeEditor.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

/**
 * Given to checkCameraPermission in pickFromCamera (photo editor) and startCameraScan (barcode
 * editor). refresh() goes on to request the CAMERA permission.
 */
final class CameraPermissionAction implements Refreshable {

    private final CardPhotoEditorBase editor;
    private final BarcodeEditorBase barcodeEditor;

    private CameraPermissionAction(CardPhotoEditorBase editor) {
        this.editor = editor;
        this.barcodeEditor = null;
    }

    private CameraPermissionAction(BarcodeEditorBase barcodeEditor) {
        this.editor = null;
        this.barcodeEditor = barcodeEditor;
    }

    static Refreshable create(CardPhotoEditorBase editor) {
        return new CameraPermissionAction(editor);
    }

    static Refreshable create(BarcodeEditorBase barcodeEditor) {
        return new CameraPermissionAction(barcodeEditor);
    }

    @Override
    public void refresh() {
        // A non-null barcodeEditor wins. Otherwise editor is the one set through the
        // CardPhotoEditorBase factory.
        if (barcodeEditor != null) {
            barcodeEditor.requestCameraPermission();
        } else {
            editor.requestCameraPermission();
        }
    }

}
