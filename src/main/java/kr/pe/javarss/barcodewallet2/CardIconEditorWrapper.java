/*
 * Concrete icon editor built through create. init sets the preferences, the default icon loader
 * and, when the context is an Activity, the activity. It also registers for view-changed
 * callbacks. onViewChanged then binds the icon view, links the gallery, camera and reset buttons,
 * and draws the icon.
 */
package kr.pe.javarss.barcodewallet2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardIconLoader;
import kr.pe.javarss.barcodewallet2.model.AppPreferences;

/**
 * 카드 아이콘 편집기
 */
public final class CardIconEditorWrapper extends CardIconEditor implements OnViewChangedListener {
	private CardIconEditorWrapper(Context ctx) {
		super();
		// context_ must be assigned before init, because init builds the preferences and loader
		// from it.
		this.context_ = ctx;
		init();
	}

	private Context context_;

	public static CardIconEditorWrapper create(Context context) {
		return new CardIconEditorWrapper(context);
	}

	private void init() {
		preferences = new AppPreferences(context_);
		// Registration is what later triggers onViewChanged.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		iconLoader = DefaultCardIconLoader.getInstance(context_);
		// If the context is not an Activity, activity stays unset. The gallery, camera and crop
		// handlers all pass activity along.
		if (context_ instanceof Activity) {
			this.activity = ((Activity) context_);
		} else {
			Log.w("CardIconEditor_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews_) {
		// A button missing from the layout is skipped. showCard runs last because it draws into
		// iconView, which is assigned here.
		this.iconView = ((RoundedImageView) hasViews_.findViewById(R.id.img_card_icon));
        View view_btn_pick_icon_from_gallery = hasViews_.findViewById(R.id.btn_pick_icon_from_gallery);
        View view_btn_pick_icon_from_camera = hasViews_.findViewById(R.id.btn_pick_icon_from_camera);
        View view_btn_reset_card_icon = hasViews_.findViewById(R.id.btn_reset_card_icon);
    
    if(view_btn_pick_icon_from_gallery != null) {
      view_btn_pick_icon_from_gallery.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          pickFromGallery();
        }
      });
    }
    if(view_btn_pick_icon_from_camera != null) {
      view_btn_pick_icon_from_camera.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          pickFromCamera();
        }
      });
    }
    if(view_btn_reset_card_icon != null) {
      view_btn_reset_card_icon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          resetIcon();
        }
      });
    }
    showCard();
    }
	}
