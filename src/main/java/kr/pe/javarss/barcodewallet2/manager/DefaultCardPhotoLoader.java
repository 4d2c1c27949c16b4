/*
 * Lazily created CardPhotoLoader singleton, configured from the application context on the first
 * getInstance call. Photo dimension resources supply the stored-file size, which cropPhoto uses as
 * the crop maximum and sizeFor returns for SOURCE. They also supply the view size returned for
 * VIEW. AppDataManager serves as both image store and file manager.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import android.content.res.Resources;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;

public final class DefaultCardPhotoLoader extends CardPhotoLoader {

  private static DefaultCardPhotoLoader instance;
  private Context appContext;

  private DefaultCardPhotoLoader(Context context) {
    appContext = context;
  }

  public static DefaultCardPhotoLoader getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
      instance = new DefaultCardPhotoLoader(context.getApplicationContext());
      instance.initSizes();
      OnViewChangedNotifier.replaceNotifier(scope);
    }

    return instance;
  }

  private void initSizes() {
    Resources resources = appContext.getResources();
    sourceWidth = resources.getDimensionPixelSize(R.dimen.card_photo_file_width);
    sourceHeight = resources.getDimensionPixelSize(R.dimen.card_photo_file_height);
    viewWidth = resources.getDimensionPixelSize(R.dimen.card_photo_view_width);
    viewHeight = resources.getDimensionPixelSize(R.dimen.card_photo_view_height);
    imageStore = AppDataManager.getInstance(appContext);
    fileManager = AppDataManager.getInstance(appContext);
    // This must be set because cropPhoto reads the cache directory from context.
    context = appContext;
  }

}
