package kr.pe.javarss.barcodewallet2.common;

/**
 * 이벤트 버스로부터 이벤트를 받아 처리할 때 사용하는 인터페이스.
 *
 * <p>이 인터페이스를 구현한 Activity는 onCreate()에서 버스에 등록하고 onDestroy()에서 등록을 해제한다.
 */
public interface EventBusAware {}
