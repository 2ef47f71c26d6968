/*
 * Carries one gallery reply: a page of photos in Images, the order's video links in a GtvVideo,
 * and two strings for departure date and destination. Images pairs the photos of this page with a
 * total across all pages. Comparing the number loaded so far with total tells whether more pages
 * remain.
 */
package com.pelbera.app_data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of getPhotoGallery_v2: one page of photos with the total count, and the order's videos
 * with its departure date and destination (kept by PreferenceKeeper as the videos detail).
 */
public class PhotoGalleryCallResult extends CallResult {

    private Images images;
    private GtvVideo videos;
    private String departure_date;
    private String destination;

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public GtvVideo getVideos() {
        return videos;
    }

    public void setVideos(GtvVideo videos) {
        this.videos = videos;
    }

    public String getDeparture_date() {
        return departure_date;
    }

    public void setDeparture_date(String departure_date) {
        this.departure_date = departure_date;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public static class Images implements Serializable {

        private ArrayList<GtvPhoto> data;
        /**
         * Total can exceed data.size(): a total of 45 with 20 photos in data leaves 25 for later
         * pages.
         */
        private int total;

        public ArrayList<GtvPhoto> getData() {
            return data;
        }

        public void setData(ArrayList<GtvPhoto> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
