package plobalapps.android.baselib.a;

public class d_2 {
    public static class b_2 {
        /** The LIMESPOT integration switch, set from the app config's integrations. */
        public static boolean a;
    }
}
