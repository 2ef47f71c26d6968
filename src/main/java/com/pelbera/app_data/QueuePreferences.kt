/*
 * Writes a pending upload queue to SharedPreferences as JSON.
 */
package com.pelbera.app_data

import android.content.SharedPreferences
import com.PelbeRa.GTV.data.GalleryImage
import com.google.gson.Gson
import java.util.Queue

/**
 * Keeps the images still waiting for upload under key, as a JSON list, so the queue survives the
 * process.
 */
fun saveQueueInPreferences(queue: Queue<GalleryImage>, sharedPref: SharedPreferences, key: String) {
    // Copies the queue head first into a list and overwrites any earlier value under key; an empty
    // queue stores [].
    sharedPref.edit().putString(key, Gson().toJson(ArrayList(queue))).apply()
}
