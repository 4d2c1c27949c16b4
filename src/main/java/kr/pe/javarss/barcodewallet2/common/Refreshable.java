package kr.pe.javarss.barcodewallet2.common;

/** 업데이트를 수행하는 인터페이스 */
public interface Refreshable {

  /**
   * Implementations reload their shown state when this is called.
   */
  void refresh();
}
