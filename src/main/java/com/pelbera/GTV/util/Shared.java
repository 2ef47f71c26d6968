/*
 * Declares an empty public class with no fields or methods.
 */
package com.PelbeRa.GTV.util;

public class Shared {
}
