package kr.pe.javarss.barcodewallet2.common;

/**
 * Activity의 특정 이벤트를 확장 컴포넌트를 사용하여 관리하기 위한 인터페이스.
 *
 * <p>이 인터페이스를 구현한 Activity는 onResume()과 onPause()에서 추가 동작을 수행한다.
 */
public interface LifecycleAware {}
