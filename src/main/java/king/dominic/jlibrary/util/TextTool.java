package king.dominic.jlibrary.util;

import java.util.regex.Pattern;

public class TextTool {
    private TextTool() {

    }

    /**
     * 获取被传进来的字符串中的数字部分。
     *
     * @param sequence 新闻字符串
     * @return 字符串中的数字部分
     */
    public static String getNumber(CharSequence sequence) {
        // Removes every non-digit, e.g. "tel: 010-88" becomes "01088".
        return matcher(sequence, "[^0-9]");
    }

    /**
     * 去掉sequence中依次符合digits各字符集的部分。
     *
     * @param sequence 新闻字符串
     * @param digits   字符集合，每个字符串组成一个[]字符类。
     * @return 去掉匹配部分后的字符串；digits为空时原样返回。
     */
    public static String getDigits(CharSequence sequence, String... digits) {
        if (digits.length <= 0) {
            // An empty digits array returns the input untrimmed, unlike the matching path.
            return sequence.toString();
        }

        StringBuilder sb = new StringBuilder();
        for (String digit : digits) {
            sb.append("[").append(digit).append("]");
        }
        // For digits {"ab", "0-9"} the pattern is "[ab][0-9]", which removes only an a or b
        // directly followed by a digit. The strings are used unescaped.
        return matcher(sequence, sb.toString());
    }

    /**
     * 正则表达式匹配类
     *
     * @param sequence 新闻字符串
     * @param pattern  正则表达式
     * @return 正则表达式匹配后的字符串
     */
    public static String matcher(CharSequence sequence, String pattern) {
        return Pattern.compile(pattern).matcher(sequence).replaceAll("").trim();
    }
}
