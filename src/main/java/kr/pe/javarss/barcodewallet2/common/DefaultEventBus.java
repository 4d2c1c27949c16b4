/*
 * Lazily created process-wide AppEventBus singleton, built on the application context so it does
 * not hold on to an activity. The AndroidAnnotations view-change notifier is cleared during
 * construction and then restored to its previous value.
 */
package kr.pe.javarss.barcodewallet2.common;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/** 기본 팩토리 메서드 제공 버스 */
public final class DefaultEventBus extends AppEventBus {

  private static DefaultEventBus instance;
  private Context context;

  private DefaultEventBus(Context context) {
    this.context = context;
  }

  public static DefaultEventBus getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
      instance = new DefaultEventBus(context.getApplicationContext());
      instance.registerBus();
      OnViewChangedNotifier.replaceNotifier(scope);
    }

    return instance;
  }

  private void registerBus() {}

}
