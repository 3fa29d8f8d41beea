/*
 * Exposes one fixed two-entry int array as a public constant.
 */
package info.valtelin.trip.mapping;

public final class ResourceIds {
  public static final int[] spinnerPreferenceAttrs = new int[]{
          2130968916, 2130968917};
}
