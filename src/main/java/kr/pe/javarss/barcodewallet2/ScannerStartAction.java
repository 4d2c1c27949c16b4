/*
 * Adapts a BarcodeEditorBase to Refreshable so that refresh() calls launchScanner().
 * requestCameraPermission passes it as the follow-up step for the CAMERA permission request.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class ScannerStartAction
        implements Refreshable {

    private final BarcodeEditorBase editor;

    private ScannerStartAction(BarcodeEditorBase editor) {
        this.editor = editor;
    }

    public static Refreshable create(BarcodeEditorBase editor) {
        return new ScannerStartAction(editor);
    }

    @Override
    public void refresh() {
        this.editor.launchScanner();
    }
}
