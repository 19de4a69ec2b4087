package shared;

/**
 * The speed menu's settings: the four addresses that its link buttons open.
 */
public final class AppLinks {
    private static AppLinks instance;

    public final String firstUrl = "https://example.com/first";
    public final String secondUrl = "https://example.com/second";
    public final String thirdUrl = "https://example.com/third";
    public final String fourthUrl = "https://example.com/fourth";

    public static AppLinks getInstance() {
        if (instance == null) {
            instance = new AppLinks();
        }
        return instance;
    }
}
