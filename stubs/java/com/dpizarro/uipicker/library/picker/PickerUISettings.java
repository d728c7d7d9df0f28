// Stand-in for the dpizarro UIPicker library's PickerUISettings: the items and behaviour that
// PickerUI.setSettings applies.
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {

    final List<String> items;
    final boolean autoDismiss;
    final boolean itemsClickables;
    /**
     * PickerUI never reads useBlur, so no blur is drawn behind the panel.
     */
    final boolean useBlur;

    private PickerUISettings(Builder builder) {
        this.items = builder.items;
        this.autoDismiss = builder.autoDismiss;
        this.itemsClickables = builder.itemsClickables;
        this.useBlur = builder.useBlur;
    }

    public static class Builder {

        private List<String> items = new ArrayList<String>();
        private boolean autoDismiss = true;
        private boolean itemsClickables = true;
        private boolean useBlur;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            this.useBlur = useBlur;
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
