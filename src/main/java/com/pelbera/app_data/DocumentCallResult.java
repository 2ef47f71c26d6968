package com.pelbera.app_data;

import com.PelbeRa.GTV.collections.ExCollection;


/**
 * Reply of getResources: the order's documents.
 */
public class DocumentCallResult extends CallResult {

    private ExCollection<PVDocument> data;

    public ExCollection<PVDocument> getData() {
        return data;
    }

    public void setData(ExCollection<PVDocument> data) {
        this.data = data;
    }

}
