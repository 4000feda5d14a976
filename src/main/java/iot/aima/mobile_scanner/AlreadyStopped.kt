/*
 * Declares an Exception subclass with no message, cause or extra fields.
 */
package iot.aima.mobile_scanner

class AlreadyStopped : Exception() {}
