/*
 * Event object posted on the app bus, carrying one EventType so subscribers can tell which change
 * happened.
 */
package kr.pe.javarss.barcodewallet2.common;

public class BusEvent {

  public final EventType type;

  public BusEvent() {
    // The no-argument form always means ANY.
    this.type = EventType.ANY;
  }

  public BusEvent(EventType type) {
    this.type = type;
  }

  public enum EventType {
    ANY,
    BARCODE_SIZE_CHANGED,
    CARD_DELETED,
    GROUP_DELETED
  }
}
