package kr.pe.javarss.barcodewallet2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.a.a.a_2;

/**
 * 바코드 데이터를 저장하는 DTO.
 */
public class BarcodeData implements Parcelable {

  public String contents;
  public a_2 format;
  public String imagePath;

  public BarcodeData() { }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(contents);
    // format goes through writeValue, so reading it needs a class loader that can resolve a_2. The
    // order of the three fields must match BarcodeData(Parcel).
    dest.writeValue(format);
    dest.writeString(imagePath);
  }

  public BarcodeData(final Parcel in) {
    contents = in.readString();
    format = (a_2) in.readValue(a_2.class.getClassLoader());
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
