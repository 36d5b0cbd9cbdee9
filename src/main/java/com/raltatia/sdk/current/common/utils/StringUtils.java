/*
 * Text helpers for reading a whole file or stream as UTF-8, joining list items with comma
 * separators through a per-item transform, stripping surrounding quotes, and formatting or
 * truncating floats to three decimals.
 */
package com.raltatia.sdk.current.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.List;

public class StringUtils {

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Any open or read failure, including a missing file or denied access, yields an empty string
     * rather than partial content, and the stream is closed in every case.
     */
    @NonNull
    public static String readFile(File file) {
        StringBuilder content = new StringBuilder();
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            content.append(readStream(inputStream));
        } catch (FileNotFoundException fileNotFoundException) {
            content.setLength(0);
        } catch (SecurityException securityException) {
            content.setLength(0);
        } catch (IOException e) {
            content.setLength(0);
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        return content.toString();
    }

    public static String readStream(@NonNull InputStream input) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, utf8Charset));
        while (true) {
            String lineOfText = reader.readLine();
            if (lineOfText == null) {
                break;
            }
            // readLine strips line terminators and none are added back, so a stream holding a,
            // newline, b gives ab.
            result.append(lineOfText);
        }
        return result.toString();
    }

    public interface Transform<T> {
        String transform(T t);
    }

    /**
     * The separator goes only between items: three items give x, y, z, and an empty list gives an
     * empty string.
     */
    public static <T> String join(@NonNull List<T> list, Transform<T> transform) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, n = list.size(); i < n; ++i) {
            stringBuilder.append(transform.transform(list.get(i)));
            if (i < n - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Removes one pair of double quotes only when both the first and last characters are quotes,
     * so quoted ab gives ab and two quotes alone give an empty string; null or one-character text
     * is returned unchanged.
     */
    public static @Nullable String unquote(@Nullable String text) {
        if (text == null || text.length() < 2) {
            return text;
        }

        if (text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"') {
            text = text.substring(1, text.length() - 1);
        }

        return text;
    }

    public static class PassThroughStringTransform implements Transform {
        public String transform(Object arg) {
            return (String) arg;
        }
    }

    public static class FloatTransformThreeDecimalPlaces implements Transform {
        public final DecimalFormat format = new DecimalFormat("0.000");

        public String transform(Object o) {
            Float f = (Float) o;
            String result = String.valueOf(f);
            try {
                result = format.format(f);
            } catch (IllegalArgumentException e) {
                // Keep the String.valueOf representation
            }
            // The pattern has no grouping, so a comma can only be the locale's decimal separator:
            // in such a locale 1.5 formats as 1,500 and is returned as 1.500.
            return result.replaceAll(",", ".");
        }
    }

    @VisibleForTesting
    public static float truncateToThreeDecimals(float input) {
        // The int cast truncates toward zero, so 1.23456 becomes 1234 and then 1.234, and -1.23456
        // becomes -1.234; products beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return ((int) (input * 1000) / (float) 1000);
    }
}
