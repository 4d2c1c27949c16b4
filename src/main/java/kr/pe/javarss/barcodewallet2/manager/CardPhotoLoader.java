package kr.pe.javarss.barcodewallet2.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

import kr.pe.javarss.barcodewallet2.common.ImageSize;
import kr.pe.javarss.barcodewallet2.model.Card;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;

/** 카드 사진 로더 */
public class CardPhotoLoader extends ImageLoader {

  Context context;
  ImageStorage fileManager;

  int sourceWidth;
  int sourceHeight;
  int viewWidth;
  int viewHeight;

  @Override
  protected ImageType type() {
    return ImageType.PHOTO;
  }

  @Override
  protected void display(Bitmap bitmap, ImageView imageView) {
    // A null bitmap clears the view so it never keeps showing an earlier photo.
    if (bitmap == null) {
      imageView.setImageDrawable(null);
    } else {
      imageView.setImageBitmap(bitmap);
    }
  }

  @Override
  protected int[] sizeFor(ImageSize size) {
    int[] xy;

    // Only VIEW and SOURCE have sizes; any other constant throws.
    switch (size) {
      case VIEW:
        xy = new int[] {viewWidth, viewHeight};
        break;
      case SOURCE:
        xy = new int[] {sourceWidth, sourceHeight};
        break;
      default:
        throw new IllegalArgumentException(size.name());
    }

    return xy;
  }

  /**
   * 카드의 사진을 저장한다. 이미지를 임포트하면 카드 객체의 대응하는 필드에 파일명을 설정하고, 경로가 비어 있으면 사진을 삭제한다.
   *
   * @param photo 사진을 저장할 카드
   * @param path 임포트할 이미지 경로 또는 {@code null}
   * @return 사진의 반영 여부
   */
  public boolean savePhoto(Card photo, String path) {
    boolean saved = true;

    // A null or empty path removes the stored photo and clears the field.
    if (TextUtils.isEmpty(path)) {
      fileManager.deleteImage(photo.cardImagePath);
      photo.cardImagePath = null;
    } else {
      // If the path already resolves to the current photo file, no copy is made.
      if (!path.equals(fileManager.resolveImagePath(photo.cardImagePath))) {
        try {
          // Target name is "photo_" plus the card id, e.g. id 12 gives "photo_12". Only the file
          // name is kept on the card.
          File file = fileManager.copyImageTo(path, "photo_" + photo.id);
          photo.cardImagePath = file.getName();
        } catch (Exception exception) {
          // On failure cardImagePath keeps its previous value. The card itself is not persisted
          // here.
          Log.e("BARCODE", "fail_save_card_photo", exception);
          saved = false;
        }
      }
    }

    return saved;
  }

  /**
   * 사진을 자른다.
   *
   * @param activity 호출 액티비티
   * @param source 원본 파일 경로
   */
  public void cropPhoto(Activity activity, Uri source) {
    // Always the same cache file, so each crop overwrites the previous result.
    Uri destination = Uri.fromFile(new File(context.getCacheDir(), "cropped_card_photo"));
    com.soundcloud.android.crop.Crop.of(source, destination).withMaxSize(sourceWidth, sourceHeight).start(activity, 34345);
  }
}
