package king.dominic.jlibrary.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 通用工具：手机号校验与MD5。
 */
public class CommonUtils {

    /** 大陆手机号：11位数字，以1开头 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private CommonUtils() {
    }

    /**
     * 手机号格式是否错误
     *
     * @return true when mobile is not an 11-digit number starting with 1
     */
    public static boolean isMobileWrong(String mobile) {
        return !MOBILE.matcher(mobile).matches();
    }

    /**
     * @return lower-case hex MD5 of s (UTF-8 bytes)
     */
    public static String md5Encrypt(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
