package kr.pe.javarss.barcodewallet2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.BarcodeFormat;

/**
 * 바코드 데이터를 저장하는 DTO.
 */
public class BarcodeData implements Parcelable {

  public String contents;
  public BarcodeFormat format;
  public String imagePath;

  public BarcodeData() { }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(contents);
    // format goes through writeValue, so reading it needs a class loader that can resolve BarcodeFormat. The
    // order of the three fields must match BarcodeData(Parcel).
    dest.writeValue(format);
    dest.writeString(imagePath);
  }

  public BarcodeData(final Parcel in) {
    contents = in.readString();
    format = (BarcodeFormat) in.readValue(BarcodeFormat.class.getClassLoader());
    imagePath = in.readString();
  }

  public static final Creator<BarcodeData> CREATOR = new Creator<BarcodeData>() {
    @Override
    public BarcodeData createFromParcel(final Parcel source) {
      return new BarcodeData(source);
    }

    @Override
    public BarcodeData[] newArray(final int size) {
      return new BarcodeData[size];
    }
  };
}
