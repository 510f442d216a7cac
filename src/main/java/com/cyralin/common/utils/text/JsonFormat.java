/*
 * Pretty-prints JSON in a single character scan, tracking nesting depth in level. It works purely
 * on characters, treating every bracket and comma the same wherever it appears.
 */
package com.cyralin.common.utils.text;

public class JsonFormat {

    private static String INDENT = "   ";

    // Pretty-prints a JSON string by adding line breaks and indentation
    public static String format(String json) {
        StringBuffer result = new StringBuffer();

        int level = 0;
        int length = json.length();
        for (int index = 0; index < length; index++) {
            char c = json.charAt(index);
            if (c == '[' || c == '{') {

                // The test requires index to be at least 2. When a bracket follows a colon, it
                // starts on its own line at the current depth.
                if (index - 1 > 0 && json.charAt(index - 1) == ':') {
                    result.append('\n');
                    result.append(indentOf(level));
                }

                result.append(c);
                result.append('\n');
                level++;
                result.append(indentOf(level));
            } else if (c == ']' || c == '}') {
                result.append('\n');
                // Depth is decremented before indenting, so a closer lines up with its opener.
                // Example: {"a":1} becomes "{", a newline, three spaces plus "a":1, a newline,
                // then "}".
                level--;
                result.append(indentOf(level));
                result.append(c);
                // No newline is added before a following comma, so the comma stays beside the
                // closer. No newline is added either when the closer is the last character.
                if (index + 1 < length && json.charAt(index + 1) != ',') {
                    result.append('\n');
                }

            } else if (c == ',') {
                result.append(c);
                result.append('\n');
                result.append(indentOf(level));
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * Produces three spaces per level. A zero or negative level gives an empty string.
     */
    private static String indentOf(int level) {
        StringBuffer result = new StringBuffer();
        for (int index = 0; index < level; index++) {
            result.append(INDENT);
        }
        return result.toString();
    }
}
