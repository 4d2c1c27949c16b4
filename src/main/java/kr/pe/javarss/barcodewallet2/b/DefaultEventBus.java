package kr.pe.javarss.barcodewallet2.b;

import android.content.Context;

/** 기본 팩토리 메서드 제공 버스 */
public final class DefaultEventBus extends AppEventBus {

  /**
   * Single bus shared by every EventBusAware activity, so they receive each other's posts.
   */
  private static DefaultEventBus instance;
  private Context context;

  private DefaultEventBus(Context context) {
    this.context = context;
  }

  public static DefaultEventBus getInstance(Context context) {
    if (instance == null) {
      a.a.a.c.c scope = a.a.a.c.c.a((a.a.a.c.c) null);
      instance = new DefaultEventBus(context.getApplicationContext());
      instance.registerBus();
      a.a.a.c.c.a(scope);
    }

    return instance;
  }

  private void registerBus() {}

}
