package kr.pe.javarss.barcodewallet2.b;

/** 이벤트를 게시하는 버스 */
public class AppEventBus extends com.b.b.b {

  /**
   * Posts an event of type ANY.
   */
  public void postAny() {
    a(new BusEvent());
  }

  public void postEvent(BusEvent.EventType type) {
    a(new BusEvent(type));
  }
}
