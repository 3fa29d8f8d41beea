/*
 * A checked exception with no fields or message; only its type carries meaning.
 */
package info.valtelin.trip.mapping.contents;

public class GeoCodingResultsException extends Exception {
}
