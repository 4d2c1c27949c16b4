package kr.pe.javarss.barcodewallet2.common;

/** 값을 전달받는 콜백 인터페이스 */
public interface ValueCallback<T> {
  /** @param value 콜백 수신 값 */
  void accept(T value);
}
