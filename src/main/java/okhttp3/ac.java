package okhttp3;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A body whose bytes are read from a {@link b.e} source.
 */
public abstract class ac implements Closeable {
  /**
   * Returns the Content-Type of this content, or null if the content type is unknown.
   */
  public abstract v a();

  /**
   * Returns the length of the content.
   */
  public abstract long b();
  public abstract b.e c();

  /** Returns the content as a byte stream. */
  public final InputStream d() {
    // Nothing is closed here; the caller must close the stream or this body.
    return c().f();
  }

  /** Returns the content as a string. */
  public final String e() {
    b.e source = c();
    try {
      // The source is closed in finally, even if decoding throws. Because the same source is
      // returned each time, a body can be read this way only once.
      return source.a(
          okhttp3.internal.c_2.a(source, f()));
    } finally {
      okhttp3.internal.c_2.a(source);
    }
  }

  private Charset f() {
    v contentType = a();
    // A missing content type, or one without a charset, falls back to the default charset.
    return contentType != null ? contentType.a(okhttp3.internal.c_2.e) : okhttp3.internal.c_2.e;
  }

  /**
   * Closes the source, freeing any resources it is holding.
   */
  @Override public void close() {
    okhttp3.internal.c_2.a(c());
  }

  /** Returns a new content that transmits {@code content}. */
  public static ac a(final v contentType,
      byte[] content) {
    b.c_2 buffer = new b.c_2().b(content);
    // The length comes from the array, so a 12-byte array reports 12.
    return a(contentType, content.length, buffer);
  }

  /** Returns a new content that transmits {@code content}. */
  public static ac a(
      final v contentType, final long contentLength, final b.e content) {
    // A null source is rejected here, not when the body is first read.
    if (content == null) throw new NullPointerException("source == null");
    return new ac() {
      @Override public v a() {
        return contentType;
      }

      @Override public long b() {
        return contentLength;
      }

      @Override public b.e c() {
        return content;
      }
    };
  }
}
