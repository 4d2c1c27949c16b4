package kr.pe.javarss.barcodewallet2.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import kr.pe.javarss.barcodewallet2.util.FileUtils;
import kr.pe.javarss.barcodewallet2.util.MessageUtils;

public class ImageStorage {

  private String rootDir;
  Context context;

  void initRootDir() {
    // Images live in the app-private "images" directory.
    final File rootImageDir = context.getDir("images", Context.MODE_PRIVATE);

    if (rootImageDir == null) {
      MessageUtils.showToast("Error : No picture directory.");
    }

    rootDir = rootImageDir.getPath();
  }

  /**
   * A file with the same name in rootDir is overwritten.
   */
  public File copyImageTo(final String sourceImagePath, final String fileName) throws IOException {
    final File to = new File(rootDir, fileName);
    FileUtils.copyFile(new File(sourceImagePath), to);

    return to;
  }

  public File[] listImages() {
    return new File(rootDir).listFiles();
  }

  public File getImageFile(final String fileName) {
    return new File(rootDir, fileName);
  }

  /**
   * 인수의 경로(이미지 파일명 또는 이미지 파일 객체 경로)로부터 현재 최신 경로를 반환한다.
   *
   * @param filePathOrName 이미지 파일 경로 또는 이미지 파일명
   * @return 현재 최신 경로
   */
  public String resolveImagePath(final String filePathOrName) {
    final String resolvedPath;

    if (TextUtils.isEmpty(filePathOrName)) {
      resolvedPath = null;

    } else {
      // A leading separator marks a full path. Only its file name is kept and placed under the
      // current rootDir. "/old/x.png" and "x.png" both resolve to rootDir + "/x.png", and null or
      // empty gives null.
      final String fileName = (filePathOrName.charAt(0) == File.separatorChar)
                              ? new File(filePathOrName).getName()
                              : filePathOrName;

      resolvedPath = rootDir + File.separator + fileName;
    }

    return resolvedPath;
  }

  public void deleteImage(final String filePathOrName) {
    // Null or empty names are skipped. The result of delete is ignored.
    if (!TextUtils.isEmpty(filePathOrName)) {
      new File(resolveImagePath(filePathOrName)).delete();
    }
  }

  /**
   * 외부 저장공간에 그림 파일이 저장된 경우 내부 저장공간으로 이동시킨다.
   *
   * @return 이동작업이 성공적으로 수행되었거나 또는 외부 저장공간에 이전 디렉터리가 없는 경우 {@code true},
   * 복사에 실패한 경우 {@code false}
   */
  public boolean migrateOldImages() {
    // Success also covers the case where there is no external directory or the old directory does
    // not exist.
    boolean success = true;
    initRootDir();
    final File oldRootDir = getExternalImageDir();

    if (oldRootDir != null && oldRootDir.exists()) {
      final File[] images = oldRootDir.listFiles();

      try {
        for (final File from : images) {
          final File to = new File(rootDir, from.getName());
          // Copies every file into rootDir. The external directory is deleted only after all
          // copies succeed.
          FileUtils.copyFile(from, to);
        }

      } catch (final Exception e) {
        // 외부 저장공간으로 rootDir 변경
        rootDir = oldRootDir.getPath();
        // On any copy failure, rootDir switches to the external directory so later lookups read
        // from there. Files already copied stay in the internal directory.
        return false;
      }

      FileUtils.deleteDirectory(oldRootDir);
    }

    return success;
  }

  private File getExternalImageDir() {
    return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
  }
}
