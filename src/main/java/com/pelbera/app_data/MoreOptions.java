/*
 * Wraps the More buttons one level down: the button list sits inside data, which is null until
 * set.
 */
package com.pelbera.app_data;


/**
 * Reply of getMoreButtons.
 */
public class MoreOptions extends CallResult {

    private OptionsData data;

    public OptionsData getData() {
        return data;
    }

    public void setData(OptionsData data) {
        this.data = data;
    }

}
