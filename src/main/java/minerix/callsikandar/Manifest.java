/*
 * Holds the app's maps receive permission name as a string constant.
 */
package minerix.callsikandar;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "minerix.callsikandar.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
