/*
 * Forwards the format dialog's click to BarcodeEditorBase.onFormatChosen. There, which is the
 * chosen item's position in BarcodeFormats.getFormatNames() and is mapped back to a format with
 * getFormat.
 */
package kr.pe.javarss.barcodewallet2;

import android.content.DialogInterface;

final class FormatClickListener
        implements DialogInterface.OnClickListener {

    private final BarcodeEditorBase editor;

    private FormatClickListener(BarcodeEditorBase editor) {
        this.editor = editor;
    }

    public static DialogInterface.OnClickListener create(BarcodeEditorBase editor) {
        return new FormatClickListener(editor);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.editor.onFormatChosen(dialog, which);
    }
}
