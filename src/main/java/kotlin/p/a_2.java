package kotlin.p;

/**
 * Adds no logic of its own; every call is handed to c_2.
 */
public final class a_2 extends c_2 {
    public static int a(int x, int y) {
        return c_2.a(x, y);
    }
}
