/*
 * Declares no members of its own; all it has is inherited from Base.
 */
package com.PelbeRa.GTV.data;

public class ThumbnailImage extends Base {
}
