/*
 * Byte-level file helpers: copyFile streams one file into another through copyStream's 4096-byte
 * buffer. The close helpers swallow close errors so that cleanup never hides the copy's own
 * exception. deleteDirectory removes the entries directly inside a directory and then the
 * directory itself.
 */
package kr.pe.javarss.barcodewallet2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtils {

  public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
    final byte readBuffer[] = new byte[4096];
    int amountRead;

    while ((amountRead = in.read(readBuffer, 0, readBuffer.length)) != -1) {
      out.write(readBuffer, 0, amountRead);
    }
  }

  public static void copyFile(final File from, final File to) throws IOException {
    final InputStream in = new FileInputStream(from);
    // The nested try blocks close the output before the input, and the input is still closed if
    // opening the output fails.
    try {
      final OutputStream out = new FileOutputStream(to);
      try {
        copyStream(in, out);
      } finally {
        closeOutputStream(out);
      }
    } finally {
      closeInputStream(in);
    }
  }

  public static void closeInputStream(final InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (final Exception e) { }
    }
  }

  public static void closeOutputStream(final OutputStream out) {
    if (out != null) {
      try {
        out.close();
      } catch (final Exception e) { }
    }
  }

  public static void deleteFile(final File f) {
    if (f.exists()) {
      f.delete();
    }
  }

  public static void deleteDirectory(final File d) {
    if (d.exists()) {
      // A path that exists but is a file is rejected; a path that does not exist is a no-op.
      if (!d.isDirectory()) { throw new IllegalArgumentException("Not a directory!"); }

      for (final File f : d.listFiles()) {
        deleteFile(f);
      }

      // A directory still holding a non-empty subdirectory is not removed, and the failed delete
      // is not reported.
      d.delete();
    }
  }
}
