/*
 * Refreshable passed as the callback of the storage permission request in
 * CardPhotoEditorBase.pickFromGallery. refresh() opens the image picker through openGallery.
 */
package kr.pe.javarss.barcodewallet2;

import kr.pe.javarss.barcodewallet2.common.Refreshable;

final class GalleryPickAction implements Refreshable {

    private final CardPhotoEditorBase editor;

    private GalleryPickAction(CardPhotoEditorBase editor) {
        this.editor = editor;
    }

    static Refreshable create(CardPhotoEditorBase editor) {
        return new GalleryPickAction(editor);
    }

    @Override
    public void refresh() {
        editor.openGallery();
    }

}
