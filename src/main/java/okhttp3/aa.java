package okhttp3;

import java.nio.charset.Charset;

public abstract class aa {
  /**
   * Returns the media type of this body.
   */
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
   * or -1 if that count is unknown.
   */
  public long contentLength() {
    return -1;
  }

  /**
   * Writes the body to {@code sink}.
   */
  public abstract void writeTo(okio.BufferedSink sink) throws java.io.IOException;

  /** Returns a new body that transmits {@code content}. */
  public static aa create(
      MediaType contentType, final String content) {
    Charset charset = okhttp3.internal.Util.UTF_8;
    // If the media type names no charset, the default is used and the type gets an explicit utf-8
    // parameter. A null type keeps the default.
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        charset = okhttp3.internal.Util.UTF_8;
        contentType = MediaType.parse(contentType + "; charset=utf-8");
      }
    }
    byte[] bytes = content.getBytes(charset);
    return create(contentType, bytes);
  }

  /** Returns a new body that transmits {@code content}. */
  public static aa create(final MediaType contentType, final byte[] content) {
    return create(contentType, content, 0, content.length);
  }

  /** Returns a new body that transmits {@code content}. */
  public static aa create(final MediaType contentType,
      final byte[] content, final int offset, final int byteCount) {
    if (content == null) throw new NullPointerException("content == null");
    okhttp3.internal.Util.checkOffsetAndCount(content.length, offset, byteCount);
    return new aa() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        // The length is byteCount, not the array length. For a 10-byte array with offset 2 and
        // byteCount 5, it reports 5 and writes bytes 2 to 6.
        return byteCount;
      }

      @Override public void writeTo(okio.BufferedSink sink) throws java.io.IOException {
        // The array is used as given when writing, so changes made after creation show up in the
        // body.
        sink.write(content, offset, byteCount);
      }
    };
  }
}
