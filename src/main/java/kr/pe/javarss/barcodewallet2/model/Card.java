/*
 * Holds one wallet entry, which is either a barcode card or a group whose childIds list the ids of
 * its member cards. Jackson maps it to JSON with short keys and skips unknown keys, while
 * Parcelable carries it between Android components. Equality and hashCode rest on id alone, so a
 * list can find a card with a probe that has only its id set. compareTo orders by position and
 * then by title.
 */
package kr.pe.javarss.barcodewallet2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Card implements Parcelable, Comparable<Card> {

  @JsonProperty("a") public long id;
  /**
   * 카드/그룹 표시 순서.
   */
  public int position = -1;
  @JsonProperty("b") public String barcodeNumber;
  @JsonProperty("c") public String title;
  @JsonProperty("d") public String barcodeImagePath;
  public String iconImagePath;
  @JsonProperty("barcodeFormat") public int barcodeFormatIndex = 0;
  public String cardImagePath;
  public boolean isGroup = false;
  public long[] childIds = new long[0];
  public String memo;

  public Card() { }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XOR of its two halves, then adds 31, keeping the hash
    // consistent with equals.
    return 31 + (int) (id ^ (id >>> 32));
  }

  @Override
  public boolean equals(final Object obj) {
    boolean isEqual = false;

    if (this == obj) {
      isEqual = true;

    } else if (obj == null) {
      isEqual = false;

    } else if (getClass() != obj.getClass()) {
      isEqual = false;

    } else {
      final Card other = (Card) obj;
      isEqual = id == other.id;
    }

    return isEqual;
  }

  @Override
  public int compareTo(final Card another) {
    // A lower position sorts first; for example, positions 2 and 5 give -3.
    int diff = position - another.position;

    if (diff == 0) {
      // Ties fall back to String order of titles; a null title here throws NullPointerException.
      diff = title.compareTo(another.title);
    }

    return diff;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // The write order must match Card(Parcel) field for field, with position first in both.
    dest.writeInt(position);
    dest.writeLong(id);
    dest.writeString(barcodeNumber);
    dest.writeString(title);
    dest.writeString(barcodeImagePath);
    dest.writeString(iconImagePath);
    dest.writeInt(barcodeFormatIndex);
    dest.writeString(cardImagePath);
    // isGroup travels as a byte, 1 or 0, and is read back as nonzero.
    dest.writeByte((byte) (isGroup ? 1 : 0));
    dest.writeLongArray(childIds);
    dest.writeString(memo);
  }

  protected Card(final Parcel in) {
    position = in.readInt();
    id = in.readLong();
    barcodeNumber = in.readString();
    title = in.readString();
    barcodeImagePath = in.readString();
    iconImagePath = in.readString();
    barcodeFormatIndex = in.readInt();
    cardImagePath = in.readString();
    isGroup = in.readByte() != 0;
    // createLongArray pairs with writeLongArray and gives back the same length and values.
    childIds = in.createLongArray();
    memo = in.readString();
  }

  public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
    @Override
    public Card createFromParcel(final Parcel source) {
      return new Card(source);
    }

    @Override
    public Card[] newArray(final int size) {
      return new Card[size];
    }
  };
}
