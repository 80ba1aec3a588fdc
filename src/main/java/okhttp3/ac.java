package okhttp3;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A body whose bytes are read from a {@link okio.BufferedSource} source.
 */
public abstract class ac implements Closeable {
  /**
   * Returns the Content-Type of this content, or null if the content type is unknown.
   */
  public abstract MediaType contentType();

  /**
   * Returns the length of the content.
   */
  public abstract long contentLength();
  public abstract okio.BufferedSource source();

  /** Returns the content as a byte stream. */
  public final InputStream byteStream() {
    // Nothing is closed here; the caller must close the stream or this body.
    return source().inputStream();
  }

  /** Returns the content as a string. */
  public final String string() throws java.io.IOException {
    okio.BufferedSource source = source();
    try {
      // The source is closed in finally, even if decoding throws. Because the same source is
      // returned each time, a body can be read this way only once.
      return source.readString(
          okhttp3.internal.Util.bomAwareCharset(source, charset()));
    } finally {
      okhttp3.internal.Util.closeQuietly(source);
    }
  }

  private Charset charset() {
    MediaType contentType = contentType();
    // A missing content type, or one without a charset, falls back to the default charset.
    return contentType != null ? contentType.charset(okhttp3.internal.Util.UTF_8) : okhttp3.internal.Util.UTF_8;
  }

  /**
   * Closes the source, freeing any resources it is holding.
   */
  @Override public void close() {
    okhttp3.internal.Util.closeQuietly(source());
  }

  /** Returns a new content that transmits {@code content}. */
  public static ac create(final MediaType contentType,
      byte[] content) {
    okio.Buffer buffer = new okio.Buffer().write(content);
    // The length comes from the array, so a 12-byte array reports 12.
    return create(contentType, content.length, buffer);
  }

  /** Returns a new content that transmits {@code content}. */
  public static ac create(
      final MediaType contentType, final long contentLength, final okio.BufferedSource content) {
    // A null source is rejected here, not when the body is first read.
    if (content == null) throw new NullPointerException("source == null");
    return new ac() {
      @Override public MediaType contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return contentLength;
      }

      @Override public okio.BufferedSource source() {
        return content;
      }
    };
  }
}
