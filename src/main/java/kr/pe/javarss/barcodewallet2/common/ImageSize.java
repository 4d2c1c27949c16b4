package kr.pe.javarss.barcodewallet2.common;

/** 이미지 크기 지정 방식 */
public enum ImageSize {
  /** 저장 파일 크기를 기준으로 한 이미지를 지시한다. */
  SOURCE,

  /** 이미지 뷰의 크기를 기준으로 설정된 기본 크기에 맞는 이미지를 반환하도록 지시한다. */
  VIEW
}
