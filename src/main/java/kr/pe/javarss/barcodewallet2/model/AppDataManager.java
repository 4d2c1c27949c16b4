/*
 * Builds, on the first call only, the single app-wide ImageStorage, bound to the application
 * context rather than to the caller's context. Creation then copies that context into ImageStorage
 * and resolves the image root directory.
 */
package kr.pe.javarss.barcodewallet2.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The app-wide {@link ImageStorage}, created once with the application context.
 */
public final class AppDataManager extends ImageStorage {

  /**
   * Null until the first getInstance; the test base resets it to null through reflection.
   */
  private static AppDataManager instance;
  private Context context;

  private AppDataManager(final Context context) {
    this.context = context;
  }

  public static AppDataManager getInstance(final Context context) {
    if (instance == null) {
      // The current notifier is set aside while the object is built and is put back afterwards,
      // whatever it was.
      final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

      instance = new AppDataManager(context.getApplicationContext());
      instance.initStorage();

      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    return instance;
  }

  /**
   * Hands the context to ImageStorage and resolves the image directory.
   */
  private void initStorage() {
    super.context = context;
    initRootDir();
  }
}
