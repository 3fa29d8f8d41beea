/*
 * Declares an abstract base type that has no members or behavior.
 */
package info.valtelin.trip.mapping.utils;

public abstract class AbstractShareBeanReader {
}
