/*
 * Lazily created IconImageLoader singleton whose size and storage fields are filled once, on the
 * first getInstance call. Pixel sizes for the stored file and for the view come from dimension
 * resources, and the same AppDataManager instance serves as both image store and file manager.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import android.content.res.Resources;

import kr.pe.javarss.barcodewallet2.R;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;

/** 기본 팩토리 메서드 제공 이미지 로더 구현 */
public final class DefaultCardIconLoader extends IconImageLoader {

  private static DefaultCardIconLoader instance;
  private Context appContext;

  private DefaultCardIconLoader(Context context) {
    appContext = context;
  }

  public static DefaultCardIconLoader getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
      instance = new DefaultCardIconLoader(context.getApplicationContext());
      // The instance is stored in the static field before loadSizes runs, but getInstance returns
      // only after loading, so a caller on the same thread never receives an unset loader.
      instance.loadSizes();
      OnViewChangedNotifier.replaceNotifier(scope);
    }

    return instance;
  }

  private void loadSizes() {
    Resources resources = appContext.getResources();
    sourceWidth = resources.getDimensionPixelSize(R.dimen.card_icon_file_width);
    sourceHeight = resources.getDimensionPixelSize(R.dimen.card_icon_file_height);
    viewWidth = resources.getDimensionPixelSize(R.dimen.card_icon_view_width);
    viewHeight = resources.getDimensionPixelSize(R.dimen.card_icon_view_height);
    imageStore = AppDataManager.getInstance(appContext);
    fileManager = AppDataManager.getInstance(appContext);
    // The inherited context field receives the application context, not the caller's.
    context = appContext;
  }

}
