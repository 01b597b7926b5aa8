package plobalapps.android.baselib.a;

public class IntegrationSwitches {
    public static class Limespot {
        /** The LIMESPOT integration switch, set from the app config's integrations. */
        public static boolean enabled;
    }
}
