// Stand-in of Flutter's MessageCodec; messages pass as plain objects, so it encodes nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
