/*
 * Marker annotation with no members, kept under the default CLASS retention.
 */
package app.tag;

public @interface Tag {
}
