package kotlin.r;

public final class c_2 extends o {

    /**
     * Forwards all five arguments unchanged to m.f and returns its result.
     */
    public static String f(String str, char ch, String other, int mask, Object marker) {
        return m.f(str, ch, other, mask, marker);
    }
}
