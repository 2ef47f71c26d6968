/*
 * Holds the list of More panel buttons carried in a MoreOptions reply; the list is null until set
 * and is returned without copying.
 */
package com.pelbera.app_data;

import java.io.Serializable;
import java.util.List;

public class OptionsData implements Serializable {

    private List<Options> more_buttons;

    public List<Options> getMore_buttons() {
        return more_buttons;
    }

    public void setMore_buttons(List<Options> more_buttons) {
        this.more_buttons = more_buttons;
    }

}
