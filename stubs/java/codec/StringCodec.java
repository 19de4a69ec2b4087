package codec;

/**
 * Stand-in for the code's string decoder. The strings that the code hides stay hidden: this
 * decodes nothing and gives back its first argument, so the names it stands for are not known here.
 */
public final class StringCodec {
    public static String decode(String data, String key) {
        return data;
    }
}
