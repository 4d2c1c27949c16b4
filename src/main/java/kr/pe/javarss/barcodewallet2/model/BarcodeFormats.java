/*
 * Maps between a fixed list of ZXing barcode formats and their positions in it, so a format can be
 * kept as an int index and shown by name in a picker. getFormatNames returns names in the same
 * order that getFormat and indexOfFormat use. isNumericOnly sorts formats by whether their numbers
 * may contain letters.
 */
package kr.pe.javarss.barcodewallet2.model;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 지원하는 바코드 형식 목록.
 */
public final class BarcodeFormats {

  public static final BarcodeFormat defaultFormat = BarcodeFormat.CODE_128;

  /**
   * A format's position in this list is its index, so reordering or inserting entries changes
   * every index that indexOfFormat has handed out.
   */
  private static final List<BarcodeFormat> supportedFormats = Arrays.asList(
      BarcodeFormat.CODE_128,
      BarcodeFormat.CODE_39,
      BarcodeFormat.ITF,
      BarcodeFormat.EAN_13,
      BarcodeFormat.EAN_8,
      BarcodeFormat.CODABAR,
      BarcodeFormat.UPC_A,
      BarcodeFormat.CODE_93,
      BarcodeFormat.UPC_E);

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to 8.
   */
  public static BarcodeFormat getFormat(final int index) {
    return supportedFormats.get(index);
  }

  public static int indexOfFormat(final BarcodeFormat format) {
    // Returns -1 for a format that is not in the list.
    return supportedFormats.indexOf(format);
  }

  public static String[] getFormatNames() {
    final List<String> names = new ArrayList<>();

    for (final BarcodeFormat format : supportedFormats) {
      names.add(format.name());
    }

    return names.toArray(new String[supportedFormats.size()]);
  }

  /**
   * 바코드 번호가 숫자로만 구성되었는지의 여부를 반환한다.
   *
   * @param barcodeFormat 바코드 형식
   * @return 문자 조합 가능한 바코드 형식이면 {@code false},
   *         숫자만 입력 가능한 바코드 형식이면 {@code true}
   */
  public static boolean isNumericOnly(final BarcodeFormat barcodeFormat) {
    boolean numeric;

    switch (barcodeFormat) {
    case CODE_128:
    case CODE_93:
    case CODE_39:
      numeric = false;
      break;

    case EAN_8:
    case EAN_13:
    case ITF:
    case CODABAR:
    case UPC_A:
    case UPC_E:
    // Any format not named above counts as numeric, including formats that are absent from
    // supportedFormats.
    default:
      numeric = true;
      break;
    }

    return numeric;
  }

}
