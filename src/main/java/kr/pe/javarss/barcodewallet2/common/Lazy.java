/*
 * Wraps a Getter and calls it on every get(), without caching the result. A Lazy with a null
 * getter throws UnsupportedOperationException.
 */
package kr.pe.javarss.barcodewallet2.common;

/** 지연 객체 생성 유틸 */
public class Lazy<T> {

  private Getter<T> getter;

  private Lazy() {}

  public T get() {
    if (getter == null) throw new UnsupportedOperationException();
    return getter.get();
  }

  public static <T> Lazy<T> of(Getter<T> getter) {
    Lazy<T> lazy = new Lazy<>();
    lazy.getter = getter;
    return lazy;
  }

  public interface Getter<T> {
    T get();
  }
}
