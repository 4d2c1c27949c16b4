package kr.pe.javarss.barcodewallet2.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppCardRepository extends CardRepository {

  private static AppCardRepository instance;
  private Context context;

  private AppCardRepository(final Context context) {
    this.context = context;
  }

  /**
   * Created once with the application context. Setup runs between replaceNotifier(null) and the call
   * that restores its previous value.
   */
  public static AppCardRepository getInstance(final Context context) {
    if (instance == null) {
      final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

      instance = new AppCardRepository(context.getApplicationContext());
      instance.initStore();

      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    return instance;
  }

  /**
   * Hands the context to CardRepository and opens preferences; no cards are read here.
   */
  private void initStore() {
    super.context = context;
    initPreferences();
  }
}
