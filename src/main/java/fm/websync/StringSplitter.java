/*
 * Splits a string on each occurrence of a multi-character delimiter, keeping empty pieces; null
 * input throws, and an empty delimiter returns the whole string alone.
 */
package fm.websync;

import fm.StringExtensions;

class StringSplitter {
    public static String[] split(String str, String delimiter) {
        if (str == null) {
            throw sneakyThrow(new java.lang.Exception("str cannot be null."));
        }
        if (delimiter == null) {
            throw sneakyThrow(new java.lang.Exception("delimiter cannot be null."));
        }

        if (StringExtensions.getLength(delimiter) == 0) {
            return new String[]{str};
        }

        java.util.ArrayList subStrs = new java.util.ArrayList();

        int index = 0;
        int first = 0;
        int delIndex = 0;
        for (int i = 0; i < StringExtensions.getLength(str); i++) {
            if (str.charAt(i) == delimiter.charAt(delIndex)) {
                // index equals i throughout, so index - delIndex is where the match began; for
                // "ab--cd" split on "--" the first piece is the 2 chars from 0, "ab".
                if (delIndex == StringExtensions.getLength(delimiter) - 1) {
                    // Found one.
                    subStrs.add(StringExtensions.substring(str, first, index - delIndex - first));
                    first = i + 1;
                    delIndex = 0;
                }
                else {
                    ++delIndex;
                }
            }
            else {
                // On a mismatch, step back so the loop resumes one character after the partial
                // match began.
                i -= delIndex;
                index -= delIndex;
                delIndex = 0;
            }
            ++index;
        }
        // The tail is always added, so a trailing delimiter yields a final empty string.
        subStrs.add(str.substring(first));

        return ((String[]) subStrs.toArray(new String[0]));
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
