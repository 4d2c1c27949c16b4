/*
 * Otto bus subclass that posts a BusEvent, either untyped or carrying a given EventType.
 */
package kr.pe.javarss.barcodewallet2.common;

/** 이벤트를 게시하는 버스 */
public class AppEventBus extends com.squareup.otto.Bus {

  public void postAny() {
    post(new BusEvent());
  }

  public void postEvent(BusEvent.EventType type) {
    post(new BusEvent(type));
  }
}
