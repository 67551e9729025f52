/*
 * Holds string constants, each tagged with a RegExp syntax hint. Only the last one is visible to
 * other classes in the package; the rest are private.
 */
package app.annotations;

class RegexConstants {
    @SyntaxHint("RegExp")
    private static final String WIDTH = "";
    @SyntaxHint("RegExp")
    private static final String TEXT = "";
    @SyntaxHint("RegExp")
    private static final String regexPatternOne = "";
    @SyntaxHint("RegExp")
    private static final String regexPatternTwo = "";
    @SyntaxHint("RegExp")
    private static final String regexPatternThree = "";
    @SyntaxHint("RegExp")
    private static final String regexPatternFour = "";
    @SyntaxHint("RegExp")
    static final String regexPatternFive = "";

}
