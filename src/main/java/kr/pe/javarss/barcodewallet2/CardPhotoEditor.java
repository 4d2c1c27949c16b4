/*
 * Concrete card photo editor bound to one Context. Creation fills the preferences, the photo
 * loader and, when the Context is an Activity, the activity field that CardPhotoEditorBase uses
 * for pickers and dialogs. It registers itself with OnViewChangedNotifier. onViewChanged then
 * looks up the photo view and three buttons, routes their clicks to pickFromGallery,
 * pickFromCamera and confirmReset, and finally draws the current photo.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardPhotoLoader;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

public final class CardPhotoEditor extends CardPhotoEditorBase implements OnViewChangedListener {

    private Context context;

    private CardPhotoEditor(Context context) {
        this.context = context;
        // init runs in the constructor so the fields the base class reads are set before the view
        // callback is registered.
        init();
    }

    public static CardPhotoEditor create(Context context) {
        return new CardPhotoEditor(context);
    }

    private void init() {
        this.preferences = new AppPreferences(context);

        // onViewChanged depends on this registration. Without it the buttons get no listeners and
        // photoView stays null.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.photoLoader = DefaultCardPhotoLoader.getInstance(context);

        // With a non-Activity Context, activity stays null, and the base-class gallery, camera and
        // reset-dialog calls receive that null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            Log.w("CardPhotoEditor_", "Due to Context class "
                    + context.getClass().getSimpleName()
                    + ", the @RootContext Activity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.photoView = (ImageView) hasViews.findViewById(R.id.img_card_photo);

        View view_btn_pick_card_photo_from_gallery = hasViews.findViewById(
                R.id.btn_pick_card_photo_from_gallery);
        View view_btn_pick_card_photo_from_camera = hasViews.findViewById(
                R.id.btn_pick_card_photo_from_camera);
        View view_btn_reset_card_photo = hasViews.findViewById(
                R.id.btn_reset_card_photo);

        // Each button is optional in the layout; a missing one is simply left without a listener.
        if (view_btn_pick_card_photo_from_gallery != null) {
            view_btn_pick_card_photo_from_gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CardPhotoEditor.this.pickFromGallery();
                }
            });
        }
        if (view_btn_pick_card_photo_from_camera != null) {
            view_btn_pick_card_photo_from_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CardPhotoEditor.this.pickFromCamera();
                }
            });
        }
        if (view_btn_reset_card_photo != null) {
            view_btn_reset_card_photo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CardPhotoEditor.this.confirmReset();
                }
            });
        }
        // Runs last because showCard draws into photoView, which is assigned at the top of this
        // method.
        showCard();
    }

}
