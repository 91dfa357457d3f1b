/*
 * Declares a final class that has no fields, methods or nested types.
 */
package app.layout.switchmap;

public final class PositionSwitchMaps {
}
