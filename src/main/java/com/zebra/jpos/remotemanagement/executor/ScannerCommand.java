/*
 * Declares an empty class with no fields or methods.
 */
package com.zebra.jpos.remotemanagement.executor;

public class ScannerCommand {
}
