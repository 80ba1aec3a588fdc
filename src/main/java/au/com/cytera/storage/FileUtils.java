/*
 * Static helpers for file, asset and sharing work, plus one routine that fingerprints the
 * installed package. getApkChecksum computes a CRC32 over the package file and caches it in
 * private shared preferences. It stores the value together with the version code it was computed
 * for, both passed through encrypt and decrypt. The reading and copying helpers move bytes or
 * lines between files, assets and streams, and the name helpers split a file name at its last dot.
 * getShareUri builds a FileProvider URI and grants read access to each app that can handle a given
 * intent. The only state shared between calls is the preferences cache.
 */
package au.com.cytera.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

public class FileUtils
{

    /**
     * Returns the cached checksum when the cached version matches version_code; otherwise it reads
     * the whole package file and refreshes the cache. Any exception in the cache step, such as
     * nothing stored yet or a decryption failure, is logged and falls through to recomputing.
     */
    public static final long getApkChecksum(String version_code,
                                            Context context)
    {
        CheckedInputStream cis = null;
        SharedPreferences prefs = context.getSharedPreferences("SHIFTY_SECURE",
                                                               Context.MODE_PRIVATE);
        // check cached first
        try
        {
            // A missing preference reaches decrypt as null, which it turns into an empty byte
            // array; whatever comes back or is thrown, the check below or the catch leads on to
            // recomputing.
            String checksum_s = decrypt(prefs.getString("SHIFTY_CS", null),
                                        context);
            String lastversion = decrypt(prefs.getString("SHIFTY_CSV", null),
                                         context);
            // Both conditions must hold: a non-empty cached value, and the same version it was
            // computed for, so an app update always forces a fresh read.
            if ((checksum_s != null) && (checksum_s.length() > 0) && (lastversion.equals(version_code)))
            {
                return Long.parseLong(checksum_s);
            }
        }
        catch (Exception err)
        {
            AppLog.logException(err);
        }

        try
        {
            // pull checksum from APK
            cis = new CheckedInputStream(new FileInputStream(context.getPackageCodePath()),
                                         new CRC32());
            // The bytes read are discarded because CheckedInputStream updates the CRC as they pass
            // through; the loop runs until read returns -1 at end of file.
            byte[] b = new byte[128];
            while (cis.read(b) >= 0) ;

            // CRC32 gives an unsigned 32-bit value held in a long, so results range from 0 to
            // 4294967295.
            long value = cis.getChecksum().getValue();
            SharedPreferences.Editor editor = prefs.edit();
            // The checksum is stored as its decimal text, and the version is stored beside it so
            // the next call with the same version_code can skip the full read.
            editor.putString("SHIFTY_CS", encrypt(value + "", context));
            editor.putString("SHIFTY_CSV", encrypt(version_code + "", context));
            // commit writes synchronously, so the cache is on disk before the value is returned.
            editor.commit();

            return value;
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
        finally
        {
            // Close errors are swallowed so they cannot replace the value already computed.
            if (cis != null)
            {
                try
                {
                    cis.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // Reached only when reading or caching failed, after the error has been logged.
        return 0;
    }

    /**
     * Shared by encrypt and decrypt, which must use the same password, salt source and iteration
     * count for a stored value to decode.
     */
    private static final char[] PASSWORD = "".toCharArray();

    /**
     * Salt comes from the device's Settings.Secure.ANDROID_ID bytes, and decrypt rebuilds it the
     * same way, so both must read identical ANDROID_ID bytes. The output is Base64 text suitable
     * for a preferences string.
     */
    private static String encrypt(String property,
                                  Context context)
    {
        try
        {
            byte[] salt = Settings.Secure
                    .getString(context.getContentResolver(),
                               Settings.Secure.ANDROID_ID)
                    .getBytes("utf-8");

            // Must equal the count in decrypt.
            int iterationCount = 20;
            // A null input is encrypted as empty plaintext.
            byte[] tkbytes = property == null ? new byte[0]
                    : property.getBytes("utf-8");

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(PASSWORD));

            Cipher pbeCipher = Cipher.getInstance("");

            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt,
                                                                          iterationCount));

            // NO_WRAP keeps the output on one line; decrypt decodes with DEFAULT, which also
            // accepts unwrapped input.
            return new String(
                    android.util.Base64.encode(pbeCipher.doFinal(tkbytes),
                                               android.util.Base64.NO_WRAP),
                    "utf-8");
        }
        catch (Exception e)
        {
            // Every checked failure becomes unchecked; getApkChecksum catches Exception, so it
            // logs and recovers from these.
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirror of encrypt: Base64-decodes, decrypts with the same salt and iteration count, and
     * decodes the bytes as UTF-8.
     */
    private static String decrypt(String property,
                                  Context context)
    {
        try
        {
            byte[] salt = Settings.Secure
                    .getString(context.getContentResolver(),
                               Settings.Secure.ANDROID_ID)
                    .getBytes("utf-8");

            int iterationCount = 20;
            // A null input is treated as empty ciphertext.
            byte[] tkbytes = property == null ? new byte[0]
                    : android.util.Base64.decode(property,
                                                 android.util.Base64.DEFAULT);

            PBEKeySpec pbeKeySpec = new PBEKeySpec(PASSWORD);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            SecretKey key = keyFactory.generateSecret(pbeKeySpec);
            Cipher pbeCipher = Cipher.getInstance("");

            pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(salt,
                                                                          iterationCount));

            return new String(pbeCipher.doFinal(tkbytes), "utf-8");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Blank paths are ignored. The boolean from delete is discarded, so a file that could not be
     * removed gives no signal; only thrown exceptions are logged.
     */
    public static void deleteFile(String filePath)
    {
        if (StringUtils.isBlank(filePath))
        {
            return;
        }
        try
        {
            new File(filePath).delete();
        }
        catch (Exception ex)
        {
            AppLog.logException(ex);
        }
    }

    /**
     * Returns the asset's text with every line ended by \n, including the last one, and \r\n
     * turned into \n. For example, an asset holding "a\r\nb" gives "a\nb\n". Returns null if the
     * asset cannot be opened or read.
     */
    public static final String readAsset(Context context,
                                         String name)
    {
        BufferedReader reader = null;
        String ret = null;
        try
        {
            // Without a charset, InputStreamReader decodes with the platform default, which is
            // UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(context.getAssets()
                                                                     .open(name)));
            String mLine = null;
            StringBuilder builder = new StringBuilder();
            while ((mLine = reader.readLine()) != null)
            {
                builder.append(mLine).append("\n");
            }

            ret = builder.toString();
        }
        catch (IOException e)
        {
            AppLog.logException(e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        return ret;
    }

    /**
     * Normalises lines the same way readAsset does, but lets IOException reach the caller. The
     * builder is presized to the file's byte length as a guess at the text length.
     */
    public static final String readFile(File file) throws IOException
    {
        FileReader fr = new FileReader(file);
        BufferedReader reader = new BufferedReader(fr);

        String mLine = null;
        StringBuilder builder = new StringBuilder((int) file.length());
        while ((mLine = reader.readLine()) != null)
        {
            builder.append(mLine).append("\n");
        }

        try
        {
            // Closing the BufferedReader would also close fr; each close is attempted separately
            // and its error ignored.
            fr.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            reader.close();
        }
        catch (Exception e)
        {
        }

        return builder.toString();
    }

    /**
     * Copies in 1024-byte chunks and closes only the input file; the caller owns `to` and must
     * flush and close it.
     */
    public static void copyFileToStream(File from,
                                        OutputStream to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        try
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                to.write(buf, 0, len);
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Creates any missing parent directories first; FileOutputStream truncates an existing `to`,
     * so its old contents are replaced. Both streams are closed in the finally block.
     */
    public static void copyFile(File from,
                                File to) throws IOException
    {
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }

    /**
     * Mirrors a tree: each directory is created if absent and each file goes through copyFile. For
     * example, a/x and a/b/y become to/x and to/b/y. Existing target files are overwritten and
     * extra ones are left in place.
     */
    public static void copyRecursively(File from,
                                       File to) throws IOException
    {
        if (from.isDirectory())
        {
            if (!to.exists())
            {
                to.mkdir();
            }

            String[] children = from.list();
            for (int i = 0; i < children.length; i++)
            {
                copyRecursively(new File(from, children[i]),
                                new File(to, children[i]));
            }
        }
        else
        {
            copyFile(from,
                     to);
        }

    }

    /**
     * Returns the suffix from the last dot, dot included, or null when there is no dot. For
     * example, "song.mp3" gives ".mp3", "a.tar.gz" gives ".gz", ".nomedia" gives ".nomedia" and
     * "README" gives null.
     */
    public static String getExtension(File file)
    {
        String extension = null;
        String fileName = file.getName();
        if ((fileName != null) && (fileName.length() != 0))
        {
            int i = fileName.lastIndexOf(".");
            if (i >= 0)
            {
                extension = fileName.substring(i);
            }
        }
        return extension;
    }

    /**
     * Counterpart of getExtension: the name up to the last dot. For example, "a.tar.gz" gives
     * "a.tar", ".nomedia" gives "" and "README" stays whole; a null file gives null.
     */
    public static String getBaseName(File file)
    {
        if (file == null)
        {
            return null;
        }
        String name = file.getName();
        if (name == null)
        {
            return null;
        }
        int i = name.lastIndexOf(".");
        return i == -1 ? name
                : name.substring(0,
                                 i);
    }

    /**
     * Callers should finish building shareIntent before calling, because the apps that receive
     * read access are found by resolving that intent.
     */
    public static Uri getShareUri(File file,
                                  Intent shareIntent,
                                  Context context)
    {
        // The authority must match a FileProvider declared by the app; getUriForFile throws
        // IllegalArgumentException for files outside that provider's configured paths.
        final String AUTHORITY = context.getApplicationContext()
                                        .getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(context,
                                             AUTHORITY,
                                             file);
        // Grant permissions for the intent to use this so the target application will be able to open the uri file
        List<ResolveInfo> resInfoList = context.getPackageManager()
                                               .queryIntentActivities(shareIntent,
                                                                      PackageManager.MATCH_DEFAULT_ONLY);
        // Grants read access to each package that has an activity resolving the intent, since the
        // chooser may pick any of them.
        for (ResolveInfo resolveInfo : resInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName,
                                       uri,
                                       Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }
}
