/*
 * Lazily created CardRepository singleton whose card store and file manager are wired on the first
 * getInstance call. The AndroidAnnotations notifier is cleared during setup and restored
 * afterward.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import kr.pe.javarss.barcodewallet2.model.AppCardRepository;
import kr.pe.javarss.barcodewallet2.model.AppDataManager;

/** 기본 팩토리 메서드 제공 카드 저장소 클래스 */
public final class DefaultCardRepository extends CardRepository {

  private static DefaultCardRepository instance;
  private Context context;

  private DefaultCardRepository(Context context) {
    this.context = context;
  }

  public static DefaultCardRepository getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
      instance = new DefaultCardRepository(context.getApplicationContext());
      instance.initStore();
      OnViewChangedNotifier.replaceNotifier(scope);
    }

    return instance;
  }

  private void initStore() {
    // Uses the instance's context field, which the constructor set to the application context, so
    // both singletons receive that context and not the caller's.
    cardStore = AppCardRepository.getInstance(context);
    fileManager = AppDataManager.getInstance(context);
  }
}
