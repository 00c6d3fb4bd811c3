/*
 * Holds permission name strings as constants: one app-specific C2D_MESSAGE permission and one
 * platform media-control permission.
 */
package py.chena.cardinal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "py.chena.cardinal.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
